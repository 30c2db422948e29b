// Backend stand-in (stubs/server): loads the seed data files and writes answers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Seed data files (stubs/server/data/<area>.json) and JSON answers. */
public class Data {
	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** stubs/server/data, or the directory named by -Dstub.data. */
	public static final Path DIR = Path.of(System.getProperty("stub.data", "stubs/server/data"));

	/** Parses data/<area>.json afresh (the area keeps it in memory and changes it there). */
	public static JsonObject load(String area) {
		try {
			return JsonParser.parseString(Files.readString(DIR.resolve(area + ".json"), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed data " + area + ".json: " + e, e);
		}
	}

	/** {"result":"success", k1:v1, k2:v2...}; values: JsonElement, String, Number, Boolean, or anything gson turns into JSON. */
	public static JsonObject ok(Object... kv) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], json(kv[i + 1]));
		}
		return o;
	}

	/** Any value as JSON. */
	public static JsonElement json(Object v) {
		return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
	}

	/** The first object of array whose field equals value, or null. */
	public static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The field as a string, or null when absent or null. */
	public static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	/** A new uuid as the backend makes them (32 hex digits). */
	public static String uuid() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}
}
