// Backend stand-in (stubs/server): accounts: login, sign-up, passwords, profile.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Accounts (data/account.json): login with MD5 passwords and cookie sessions, registration with an
 * SMS code, forgotten password (SMS code, then a reset token), password change, personal centre.
 * SMS codes are written to the log: "SMS code for <mobile>: <code>".
 */
public class AccountApi implements Api {
	private static final String[] PROFILE = { "cname", "cavatar", "csex", "ctype", "clevel", "cguidecode",
			"dguideenddate", "cguidecorpname", "cleadercode", "dleaderenddate", "cleadercorpname", "ctwleadercode",
			"dtwleaderenddate", "ctwleadercorpname", "devicetoken" };

	private static final JsonObject DATA = Data.load("account");
	private static final JsonArray ACCOUNTS = DATA.getAsJsonArray("accounts");
	private final Random random = new Random();

	@Override
	public void routes(Routes r) {
		r.path("/app/login", this::login);
		r.path("/app/register/code", this::registerCode);
		r.path("/app/register", this::register);
		r.path("/app/setPassword", this::setPassword);
		r.path("/app/setUserinfo", this::setUserinfo);
		r.path("/app/forgetPassword/verification", this::forgetVerification);
		r.path("/app/forgetPassword/validationCode", this::forgetValidationCode);
		r.path("/app/forgetPassword/setPassword", this::forgetSetPassword);
		r.path("/app/changePassword", this::changePassword);
		r.path("/app/personalCenter", this::personalCenter);
		r.path("/app/fullCode", this::fullCode);
	}

	/** The account's fields as the app sees them (all but the password), or null. */
	public static JsonObject user(String uuid) {
		JsonObject a = Data.find(ACCOUNTS, "uuid", uuid);
		if (a == null) {
			return null;
		}
		JsonObject u = a.deepCopy();
		u.remove("password");
		return u;
	}

	/** The stored account (password included) itself, for areas that change it, or null. */
	public static JsonObject account(String uuid) {
		return Data.find(ACCOUNTS, "uuid", uuid);
	}

	Object login(Req q) {
		JsonObject a = Data.find(ACCOUNTS, "cusername", q.need("username"));
		if (a == null || !q.need("password").equalsIgnoreCase(Data.str(a, "password"))) {
			throw new Fail("10003", "用户名或密码错误");
		}
		a.addProperty("devicetoken", q.param("devicetoken", ""));
		q.login(Data.str(a, "uuid"));
		return Data.ok("qiniudnurl", DATA.get("qiniudnurl"), "user", user(Data.str(a, "uuid")));
	}

