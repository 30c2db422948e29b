// Backend stand-in (stubs/server): teams by date, calendar, weather and notices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The team home (data/home.json): the guide's teams by date with their days (/app/home), the month
 * calendar of teams (/app/calendar), flowers and weather (/app/flowerAndWeather) and notices
 * (/app/noticeList). A seed team's dates are its "start" (days from the server's start day) and one
 * day per entry of "days". Read notices are kept per user in READ (the messages area marks them).
 */
public class HomeApi implements Api {
	private static final JsonObject DATA = Data.load("home");
	/** Every team as the app reads it (ScheduleInfo: routes with their day routes) plus "guide" and "flowernum". */
	public static final JsonArray TEAMS = new JsonArray();
	public static final JsonArray NOTICES = DATA.getAsJsonArray("notices");
	/** user uuid -> uuids of the notices that user has read. */
	public static final Map<String, Set<String>> READ = new HashMap<>();

	static {
		LocalDate today = LocalDate.now();
		for (JsonElement e : DATA.getAsJsonArray("teams")) {
			JsonObject seed = e.getAsJsonObject();
			JsonArray days = seed.getAsJsonArray("days");
			LocalDate begin = today.plusDays(seed.get("start").getAsInt());
			JsonObject t = new JsonObject();
			for (String f : new String[] { "uuid", "guide", "clinename", "coptype", "cstatus", "versionnum", "flowernum" }) {
				t.add(f, seed.get(f));
			}
			t.addProperty("dbgndate", begin.toString());
			t.addProperty("denddate", begin.plusDays(days.size() - 1).toString());
			JsonArray routes = new JsonArray();
			for (int i = 0; i < days.size(); i++) {
				JsonObject day = days.get(i).getAsJsonObject().deepCopy();
				day.addProperty("uteamid", Data.str(seed, "uuid"));
				day.addProperty("iday", String.valueOf(i + 1));
				day.addProperty("istop", "0");
				day.addProperty("cdate", begin.plusDays(i).toString());
				JsonArray dayroute = new JsonArray();
				dayroute.add(day);
				JsonObject route = new JsonObject();
				route.addProperty("cdate", begin.plusDays(i).toString());
				route.add("dayroute", dayroute);
				routes.add(route);
			}
			t.add("routes", routes);
			TEAMS.add(t);
		}
	}

	@Override
	public void routes(Routes r) {
		r.path("/app/home", this::home);
		r.path("/app/calendar", this::calendar);
		r.path("/app/flowerAndWeather", this::flowerAndWeather);
		r.path("/app/noticeList", this::noticeList);
	}

	/** The team with that uuid, or null. */
	public static JsonObject team(String uuid) {
		return Data.find(TEAMS, "uuid", uuid);
	}

	/** The guide's teams by start date, each with its place in that order as teamindex (from 1). */
	static List<JsonObject> teamsOf(String user) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : TEAMS) {
			if (user.equals(Data.str(e.getAsJsonObject(), "guide"))) {
				list.add(e.getAsJsonObject().deepCopy());
			}
		}
		list.sort((a, b) -> Data.str(a, "dbgndate").compareTo(Data.str(b, "dbgndate")));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).addProperty("teamindex", String.valueOf(i + 1));
			list.get(i).remove("guide");
		}
		return list;
	}

	/**
	 * {currentIndex: place of today's team from 0 ("" when none), teamCount, schedules}. All the
	 * guide's teams; with flag=center the picked team and those after it, the picked one first.
	 */
	Object home(Req q) {
		List<JsonObject> list = teamsOf(q.user());
		if (list.isEmpty()) {
			throw new Fail("10019", "暂无团队");
		}
		String today = LocalDate.now().toString();
		String current = "";
		int from = 0;
		for (int i = 0; i < list.size(); i++) {
			JsonObject t = list.get(i);
			if (Data.str(t, "dbgndate").compareTo(today) <= 0 && Data.str(t, "denddate").compareTo(today) >= 0) {
				current = String.valueOf(i);
			}
			if ("center".equals(q.param("flag")) && Data.str(t, "uuid").equals(q.param("teamid"))) {
				from = i;
			}
		}
		return Data.ok("currentIndex", current, "teamCount", String.valueOf(list.size()), "schedules",
				list.subList(from, list.size()));
	}

	/** {teamlist: the guide's teams without their routes}. */
	Object calendar(Req q) {
		List<JsonObject> list = teamsOf(q.user());
		for (JsonObject t : list) {
			t.remove("routes");
			t.remove("flowernum");
		}
		return Data.ok("teamlist", list);
	}

	/** {flowernum: the team's flowers, weather: {weather, temperature} of the city, or "" when unknown}. */
	Object flowerAndWeather(Req q) {
		q.user();
		JsonObject t = team(q.param("teamid", ""));
		JsonElement w = DATA.getAsJsonObject("weather").get(q.param("city", ""));
		return Data.ok("flowernum", t == null ? "0" : Data.str(t, "flowernum"), "weather", w == null ? "" : w);
	}

	/** {noticelist: the notices to everyone and to this guide, newest first, isread "1" or "0"}. */
	Object noticeList(Req q) {
		String user = q.user();
		Set<String> read = READ.getOrDefault(user, new HashSet<>());
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : NOTICES) {
			JsonObject n = e.getAsJsonObject();
			String guide = Data.str(n, "guide");
			if (guide == null || guide.equals(user)) {
				JsonObject copy = n.deepCopy();
				copy.remove("guide");
				copy.addProperty("isread", read.contains(Data.str(n, "uuid")) ? "1" : "0");
				list.add(copy);
			}
		}
		list.sort((a, b) -> Data.str(b, "createtime").compareTo(Data.str(a, "createtime")));
		return Data.ok("noticelist", list);
	}
}
