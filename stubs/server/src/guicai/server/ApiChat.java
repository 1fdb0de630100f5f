/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's chat (api_huanxin/session,
 * api_order/judge_online_consult, api_order/record_consult_time). Owns no table: reads and updates
 * the "orders" of ApiConsult (order_type "1" = online consult; status value "1" = unpaid) and reads
 * the parties from "users" (order.user_id) and "consultants" (order.consult_id), whose chat names
 * are their "huanxin_user_name".
 * An online consult is open once paid, until its status reaches FINISHED_STATUS or CONSULT_SECONDS
 * have passed since its consult_start_time (recorded at the first chat message).
 */
package guicai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ApiChat {

	static final String ORDER_TYPE_ONLINE = "1";
	/** Status values from this one on mean the order is done (the app offers evaluation from it). */
	static final int FINISHED_STATUS = 64;
	/** How long an online consult stays open after it starts. */
	static final long CONSULT_SECONDS = 24 * 60 * 60;

	static void register(ApiServer s) {
		Db db = s.db;

		// huanxin_name_list: the asking user's chat name, then the chat names of their conversations'
		// peers, comma separated. Answers, per peer, the newest paid online order between the two.
		s.on("api_huanxin/session", r -> {
			String[] names = r.get("huanxin_name_list").split(",");
			String me = names[0].trim();
			if (me.isEmpty()) {
				return ApiServer.fail("参数错误");
			}
			JSONArray session = new JSONArray();
			for (int i = 1; i < names.length; i++) {
				JSONObject order = newestPaidOnlineOrder(db, me, names[i].trim());
				if (order != null) {
					session.add(sessionRow(db, order));
				}
			}
			JSONObject o = ApiServer.ok();
			o.put("session", session);
			return o;
		});

		s.on("api_order/judge_online_consult", r -> {
			JSONObject order = db.find("orders", "order_id", r.get("order_id"));
			if (order == null || !ORDER_TYPE_ONLINE.equals(order.getString("order_type"))
					|| !r.get("user_huanxin_user_name").equals(chatName(user(db, order)))
					|| !r.get("consult_huanxin_user_name").equals(chatName(consultant(db, order)))) {
				return ApiServer.fail("订单不存在");
			}
			if (!isOpen(order)) {
				return ApiServer.fail("本次咨询已结束");
			}
			return ApiServer.ok();
		});

		// Records when the user's open online consult with the consultant started (once).
		s.on("api_order/record_consult_time", r -> {
			String userName = r.get("user_huanxin_user_name");
			String consultName = r.get("consult_huanxin_user_name");
			JSONObject order = null;
			for (JSONObject o : db.table("orders")) {
				if (ORDER_TYPE_ONLINE.equals(o.getString("order_type")) && isOpen(o)
						&& userName.equals(chatName(user(db, o))) && consultName.equals(chatName(consultant(db, o)))
						&& (order == null || time(o, "create_time") > time(order, "create_time"))) {
					order = o;
				}
			}
			if (order == null) {
				return ApiServer.fail("没有进行中的在线咨询");
			}
			if (empty(order.getString("consult_start_time"))) {
				order.put("consult_start_time", String.valueOf(now()));
			}
			JSONObject o = ApiServer.ok();
			o.put("order_id", order.getString("order_id"));
			o.put("consult_start_time", order.getString("consult_start_time"));
			return o;
		});
	}

	/** Paid, not finished, and (once started) within its consult time. */
	static boolean isOpen(JSONObject order) {
		int status;
		try {
			status = Integer.parseInt(order.getJSONObject("status").getString("value"));
		} catch (RuntimeException e) {
			return false;
		}
		if (status <= Integer.parseInt(ApiConsult.STATUS_UNPAID) || status >= FINISHED_STATUS) {
			return false;
		}
		String start = order.getString("consult_start_time");
		return empty(start) || now() < time(order, "consult_start_time") + CONSULT_SECONDS;
	}

	private static JSONObject newestPaidOnlineOrder(Db db, String a, String b) {
		JSONObject newest = null;
		for (JSONObject o : db.table("orders")) {
			if (!ORDER_TYPE_ONLINE.equals(o.getString("order_type"))
					|| ApiConsult.STATUS_UNPAID.equals(o.getJSONObject("status").getString("value"))) {
				continue;
			}
			String userName = chatName(user(db, o));
			String consultName = chatName(consultant(db, o));
			boolean between = (a.equals(userName) && b.equals(consultName)) || (b.equals(userName) && a.equals(consultName));
			if (between && (newest == null || time(o, "create_time") > time(newest, "create_time"))) {
				newest = o;
			}
		}
		return newest;
	}

	private static JSONObject sessionRow(Db db, JSONObject order) {
		JSONObject user = user(db, order);
		JSONObject consultant = consultant(db, order);
		JSONObject row = new JSONObject(true);
		row.put("user_id", order.getString("user_id"));
		row.put("user_nick_name", user == null ? "" : user.getString("nick_name"));
		row.put("user_face", user == null ? "" : user.getString("face"));
		row.put("user_huanxin_user_name", chatName(user));
		row.put("consult_id", order.getString("consult_id"));
		row.put("consult_nick_name", consultant == null ? "" : consultant.getString("nick_name"));
		row.put("consult_face", consultant == null ? "" : consultant.getString("face"));
		row.put("consult_huanxin_user_name", chatName(consultant));
		JSONObject o = new JSONObject(true);
		o.put("order_id", order.getString("order_id"));
		o.put("title", order.getString("title"));
		o.put("consult_start_time", order.getString("consult_start_time"));
		row.put("order", o);
		return row;
	}

	private static JSONObject user(Db db, JSONObject order) {
		return db.find("users", "id", order.getString("user_id"));
	}

	private static JSONObject consultant(Db db, JSONObject order) {
		return db.find("consultants", "id", order.getString("consult_id"));
	}

	private static String chatName(JSONObject person) {
		return person == null || person.getString("huanxin_user_name") == null ? "" : person.getString("huanxin_user_name");
	}

	private static long time(JSONObject row, String field) {
		try {
			return Long.parseLong(row.getString(field));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty() || "null".equalsIgnoreCase(text);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
