// Backend stand-in (stubs/server): events, supplier reviews and supplier details.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Events, supplier reviews and supplier details. Seed: data/event.json ({events, comments}); the
 * suppliers are BillApi's (data/supplier.json, whose uuids and names are those of the teams' routes
 * in data/home.json).
 */
public class EventApi implements Api {
	final JsonObject data = Data.load("event");
	final JsonArray events = data.getAsJsonArray("events");
	final JsonArray comments = data.getAsJsonArray("comments");

	@Override
	public void routes(Routes r) {
		r.path("/app/eventList", q -> Data.ok("evaluation", ofTeam(q, events)));
		r.path("/app/addEventReport", q -> add(q, "events", "teamevent", events));
		r.path("/app/supplierCommentList", q -> Data.ok("suppliercomment", ofTeam(q, comments)));
		r.path("/app/addSupplierComment", q -> add(q, "comments", "teamcomment", comments));
		r.path("/app/getSupplierInfo", this::supplierInfo);
	}

	/** The entries of team teamid, newest first. */
	JsonArray ofTeam(Req q, JsonArray store) {
		q.user();
		String team = q.param("teamid", "");
		JsonArray list = new JsonArray();
		for (int i = store.size() - 1; i >= 0; i--) {
			if (team.equals(Data.str(store.get(i).getAsJsonObject(), "uteamid"))) {
				list.add(store.get(i));
			}
		}
		return list;
	}

	/** Form field formField: [{uteamid, listField: [entries]}]; each entry is stored with its team and the time. */
	Object add(Req q, String formField, String listField, JsonArray store) {
		q.user();
		JsonArray groups;
		try {
			groups = JsonParser.parseString(q.need(formField)).getAsJsonArray();
		} catch (IllegalStateException | com.google.gson.JsonParseException e) {
			throw new Fail("10001", "参数错误");
		}
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		for (JsonElement g : groups) {
			JsonObject group = g.getAsJsonObject();
			String team = Data.str(group, "uteamid");
			if (team == null || team.isEmpty()) {
				throw new Fail("10001", "当前无团");
			}
			for (JsonElement e : group.getAsJsonArray(listField)) {
				JsonObject entry = e.getAsJsonObject();
				entry.addProperty("uteamid", team);
				entry.addProperty("createtime", now);
				store.add(entry);
			}
		}
		return null;
	}

	/** supplier (name), city, type: {supplier: {...}} of the supplier with that name (and city, when given). */
	Object supplierInfo(Req q) {
		q.user();
		String name = q.need("supplier"), city = q.param("city", "");
		for (JsonElement e : BillApi.SUPPLIERS) {
			JsonObject s = e.getAsJsonObject();
			if (name.equals(Data.str(s, "cname")) && (city.isEmpty() || city.equals(Data.str(s, "ccity")))) {
				return Data.ok("supplier", s);
			}
		}
		throw new Fail("10004", "未找到该供应商");
	}
}
