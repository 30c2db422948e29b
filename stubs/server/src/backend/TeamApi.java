// Backend stand-in (stubs/server): team details, guests, evaluations, QR pictures and route pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.util.Map;

/**
 * Team info and guests (data/team.json): a team's details (/app/getTeamMessage, on top of HomeApi's
 * teams), its guests (/app/guestList, /app/addGuest), the tourists' evaluations (/app/evaluationList),
 * the team's QR pictures (/app/inviteCode, /app/evaluationCode, /ntsms-route/m/tdcode: pictures, no session) and the route
 * portal's pages of a team (/ntsms-route/m/etinerary: its days, /ntsms-route/m/listtab: its guests).
 * The border QR pictures that the details name (cbordercode "a@@b") are put into PictureApi's store.
 */
public class TeamApi implements Api {
	static final JsonObject DATA = Data.load("team");
	static final JsonObject DETAILS = DATA.getAsJsonObject("details");
	public static final JsonArray GUESTS = DATA.getAsJsonArray("guests");
	static final JsonArray EVALUATIONS = DATA.getAsJsonArray("evaluations");
	static final String[] GUIDE_ITEMS = { "appearance", "server", "explain", "work" };
	static final String[] TEAM_ITEMS = { "dining", "stay", "car", "browse", "shop", "safe" };

	public TeamApi() {
		for (Map.Entry<String, JsonElement> e : DATA.getAsJsonObject("pictures").entrySet()) {
			PictureApi.PICTURES.put(e.getKey(), PictureApi.solid(Color.decode(e.getValue().getAsString())));
			PictureApi.TYPES.put(e.getKey(), "image/png");
		}
	}

	@Override
	public void routes(Routes r) {
		r.path("/app/getTeamMessage", this::teamMessage);
		r.path("/app/guestList", q -> Data.ok("guestlist", guests(team(q.user(), q.param("teamid")))));
		r.path("/app/addGuest", this::addGuest);
		r.path("/app/evaluationList", this::evaluationList);
		r.path("/app/inviteCode", q -> code("invite:", q.param("teamid", "")));
		r.path("/app/evaluationCode", q -> code("evaluation:", q.param("teamid", "")));
		r.prefix("/ntsms-route/", this::portal);
	}

	/** The guide's team of that uuid; another guide's or an unknown team answers 10020. */
	static JsonObject team(String user, String uuid) {
		JsonObject t = HomeApi.team(uuid == null ? "" : uuid);
		if (t == null || !user.equals(Data.str(t, "guide"))) {
			throw new Fail("10020", "团队不存在");
		}
		return t;
	}

	static JsonArray guests(JsonObject team) {
		JsonArray list = new JsonArray();
		for (JsonElement e : GUESTS) {
			if (Data.str(team, "uuid").equals(Data.str(e.getAsJsonObject(), "uteamid"))) {
				list.add(e);
			}
		}
		return list;
	}

