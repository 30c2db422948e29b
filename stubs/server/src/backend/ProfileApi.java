// Backend stand-in (stubs/server): avatar, suggestions and version check.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/**
 * Profile and about (data/profile.json): the avatar (/app/uploadAvatar stores the picture key that
 * QiNiuUpLoadUtils got back as the account's cavatar), suggestions (/app/addSuggest, kept in SUGGESTS),
 * and the published version (/app/getVersionNumber).
 */
public class ProfileApi implements Api {
	private static final JsonObject DATA = Data.load("profile");
	public static final JsonArray SUGGESTS = new JsonArray();

	@Override
	public void routes(Routes r) {
		r.path("/app/uploadAvatar", this::uploadAvatar);
		r.path("/app/addSuggest", this::addSuggest);
		r.path("/app/getVersionNumber", this::getVersionNumber);
	}

	/** POST avatar: the picture key. */
	Object uploadAvatar(Req q) {
		AccountApi.account(q.user()).addProperty("cavatar", q.need("avatar"));
		return null;
	}

	/** POST suggests: [{content, mobile, qqnumber}]; content and mobile needed. */
	Object addSuggest(Req q) {
		String user = q.user();
		for (JsonElement e : Data.GSON.fromJson(q.need("suggests"), JsonArray.class)) {
			JsonObject s = e.getAsJsonObject();
			if (Data.str(s, "content") == null || Data.str(s, "content").isEmpty() || Data.str(s, "mobile") == null
					|| Data.str(s, "mobile").isEmpty()) {
				throw new Fail("10001", "参数错误:suggests");
			}
			s.addProperty("user", user);
			s.addProperty("createtime", LocalDateTime.now().toString());
			SUGGESTS.add(s);
			Server.log("suggest from " + user + ": " + s);
		}
		return null;
	}

	/** GET ?ostype=android: {version} */
	Object getVersionNumber(Req q) {
		JsonObject v = DATA.getAsJsonObject("versions").getAsJsonObject(q.need("ostype"));
		if (v == null) {
			throw new Fail("10001", "参数错误:ostype");
		}
		return Data.ok("version", v.get("version"));
	}
}