	private String sms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		Server.log("SMS code for " + mobile + ": " + code);
		return code;
	}

	/** GET ?guidecode=&mobile= : sends a registration code; kept in the (new) session. */
	Object registerCode(Req q) {
		String guidecode = q.need("guidecode"), mobile = q.need("mobile");
		if (Data.find(ACCOUNTS, "cusername", mobile) != null) {
			throw new Fail("10004", "该手机号已注册");
		}
		if (Data.find(ACCOUNTS, "cguidecode", guidecode) != null) {
			throw new Fail("10004", "该导游证号已注册");
		}
		Req.Session s = q.startSession();
		s.data.put("regMobile", mobile);
		s.data.put("regGuidecode", guidecode);
		s.data.put("regCode", sms(mobile));
		s.data.remove("registered");
		return null;
	}

	/** POST guidecode, mobile, securitycode: checks the code sent to that mobile. */
	Object register(Req q) {
		String guidecode = q.need("guidecode"), mobile = q.need("mobile"), code = q.need("securitycode");
		Req.Session s = q.session();
		if (s == null || s.data.get("regCode") == null || !mobile.equals(s.data.get("regMobile"))
				|| !guidecode.equals(s.data.get("regGuidecode"))) {
			throw new Fail("10001", "请先获取验证码");
		}
		if (!code.equals(s.data.get("regCode"))) {
			throw new Fail("10001", "验证码错误");
		}
		s.data.remove("regCode");
		s.data.put("registered", mobile);
		return null;
	}

	/** POST guidecode, mobile, password (MD5): makes the account registered in this session, logs it in. */
	Object setPassword(Req q) {
		String guidecode = q.need("guidecode"), mobile = q.need("mobile"), password = q.need("password");
		Req.Session s = q.session();
		if (s == null) {
			throw new Fail("10002", "请重新登录");
		}
		if (!mobile.equals(s.data.get("registered")) || !guidecode.equals(s.data.get("regGuidecode"))) {
			throw new Fail("10001", "请先完成注册验证");
		}
		if (Data.find(ACCOUNTS, "cusername", mobile) != null) {
			throw new Fail("10004", "该手机号已注册");
		}
		JsonObject a = new JsonObject();
		a.addProperty("uuid", Data.uuid());
		a.addProperty("cusername", mobile);
		a.addProperty("password", password.toLowerCase());
		for (String f : PROFILE) {
			a.addProperty(f, "");
		}
		a.addProperty("cguidecode", guidecode);
		ACCOUNTS.add(a);
		s.data.remove("registered");
		s.user = Data.str(a, "uuid");
		return Data.ok("user", user(s.user));
	}

	/** POST uuid, cavatar, cguidecode, cleadercode, ctwleadercode: the logged-in user's profile; errors as a list. */
	Object setUserinfo(Req q) {
		String uuid;
		try {
			uuid = q.user();
		} catch (Fail f) {
			throw f.inList();
		}
		if (!uuid.equals(q.param("uuid"))) {
			throw new Fail("10001", "参数错误").inList();
		}
		JsonObject a = account(uuid);
		for (String f : new String[] { "cavatar", "cguidecode", "cleadercode", "ctwleadercode" }) {
			String v = q.param(f);
			if (v != null && !v.isEmpty()) {
				JsonObject other = f.equals("cavatar") ? null : Data.find(ACCOUNTS, f, v);
				if (other != null && other != a) {
					throw new Fail("10004", "证件号已被使用:" + v).inList();
				}
				a.addProperty(f, v);
			}
		}
		return null;
	}

	/** GET ?mobile= : sends a reset code for a registered mobile; kept in the (new) session. */
	Object forgetVerification(Req q) {
		String mobile = q.need("mobile");
		if (Data.find(ACCOUNTS, "cusername", mobile) == null) {
			throw new Fail("10005", "该手机号未注册");
		}
		Req.Session s = q.startSession();
		s.data.put("resetMobile", mobile);
		s.data.put("resetCode", sms(mobile));
		s.data.remove("resetToken");
		return null;
	}

	/** POST securitycode, mobile: answers token, which setPassword takes back as MD5(token + salt). */
	Object forgetValidationCode(Req q) {
		String code = q.need("securitycode"), mobile = q.need("mobile");
		Req.Session s = q.session();
		if (s == null) {
			throw new Fail("10002", "请重新获取验证码");
		}
		if (!mobile.equals(s.data.get("resetMobile")) || !code.equals(s.data.get("resetCode"))) {
			throw new Fail("10001", "验证码错误");
		}
		s.data.remove("resetCode");
		String token = Data.uuid();
		s.data.put("resetToken", token);
		return Data.ok("token", token);
	}

	/** POST token (MD5(token + salt)), password (MD5): the new password of the session's mobile. */
	Object forgetSetPassword(Req q) {
		String token = q.need("token"), password = q.need("password");
		Req.Session s = q.session();
		if (s == null) {
			throw new Fail("10002", "请重新获取验证码");
		}
		Object t = s.data.get("resetToken");
		if (t == null || !token.equalsIgnoreCase(md5(t + DATA.get("tokenSalt").getAsString()))) {
			throw new Fail("10001", "参数错误:token");
		}
		JsonObject a = Data.find(ACCOUNTS, "cusername", (String) s.data.get("resetMobile"));
		a.addProperty("password", password.toLowerCase());
		s.data.remove("resetToken");
		return null;
	}

	/** POST oldpassword, newpassword (both MD5), for the logged-in user. */
	Object changePassword(Req q) {
		JsonObject a = account(q.user());
		if (!q.need("oldpassword").equalsIgnoreCase(Data.str(a, "password"))) {
			throw new Fail("10006", "原密码错误");
		}
		a.addProperty("password", q.need("newpassword").toLowerCase());
		return null;
	}

	/** {"usercenter":{"user":{...}}} for the logged-in user. */
	Object personalCenter(Req q) {
		JsonObject center = new JsonObject();
		center.add("user", user(q.user()));
		return Data.ok("usercenter", center);
	}

	/** POST guidecode, flag (0 guide, 1 leader, 2 Taiwan leader certificate): sets that number. */
	Object fullCode(Req q) {
		JsonObject a = account(q.user());
		String code = q.need("guidecode"), flag = q.need("flag");
		String field = "0".equals(flag) ? "cguidecode" : "1".equals(flag) ? "cleadercode" : "2".equals(flag) ? "ctwleadercode" : null;
		if (field == null) {
			throw new Fail("10001", "参数错误:flag");
		}
		JsonObject other = Data.find(ACCOUNTS, field, code);
		if (other != null && other != a) {
			throw new Fail("10004", "证件号已被使用");
		}
		a.addProperty(field, code);
		return null;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