	/** {team: HomeApi's team fields, its details, the guide's name and mobile, iqty = its guests, idays}. */
	Object teamMessage(Req q) {
		String user = q.user();
		JsonObject t = team(user, q.param("teamid"));
		JsonObject o = new JsonObject();
		for (String f : new String[] { "uuid", "clinename", "coptype", "cstatus", "dbgndate", "denddate" }) {
			o.add(f, t.get(f));
		}
		JsonObject d = DETAILS.getAsJsonObject(Data.str(t, "uuid"));
		if (d != null) {
			for (Map.Entry<String, JsonElement> e : d.entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
		}
		JsonObject guide = AccountApi.user(user);
		o.addProperty("cname", Data.str(guide, "cname"));
		o.addProperty("cmobile", Data.str(guide, "cusername"));
		o.addProperty("iqty", String.valueOf(guests(t).size()));
		o.addProperty("idays", String.valueOf(t.getAsJsonArray("routes").size()));
		return Data.ok("team", o);
	}

	/** guests=[{uteamid, teamguest:[{cname, cmobile, csex, certificatetype, certificate, createtime}]}]; a mobile already in the team answers 10021. */
	Object addGuest(Req q) {
		String user = q.user();
		for (JsonElement g : JsonParser.parseString(q.need("guests")).getAsJsonArray()) {
			JsonObject group = g.getAsJsonObject();
			JsonObject t = team(user, Data.str(group, "uteamid"));
			for (JsonElement e : group.getAsJsonArray("teamguest")) {
				JsonObject in = e.getAsJsonObject();
				String mobile = Data.str(in, "cmobile");
				for (JsonElement old : guests(t)) {
					if (old.getAsJsonObject().get("cmobiletel").getAsString().equals(mobile)) {
						throw new Fail("10021", "该手机号码已存在");
					}
				}
				JsonObject guest = new JsonObject();
				guest.addProperty("uuid", Data.uuid());
				guest.addProperty("uteamid", Data.str(t, "uuid"));
				guest.addProperty("cname", Data.str(in, "cname"));
				guest.addProperty("cmobiletel", mobile);
				for (String f : new String[] { "csex", "certificatetype", "certificate", "createtime" }) {
					guest.addProperty(f, Data.str(in, f));
				}
				GUESTS.add(guest);
			}
		}
		return null;
	}

	/** {evaluation: averages (one decimal) of the team's evaluations, guestnum, evluationnum}. */
	Object evaluationList(Req q) {
		JsonObject t = team(q.user(), q.param("teamid"));
		JsonArray list = new JsonArray();
		for (JsonElement e : EVALUATIONS) {
			if (Data.str(t, "uuid").equals(Data.str(e.getAsJsonObject(), "uteamid"))) {
				list.add(e);
			}
		}
		JsonObject guide = new JsonObject(), team = new JsonObject();
		double guideStar = average(list, GUIDE_ITEMS, guide), teamStar = average(list, TEAM_ITEMS, team);
		JsonObject o = new JsonObject();
		o.addProperty("totalestar", star((guideStar + teamStar) / 2));
		o.addProperty("guestnum", String.valueOf(guests(t).size()));
		o.addProperty("evluationnum", String.valueOf(list.size()));
		o.addProperty("guidestar", star(guideStar));
		o.addProperty("teamstar", star(teamStar));
		o.add("guideevluation", guide);
		o.add("teamevluation", team);
		return Data.ok("evaluation", o);
	}

	/** Puts each item's average into out; returns the average of those averages (0 without evaluations). */
	static double average(JsonArray list, String[] items, JsonObject out) {
		double all = 0;
		for (String item : items) {
			double sum = 0;
			for (JsonElement e : list) {
				sum += e.getAsJsonObject().get(item).getAsDouble();
			}
			double avg = list.size() == 0 ? 0 : sum / list.size();
			out.addProperty(item, star(avg));
			all += avg;
		}
		return all / items.length;
	}

	static String star(double v) {
		return String.format("%.1f", v);
	}

	/** The QR picture of what + a team (fetched as a picture, without the session), or 404 for an unknown team. */
	static Reply code(String what, String team) {
		if (HomeApi.team(team) == null) {
			return Reply.notFound();
		}
		return Reply.bytes("image/png", PictureApi.solid(new Color((what + team).hashCode() & 0x7f7f7f)));
	}

	/** The route portal: m/tdcode (the team's QR picture), m/etinerary (its days), m/listtab (its guests). */
	Object portal(Req q) {
		JsonObject t = HomeApi.team(q.param("uteamid", ""));
		if (t == null) {
			return Reply.notFound();
		}
		if (q.path.equals("/ntsms-route/m/tdcode")) {
			return code("route:", Data.str(t, "uuid"));
		}
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
				.append(Data.str(t, "clinename")).append("</h3>");
		switch (q.path) {
		case "/ntsms-route/m/etinerary":
			h.append("<p>电子行程单 ").append(Data.str(t, "dbgndate")).append(" -- ").append(Data.str(t, "denddate")).append("</p><ol>");
			for (JsonElement r : t.getAsJsonArray("routes")) {
				for (JsonElement d : r.getAsJsonObject().getAsJsonArray("dayroute")) {
					JsonObject day = d.getAsJsonObject();
					h.append("<li>").append(Data.str(day, "cdate")).append(" ").append(Data.str(day, "carrivecity"))
							.append("：").append(Data.str(day, "ctrip")).append("</li>");
				}
			}
			return Reply.html(h.append("</ol></body></html>").toString());
		case "/ntsms-route/m/listtab":
			h.append("<p>名单表</p><table><tr><th>序号</th><th>姓名</th><th>性别</th><th>证件类型</th><th>证件号码</th></tr>");
			int i = 0;
			for (JsonElement e : guests(t)) {
				JsonObject g = e.getAsJsonObject();
				h.append("<tr><td>").append(++i).append("</td><td>").append(Data.str(g, "cname")).append("</td><td>")
						.append(Data.str(g, "csex")).append("</td><td>").append(Data.str(g, "certificatetype"))
						.append("</td><td>").append(Data.str(g, "certificate")).append("</td></tr>");
			}
			return Reply.html(h.append("</table></body></html>").toString());
		default:
			return Reply.notFound();
		}
	}
}
