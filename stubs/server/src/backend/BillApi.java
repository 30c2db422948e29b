// Backend stand-in (stubs/server): bills, loans and the supplier list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bills of a team (seed: data/bill.json): one bill per team, {uuid, uteamid, nloan, billdetail:[entries]},
 * its income and expense totals counted from the entries. Also the merchants a bill names
 * (/app/supplierList, from data/supplier.json, the suppliers that EventApi's calls read as well).
 */
public class BillApi implements Api {
	final JsonArray bills = Data.load("bill").getAsJsonArray("bills");
	/** The suppliers (merchants) of data/supplier.json. */
	public static final JsonArray SUPPLIERS = Data.load("supplier").getAsJsonArray("suppliers");

	static final String[] FIELDS = { "usupplierid", "suppliername", "suppliertype", "ddate", "ctitle", "nloan", "ctype",
			"namount", "billimage", "cmemo", "updatetime" };

	@Override
	public void routes(Routes r) {
		r.path("/app/billList", this::billList);
		r.path("/app/borrowMoney", this::borrowMoney);
		r.path("/app/addBill", this::addBill);
		r.path("/app/getBillDetail", this::getBillDetail);
		r.path("/app/supplierList", this::supplierList);
	}

	/** {billlist:{uuid, uteamid, nincome, noutcome, nloan, daybill:[{billdate, billdetail}]}} newest day first, or billlist "" when the team has none. */
	Object billList(Req q) {
		q.user();
		JsonObject bill = Data.find(bills, "uteamid", q.param("teamid", ""));
		if (bill == null) {
			return Data.ok("billlist", "");
		}
		BigDecimal income = BigDecimal.ZERO, outcome = BigDecimal.ZERO;
		Map<String, List<JsonObject>> days = new TreeMap<>((a, b) -> b.compareTo(a));
		for (JsonElement e : bill.getAsJsonArray("billdetail")) {
			JsonObject d = e.getAsJsonObject();
			BigDecimal amount = amount(Data.str(d, "namount"));
			if ("收入".equals(Data.str(d, "ctype"))) {
				income = income.add(amount);
			} else {
				outcome = outcome.add(amount);
			}
			days.computeIfAbsent(Data.str(d, "ddate"), k -> new ArrayList<>()).add(d);
		}
		JsonArray daybill = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("billdate", day.getKey());
			o.add("billdetail", Data.json(day.getValue()));
			daybill.add(o);
		}
		JsonObject list = new JsonObject();
		list.addProperty("uuid", Data.str(bill, "uuid"));
		list.addProperty("uteamid", Data.str(bill, "uteamid"));
		list.addProperty("nincome", money(income));
		list.addProperty("noutcome", money(outcome));
		list.addProperty("nloan", money(new BigDecimal(Data.str(bill, "nloan"))));
		list.add("daybill", daybill);
		return Data.ok("billlist", list);
	}

	/** ?teamid=&amount=: the team's loan. */
	Object borrowMoney(Req q) {
		q.user();
		JsonObject bill = bill(q.need("teamid"));
		bill.addProperty("nloan", amount(q.need("amount")).toPlainString());
		return null;
	}

	/** bills=[{uteamid, teambill:[entries]}]: an entry with uuid "" is added to its team's bill, one with a known uuid replaces that entry's fields. */
	Object addBill(Req q) {
		q.user();
		JsonArray groups;
		try {
			groups = JsonParser.parseString(q.need("bills")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail("10001", "参数错误:bills");
		}
		for (JsonElement g : groups) {
			String team = Data.str(g.getAsJsonObject(), "uteamid");
			if (team == null || team.isEmpty()) {
				throw new Fail("10001", "参数错误:uteamid");
			}
			JsonObject bill = bill(team);
			for (JsonElement e : g.getAsJsonObject().getAsJsonArray("teambill")) {
				JsonObject in = e.getAsJsonObject();
				amount(Data.str(in, "namount"));
				String ddate;
				try {
					ddate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(Data.str(in, "ddate")));
				} catch (Exception x) {
					throw new Fail("10001", "参数错误:ddate");
				}
				in.addProperty("ddate", ddate);
				String uuid = Data.str(in, "uuid");
				JsonObject entry = uuid == null || uuid.isEmpty() ? null : detail(uuid);
				if (entry == null) {
					entry = new JsonObject();
					entry.addProperty("uuid", Data.uuid());
					entry.addProperty("ubillid", Data.str(bill, "uuid"));
					entry.addProperty("uteamid", team);
					entry.addProperty("createtime", Data.str(in, "createtime"));
					bill.getAsJsonArray("billdetail").add(entry);
				}
				for (String f : FIELDS) {
					String v = Data.str(in, f);
					entry.addProperty(f, v == null ? "" : v);
				}
			}
		}
		return null;
	}

	/** ?billdetailid=: {billdetail:{the entry}}. */
	Object getBillDetail(Req q) {
		q.user();
		JsonObject d = detail(q.need("billdetailid"));
		if (d == null) {
			throw new Fail("10001", "账目不存在");
		}
		return Data.ok("billdetail", d);
	}

	/** currentpage (from 0), pagesize, cname (part of the name): {supplierlist:[suppliers of that page]}. */
	Object supplierList(Req q) {
		q.user();
		int page = Integer.parseInt(q.param("currentpage", "0")), size = Integer.parseInt(q.param("pagesize", "20"));
		String name = q.param("cname", "");
		JsonArray found = new JsonArray();
		for (JsonElement e : SUPPLIERS) {
			if (Data.str(e.getAsJsonObject(), "cname").contains(name)) {
				found.add(e);
			}
		}
		JsonArray list = new JsonArray();
		for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
			list.add(found.get(i));
		}
		return Data.ok("supplierlist", list);
	}

	/** The team's bill, made when the team has none yet. */
	JsonObject bill(String team) {
		JsonObject bill = Data.find(bills, "uteamid", team);
		if (bill == null) {
			bill = new JsonObject();
			bill.addProperty("uuid", Data.uuid());
			bill.addProperty("uteamid", team);
			bill.addProperty("nloan", "0");
			bill.add("billdetail", new JsonArray());
			bills.add(bill);
		}
		return bill;
	}

	JsonObject detail(String uuid) {
		for (JsonElement b : bills) {
			JsonObject d = Data.find(b.getAsJsonObject().getAsJsonArray("billdetail"), "uuid", uuid);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	static BigDecimal amount(String s) {
		try {
			return new BigDecimal(s.startsWith(".") ? "0" + s : s);
		} catch (RuntimeException e) {
			throw new Fail("10001", "金额错误");
		}
	}

	static String money(BigDecimal v) {
		return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}
}
