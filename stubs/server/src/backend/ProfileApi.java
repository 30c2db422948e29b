// Backend stand-in (stubs/server): avatar, suggestions, version check and the apk.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Profile and about (data/profile.json): the avatar (/app/uploadAvatar stores the picture key that
 * QiNiuUpLoadUtils got back as the account's cavatar), suggestions (/app/addSuggest, kept in SUGGESTS),
 * the published version (/app/getVersionNumber) and its apk on the apk store host (any path ending .apk).
 */
public class ProfileApi implements Api {
	private static final JsonObject DATA = Data.load("profile");
	public static final JsonArray SUGGESTS = new JsonArray();

	@Override
	public void routes(Routes r) {
		r.path("/app/uploadAvatar", this::uploadAvatar);
		r.path("/app/addSuggest", this::addSuggest);
		r.path("/app/getVersionNumber", this::getVersionNumber);
		r.prefix(h -> h.startsWith("m.apkstore."), "/", this::apk);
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

	/** GET <anything>.apk: the published version's package (a zip naming its version). */
	Object apk(Req q) throws Exception {
		if (!q.path.endsWith(".apk")) {
			return Reply.notFound();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(Data.str(DATA.getAsJsonObject("versions").getAsJsonObject("android"), "version").getBytes("UTF-8"));
			zip.closeEntry();
		}
		return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
	}
}
