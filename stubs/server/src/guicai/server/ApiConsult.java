/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's consult tab (api_consult
 * list, search, consult_cneter, consult_evaluate, consult_reward, think_see) and its payments
 * (api_order/create_order, api_order/pay_success, api_reward/reward).
 * Tables owned here: "consultants" (Consultant rows; id = consult_id = user_id, plus city_id and
 * interest_id for the filters), "themes" (ThemeModel rows with consult_id), "orders" (OrderConsult
 * fields: order_id, title, create_time, status {value, name}, order_type, trade_status,
 * offline_trade_status, consult_start_time, meet_info, evaluate_id; plus user_id, consult_id,
 * money and the payment: pay_way, online_pay_tool, online_pay_money, wallet_pay_money, pay_time),
 * "rewards" (the api_reward/reward form: type, user_id, money, consult_id, files_id, strategy_id,
 * pay_type, create_time), "think_sees" (user_id, consult_id).
 * Read here: "users" (a user's wallet balance is its field "remain_money"), "evaluations"
 * (EvaluateModel rows with consult_id), "circle_members", "shares".
 */
package guicai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiConsult {

	/** The page number that the app sends for a first page (MyApplication.DEFAULT_PAGE_START). */
	static final int FIRST_PAGE = 1;
	static final int PAGE_SIZE = 10;

	/** Order status values: "1" unpaid, "2" paid. */
	static final String STATUS_UNPAID = "1";
	static final String STATUS_PAID = "2";

	static void register(ApiServer s) {
		Db db = s.db;

		s.on("api_consult", r -> {
			String cityId = r.get("city_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("consultants")) {
				if (cityId.isEmpty() || cityId.equals(c.getString("city_id"))) {
					list.add(consultant(db, c));
				}
			}
			JSONObject o = ApiServer.ok();
			o.put("query", Db.page(list, page(r), PAGE_SIZE));
			return o;
		});

		s.on("api_consult/search", r -> {
			String key = r.get("key").trim();
			boolean byLabel = "2".equals(r.get("type"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("consultants")) {
				JSONObject theme = null;
				if (byLabel) {
					if (!r.get("interest_id").equals(c.getString("interest_id"))) {
						continue;
					}
				} else if (!key.isEmpty()) {
					// a matching theme is the one shown; the consultant's own fields match too
					for (JSONObject t : db.where("themes", "consult_id", c.getString("id"))) {
						if (contains(t.getString("title"), key) || contains(t.getString("detail"), key)) {
							theme = t;
							break;
						}
					}
					if (theme == null && !contains(c.getString("true_name"), key) && !contains(c.getString("company"), key)
							&& !contains(c.getString("profession"), key) && !contains(c.getString("interest_name"), key)) {
						continue;
					}
				} else {
					continue;
				}
				JSONObject full = consultant(db, c);
				JSONObject user = new JSONObject(true);
				for (String f : new String[] { "id", "true_name", "nick_name", "face", "company", "profession" }) {
					user.put(f, c.getString(f));
				}
				JSONObject row = new JSONObject(true);
				row.put("theme", theme != null ? theme(db, theme) : full.get("theme"));
				row.put("order_num", full.getString("order_num"));
				row.put("user", user);
				list.add(row);
			}
			JSONObject o = ApiServer.ok();
			o.put("query", Db.page(list, page(r), PAGE_SIZE));
			return o;
		});

		s.on("api_consult/consult_cneter", r -> {
			JSONObject c = db.find("consultants", "id", r.get("id"));
			if (c == null) {
				return ApiServer.fail("顾问不存在");
			}
			JSONArray themes = new JSONArray();
			for (JSONObject t : db.where("themes", "consult_id", c.getString("id"))) {
				themes.add(theme(db, t));
			}
			JSONObject o = ApiServer.ok();
			o.put("consult_info", consultant(db, c));
			o.put("my_theme", themes);
			return o;
		});

		s.on("api_consult/consult_evaluate", r -> {
			if (db.find("consultants", "id", r.get("id")) == null) {
				return ApiServer.fail("顾问不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : db.where("evaluations", "consult_id", r.get("id"))) {
				JSONObject m = new JSONObject(true);
				m.putAll(e);
				JSONObject user = db.find("users", "id", e.getString("user_id"));
				if (user != null) {
					m.put("user_nick_name", user.getString("nick_name"));
					m.put("user_face", user.getString("face"));
				}
				list.add(m);
			}
			JSONObject o = ApiServer.ok();
			o.put("evaluate", Db.page(newestFirst(list), page(r), PAGE_SIZE));
			return o;
		});

		s.on("api_consult/consult_reward", r -> {
			if (db.find("consultants", "id", r.get("id")) == null) {
				return ApiServer.fail("顾问不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject reward : consultRewards(db, r.get("id"))) {
				JSONObject m = new JSONObject(true);
				m.put("user_nick_name", reward.getString("user_nick_name"));
				m.put("user_face", reward.getString("user_face"));
				JSONObject user = db.find("users", "id", reward.getString("user_id"));
				if (user != null) {
					m.put("user_nick_name", user.getString("nick_name"));
					m.put("user_face", user.getString("face"));
				}
				m.put("money", reward.getString("money"));
				m.put("create_time", reward.getString("create_time"));
				list.add(m);
			}
			JSONObject o = ApiServer.ok();
			o.put("reward", Db.page(newestFirst(list), page(r), PAGE_SIZE));
			return o;
		});

		s.on("api_consult/think_see", r -> {
			String userId = r.get("user_id");
			String consultId = r.get("consult_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			if (db.find("consultants", "id", consultId) == null) {
				return ApiServer.fail("顾问不存在");
			}
			// a second call takes the wish back
			JSONObject o = ApiServer.ok();
			for (JSONObject t : db.where("think_sees", "consult_id", consultId)) {
				if (userId.equals(t.getString("user_id"))) {
					db.table("think_sees").remove(t);
					o.put("think_see", "cancel");
					return o;
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("user_id", userId);
			row.put("consult_id", consultId);
			db.insert("think_sees", row);
			o.put("think_see", "ok");
			return o;
		});

		s.on("api_order/create_order", r -> {
			String userId = r.get("user_id");
			String type = r.get("type");
			JSONObject c = db.find("consultants", "id", r.get("consult_id"));
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			if (c == null) {
				return ApiServer.fail("顾问不存在");
			}
			if (!"1".equals(type) && !"2".equals(type)) {
				return ApiServer.fail("订单类型错误");
			}
			// the price is the theme's: online per session, offline per hour
			JSONObject theme = null;
			for (JSONObject t : db.where("themes", "consult_id", c.getString("id"))) {
				if (t.getString("title").equals(r.get("title"))) {
					theme = t;
				}
			}
			if (theme == null) {
				return ApiServer.fail("话题不存在");
			}
			BigDecimal price = money(theme.getString("1".equals(type) ? "online_price" : "offline_price"));
			if (price == null || money(r.get("money")) == null || price.compareTo(money(r.get("money"))) != 0) {
				return ApiServer.fail("订单金额错误");
			}
			JSONObject order = new JSONObject(true);
			String id = db.nextId("orders");
			order.put("id", id);
			order.put("order_id", id);
			order.put("user_id", userId);
			order.put("consult_id", c.getString("id"));
			order.put("order_type", type);
			order.put("title", theme.getString("title"));
			order.put("remark", r.get("remark"));
			order.put("money", price.toPlainString());
			order.put("create_time", now());
			order.put("status", status(STATUS_UNPAID, "未支付服务费"));
			order.put("trade_status", "0");
			order.put("offline_trade_status", "0");
			if ("2".equals(type)) {
				JSONObject meet = new JSONObject(true);
				for (String f : new String[] { "meet_theme", "meet_question", "meet_introduce", "meet_location", "meet_time" }) {
					meet.put(f, r.get(f));
				}
				order.put("meet_info", meet);
			}
			db.insert("orders", order);
			JSONObject o = ApiServer.ok();
			o.put("order_id", id);
			return o;
		});

		s.on("api_order/pay_success", r -> {
			String userId = r.get("user_id");
			JSONObject user = db.find("users", "id", userId);
			JSONObject order = db.find("orders", "order_id", r.get("order_id"));
			if (user == null) {
				return ApiServer.fail("请先登录");
			}
			if (order == null || !userId.equals(order.getString("user_id"))) {
				return ApiServer.fail("订单不存在");
			}
			if (!ApiUser.checkEncryptKey(db, userId, "1", r.get("key"))) {
				return ApiServer.fail("非法请求");
			}
			if (!STATUS_UNPAID.equals(order.getJSONObject("status").getString("value"))) {
				return ApiServer.fail("订单已支付");
			}
			BigDecimal online = money(r.get("online_pay_money"));
			BigDecimal wallet = money(r.get("remain_money"));
			if (online == null || wallet == null || online.add(wallet).compareTo(money(order.getString("money"))) != 0) {
				return ApiServer.fail("支付金额错误");
			}
			if (online.signum() > 0 && r.get("online_pay_tool").isEmpty()) {
				return ApiServer.fail("支付方式错误");
			}
			if (!payFromWallet(user, wallet)) {
				return ApiServer.fail("余额不足");
			}
			order.put("status", status(STATUS_PAID, "已支付"));
			order.put("pay_way", r.get("pay_way"));
			order.put("online_pay_tool", r.get("online_pay_tool"));
			order.put("online_pay_money", online.toPlainString());
			order.put("wallet_pay_money", wallet.toPlainString());
			order.put("pay_time", now());
			JSONObject o = ApiServer.ok();
			o.put("money", balance(user).toPlainString());
			return o;
		});

		s.on("api_reward/reward", r -> {
			String type = r.get("type");
			String payType = r.get("pay_type");
			JSONObject user = db.find("users", "id", r.get("user_id"));
			BigDecimal money = money(r.get("money"));
			if (user == null) {
				return ApiServer.fail("请先登录");
			}
			if (money == null || money.signum() <= 0) {
				return ApiServer.fail("打赏金额必须大于0");
			}
			// 1 a consultant, 2 a file, 3 a strategy
			if ("1".equals(type) ? db.find("consultants", "id", r.get("consult_id")) == null
					: "2".equals(type) ? db.find("shares", "id", r.get("files_id")) == null
							: !"3".equals(type) || db.find("shares", "id", r.get("strategy_id")) == null) {
				return ApiServer.fail("打赏对象不存在");
			}
			// 1 the wallet, 2 Alipay (already paid there)
			if (!"1".equals(payType) && !"2".equals(payType)) {
				return ApiServer.fail("支付方式错误");
			}
			if ("1".equals(payType) && !payFromWallet(user, money)) {
				return ApiServer.fail("余额不足");
			}
			JSONObject row = new JSONObject(true);
			for (String f : new String[] { "type", "user_id", "consult_id", "files_id", "strategy_id", "pay_type" }) {
				row.put(f, r.get(f));
			}
			row.put("money", money.toPlainString());
			row.put("create_time", now());
			db.insert("rewards", row);
			JSONObject o = ApiServer.ok();
			o.put("money", balance(user).toPlainString());
			return o;
		});
	}

	/** The Consultant answer of a consultant row: its counts and its first theme. */
	static JSONObject consultant(Db db, JSONObject c) {
		String id = c.getString("id");
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		int paid = 0;
		for (JSONObject order : db.where("orders", "consult_id", id)) {
			if (!STATUS_UNPAID.equals(order.getJSONObject("status").getString("value"))) {
				paid++;
			}
		}
		o.put("order_num", String.valueOf(paid));
		o.put("evaluate_num", String.valueOf(db.where("evaluations", "consult_id", id).size()));
		o.put("reward_num", String.valueOf(consultRewards(db, id).size()));
		o.put("think_see", String.valueOf(db.where("think_sees", "consult_id", id).size()));
		List<JSONObject> themes = db.where("themes", "consult_id", id);
		if (!themes.isEmpty()) {
			o.put("theme", theme(db, themes.get(0)));
		}
		return o;
	}

	/** The ThemeModel answer of a theme row: its circle's member count. */
	private static JSONObject theme(Db db, JSONObject t) {
		JSONObject o = new JSONObject(true);
		o.putAll(t);
		o.put("circle_num", String.valueOf(db.where("circle_members", "circle_id", t.getString("id")).size()));
		return o;
	}

	private static List<JSONObject> consultRewards(Db db, String consultId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject reward : db.where("rewards", "consult_id", consultId)) {
			if ("1".equals(reward.getString("type"))) {
				list.add(reward);
			}
		}
		return list;
	}

	/** Takes the amount from the user's balance ("remain_money"); false when it is short. */
	private static boolean payFromWallet(JSONObject user, BigDecimal amount) {
		BigDecimal balance = balance(user);
		if (balance.compareTo(amount) < 0) {
			return false;
		}
		user.put("remain_money", balance.subtract(amount).toPlainString());
		return true;
	}

	private static BigDecimal balance(JSONObject user) {
		BigDecimal b = money(user.getString("remain_money"));
		return b == null ? BigDecimal.ZERO : b;
	}

	/** A non-negative amount of money, or null when the text is none. */
	private static BigDecimal money(String text) {
		try {
			BigDecimal m = new BigDecimal(text.trim());
			return m.signum() < 0 ? null : m;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONObject status(String value, String name) {
		JSONObject o = new JSONObject(true);
		o.put("value", value);
		o.put("name", name);
		return o;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, (a, b) -> Long.compare(time(b), time(a)));
		return sorted;
	}

	private static long time(JSONObject row) {
		try {
			return Long.parseLong(row.getString("create_time"));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean contains(String text, String key) {
		return text != null && text.contains(key);
	}

	private static int page(ApiServer.Request r) {
		return r.getInt("current_num", FIRST_PAGE) - FIRST_PAGE + 1;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
