// Backend stand-in (stubs/server): the picture upload and the pictures on the images hosts.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Pictures: the picture store's form upload (QiNiuUpLoadUtils posts multipart "key" + "file" to
 * http://upload.qiniu.com/ and reads {"key"} back), and the stored pictures served on the images.* hosts
 * as http://images.<any>/<key>. Seed (data/picture.json): {"pictures": {key: "#rrggbb"}}, each served as a
 * small picture of that colour, for keys that other areas' seed data names.
 */
public class PictureApi implements Api {
	static final Map<String, byte[]> PICTURES = new HashMap<>();
	static final Map<String, String> TYPES = new HashMap<>();

	public PictureApi() {
		JsonObject seed = Data.load("picture").getAsJsonObject("pictures");
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			PICTURES.put(e.getKey(), solid(Color.decode(e.getValue().getAsString())));
			TYPES.put(e.getKey(), "image/png");
		}
	}

	@Override
	public void routes(Routes r) {
		r.prefix(h -> h.startsWith("upload."), "/", this::upload);
		r.prefix(h -> h.startsWith("images."), "/", this::picture);
	}

	/** multipart file (+ key): stores the picture under key (its sha1 when no key is sent); {"hash","key"}. */
	Object upload(Req q) throws Exception {
		// No upload token is read or checked here, unlike the picture store's real form upload,
		// which refuses a post that lacks a valid token field.
		Req.Upload f = q.file("file");
		if (f == null || f.bytes.length == 0) {
			return new Reply(400, "application/json", "{\"error\":\"file is empty\"}".getBytes());
		}
		// The hash sent back is the file's SHA-1 in lowercase hex, whereas the real store answers
		// its own etag form of the hash.
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(f.bytes)) {
			hash.append(String.format("%02x", b));
		}
		String key = q.param("key", hash.toString());
		PICTURES.put(key, f.bytes);
		TYPES.put(key, f.contentType == null ? "image/jpeg" : f.contentType);
		JsonObject o = new JsonObject();
		o.addProperty("hash", hash.toString());
		o.addProperty("key", key);
		return o;
	}

	/** GET /<key> on an images.* host: the stored picture, or 404. */
	Object picture(Req q) {
		String key = java.net.URLDecoder.decode(q.path.substring(1), java.nio.charset.StandardCharsets.UTF_8);
		byte[] b = PICTURES.get(key);
		return b == null ? Reply.notFound() : Reply.bytes(TYPES.get(key), b);
	}

	static byte[] solid(Color c) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, c.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
