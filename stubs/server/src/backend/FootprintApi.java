// Backend stand-in (stubs/server): check-ins and tracks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Footprints: the guide's check-ins and track points, per team (seed: data/footprint.json, whose
 * times are "day offset from the server's start day, time", e.g. "-1 09:30:00").
 * Owns /app/checkinList, /app/trackList, /app/addCheckin and /app/addTrack (the home screen's
 * location reports post to the last two, so every track and check-in lands in this one store).
 */
public class FootprintApi implements Api {
	final JsonObject data = Data.load("footprint");
	final JsonArray checkins = data.getAsJsonArray("checkins");
	final JsonArray tracks = data.getAsJsonArray("tracks");

	{
		for (JsonArray list : new JsonArray[] { checkins, tracks }) {
			for (JsonElement e : list) {
				JsonObject o = e.getAsJsonObject();
				for (String f : new String[] { "begintime", "endtime", "createtime" }) {
					if (o.has(f)) {
						String[] dayTime = Data.str(o, f).split(" ");
						o.addProperty(f, LocalDate.now().plusDays(Integer.parseInt(dayTime[0])) + " " + dayTime[1]);
					}
				}
			}
		}
	}

	@Override
	public void routes(Routes r) {
		r.path("/app/checkinList", this::checkinList);
		r.path("/app/trackList", this::trackList);
		r.path("/app/addCheckin", q -> add(q, "checkins", "teamcheckin", checkins));
		r.path("/app/addTrack", q -> add(q, "tracks", "teamtrack", tracks));
	}

	/** {checkinlist:[{checkindate, checkinguide:[check-ins of that day by begintime]}]}, newest day first. */
	Object checkinList(Req q) {
		q.user();
		String team = q.param("teamid", "");
		Map<String, List<JsonObject>> days = new TreeMap<>((a, b) -> b.compareTo(a));
		for (JsonElement e : checkins) {
			JsonObject c = e.getAsJsonObject();
			if (team.equals(Data.str(c, "uteamid"))) {
				days.computeIfAbsent(Data.str(c, "begintime").substring(0, 10), d -> new ArrayList<>()).add(c);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> d : days.entrySet()) {
			d.getValue().sort((a, b) -> Data.str(a, "begintime").compareTo(Data.str(b, "begintime")));
			JsonObject day = new JsonObject();
			day.addProperty("checkindate", d.getKey());
			day.add("checkinguide", Data.json(d.getValue()));
			list.add(day);
		}
		return Data.ok("checkinlist", list);
	}

	/** {guidetrack:[track points of the team]}. */
	Object trackList(Req q) {
		q.user();
		String team = q.param("teamid", "");
		JsonArray list = new JsonArray();
		for (JsonElement e : tracks) {
			if (team.equals(Data.str(e.getAsJsonObject(), "uteamid"))) {
				list.add(e);
			}
		}
		return Data.ok("guidetrack", list);
	}

	/**
	 * Body [{uteamid, <listField>:[entries]}], as the form field formField (AddFootPrintActivity)
	 * or as the raw JSON body (IndexActivity's sync); each entry is stored under its group's team.
	 */
	Object add(Req q, String formField, String listField, JsonArray store) {
		q.user();
		String json = q.param(formField);
		if (json == null) {
			json = new String(q.body, StandardCharsets.UTF_8);
		}
		JsonArray groups;
		try {
			groups = JsonParser.parseString(json).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail("10001", "参数错误");
		}
		for (JsonElement g : groups) {
			JsonObject group = g.getAsJsonObject();
			for (JsonElement e : group.getAsJsonArray(listField)) {
				JsonObject entry = e.getAsJsonObject();
				entry.addProperty("uteamid", Data.str(group, "uteamid"));
				store.add(entry);
			}
		}
		return null;
	}
}
