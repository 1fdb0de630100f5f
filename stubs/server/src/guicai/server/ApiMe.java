/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's "me" tab: the user center
 * (api_user_center/*: notice counts, avatar, profile, wallet, orders, feedback), the consultant
 * application (api_consult/apply_*, get_user_apply_info, see_apply_status), evaluations
 * (api_evaluate/*) and the order detail and confirmations (api_order/get_order_info,
 * user_confirm_order, consult_confirm_order).
 * Tables owned here: "money_records" (user_id, type: "1" recharge / "2" withdrawal, type_name,
 * money, status: "1" pending / "2" done, status_name, create_time; a withdrawal also keeps bank,
 * card_number, phone, true_name), "applications" (user_id, apply_info, name, company, profession,
 * phone, province_id, city_id, interest_list, info, introduce, face, theme: {"1"|"2": {theme_id,
 * name, info}}), "evaluate_tags" (EvaluationLabel: id, name, tag_name), "feedbacks" (user_id,
 * content, create_time); rows added to "evaluations" (EvaluateModel fields plus consult_id,
 * order_id, user_id).
 * Read and updated here: "users" (ApiUser: profile fields, face, and the wallet balance
 * "remain_money"), "orders" (ApiConsult: status {value, name}, evaluate_id). Read: "consultants",
 * "interests", "rewards", "messages" (receive_user_id, type, status "1" unread).
 * Order status values: 1 unpaid, 2 paid (ApiConsult); a paid offline order is answered as 8
 * (waiting for the consultant to confirm the meeting), then 32 (waiting for the user to confirm),
 * then 64 (done, can be evaluated).
 */
package guicai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiMe {

	static final String ORDER_OFFLINE = "2";
	static final int STATUS_WAIT_CONSULT_CONFIRM = 8;
	static final int STATUS_WAIT_USER_CONFIRM = 32;
	static final int STATUS_DONE = 64;

	/** Encrypt code type of a recharge (api_user/get_encrypt_code type "2"). */
	static final String ENCRYPT_TYPE_RECHARGE = "2";

	/** Message type of a reward notice; other unread messages count as comments. */
	static final String MESSAGE_TYPE_REWARD = "6";

	/** Fields of a user shown to the other side of an order. */
	static final String[] ORDER_USER_FIELDS = { "id", "user_id", "nick_name", "true_name", "face", "sex", "phone",
			"company", "profession", "huanxin_user_name" };

	static void register(ApiServer s) {
		Db db = s.db;

		// ===================== 个人中心 =====================

		// 未读数: "0".."3" = {type, count}; 1 my consultations waiting for me, 2 consultations
		// waiting for me as the consultant, 3 unread notices, 4 unread reward notices
		s.on("api_user_center/center", r -> {
			String userId = r.get("user_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("用户不存在");
			}
			int mine = 0;
			int toMe = 0;
			for (JSONObject order : db.table("orders")) {
				int status = status(order);
				if (userId.equals(order.getString("user_id"))
						&& (status == STATUS_WAIT_USER_CONFIRM || status >= STATUS_DONE && isEmpty(order.getString("evaluate_id")))) {
					mine++;
				}
				if (userId.equals(order.getString("consult_id")) && status > 1 && status < STATUS_DONE
						&& status != STATUS_WAIT_USER_CONFIRM) {
					toMe++;
				}
			}
			int comments = 0;
			int rewards = 0;
			for (JSONObject m : db.where("messages", "receive_user_id", userId)) {
				if ("1".equals(m.getString("status"))) {
					if (MESSAGE_TYPE_REWARD.equals(m.getString("type"))) {
						rewards++;
					} else {
						comments++;
					}
				}
			}
			JSONObject o = ApiServer.ok();
			o.put("0", count("1", mine));
			o.put("1", count("2", toMe));
			o.put("2", count("3", comments));
			o.put("3", count("4", rewards));
			return o;
		});

		s.on("api_user_center/set_face", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			ApiServer.Upload file = r.files.get("upload_file");
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			if (file == null || file.data.length == 0) {
				return ApiServer.fail("请选择头像");
			}
			String url = s.storeFile(file);
			user.put("face", url);
			JSONObject o = ApiServer.ok();
			o.put("img_url", url);
			return o;
		});

		s.on("api_user_center/modify_user_info", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			String nickName = r.params.get("nick_name");
			if (nickName != null && (nickName.trim().length() < 2 || nickName.trim().length() > 10)) {
				return ApiServer.fail("昵称必须是2-10个字符");
			}
			String sex = r.params.get("sex");
			if (sex != null && !"1".equals(sex) && !"2".equals(sex)) {
				return ApiServer.fail("性别错误");
			}
			for (String f : new String[] { "company", "profession", "sign_info" }) {
				String v = r.params.get(f);
				if (v != null && (v.trim().length() < 2 || v.trim().length() > 20)) {
					return ApiServer.fail("内容必须是2-20个字符");
				}
			}
			for (String f : new String[] { "nick_name", "sex", "company", "profession", "sign_info" }) {
				if (r.params.get(f) != null) {
					user.put(f, r.params.get(f).trim());
				}
			}
			JSONObject o = ApiServer.ok();
			o.put("user", ApiUser.publicUser(user));
			return o;
		});

		s.on("api_user_center/feedback", r -> {
			if (db.find("users", "id", r.get("user_id")) == null) {
				return ApiServer.fail("请先登录");
			}
			if (r.get("content").trim().isEmpty()) {
				return ApiServer.fail("请输入反馈内容");
			}
			JSONObject row = new JSONObject(true);
			row.put("user_id", r.get("user_id"));
			row.put("content", r.get("content"));
			row.put("create_time", now());
			db.insert("feedbacks", row);
			return ApiServer.ok();
		});

		// ===================== 钱包 =====================

		// money: all of the user's money, frozen_withdraw_money: the part that pending withdrawals hold
		s.on("api_user_center/get_account_remain_money", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			BigDecimal frozen = frozen(db, user.getString("id"));
			JSONObject o = ApiServer.ok();
			o.put("money", balance(user).add(frozen).toPlainString());
			o.put("frozen_withdraw_money", frozen.toPlainString());
			return o;
		});

		// 充值: only after the payment was made (the app asks for a recharge encrypt code first)
		s.on("api_user_center/recharge_money", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			BigDecimal money = money(r.get("money"));
			if (user == null) {
				return ApiServer.fail("请先登录");
			}
			if (money == null || money.signum() <= 0) {
				return ApiServer.fail("充值金额必须大于0");
			}
			if (!ApiUser.checkEncryptKey(db, user.getString("id"), ENCRYPT_TYPE_RECHARGE, r.get("key"))) {
				return ApiServer.fail("非法请求");
			}
			user.put("remain_money", balance(user).add(money).toPlainString());
			db.insert("money_records", record(user.getString("id"), "1", "充值", money, "2", "充值成功"));
			JSONObject o = ApiServer.ok();
			o.put("money", balance(user).toPlainString());
			return o;
		});

		// 提现: the amount leaves the balance at once and stays frozen until paid out
		s.on("api_user_center/withdraw_money", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			BigDecimal money = money(r.get("money"));
			if (user == null) {
				return ApiServer.fail("请先登录");
			}
			if (money == null || money.signum() <= 0) {
				return ApiServer.fail("提现金额必须大于0");
			}
			if (money.compareTo(balance(user)) > 0) {
				return ApiServer.fail("余额不足");
			}
			if (r.get("true_name").trim().isEmpty() || r.get("card_number").trim().isEmpty()
					|| r.get("phone").trim().isEmpty()) {
				return ApiServer.fail("请填写完整的提现信息");
			}
			user.put("remain_money", balance(user).subtract(money).toPlainString());
			JSONObject row = record(user.getString("id"), "2", "提现", money, "1", "审核中");
			for (String f : new String[] { "bank", "card_number", "phone", "true_name" }) {
				row.put(f, r.get(f));
			}
			db.insert("money_records", row);
			JSONObject o = ApiServer.ok();
			o.put("money", balance(user).toPlainString());
			return o;
		});

		// 记录明细: recharges and withdrawals, consult fees and rewards paid from the wallet, newest first
		s.on("api_user_center/get_account_money_detail", r -> {
			String userId = r.get("user_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("用户不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : db.where("money_records", "user_id", userId)) {
				list.add(detail(m.getString("type_name"), m.getString("status_name"), m.getString("money"),
						m.getString("create_time")));
			}
			for (JSONObject order : db.where("orders", "user_id", userId)) {
				BigDecimal paid = money(order.getString("wallet_pay_money"));
				if (paid != null && paid.signum() > 0) {
					list.add(detail("支付咨询费", "已支付", paid.toPlainString(), order.getString("pay_time")));
				}
			}
			for (JSONObject reward : db.where("rewards", "user_id", userId)) {
				if ("1".equals(reward.getString("pay_type"))) {
					list.add(detail("打赏", "已支付", reward.getString("money"), reward.getString("create_time")));
				}
			}
			Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
			JSONObject o = ApiServer.ok();
			// the app asks for the whole list at once (no page number)
			o.put("detail", list);
			return o;
		});

		// ===================== 订单 =====================

		// type "1": the orders the user placed; "2": the paid orders placed with the user as consultant
		s.on("api_user_center/get_my_order", r -> {
			String userId = r.get("user_id");
			String field = "2".equals(r.get("type")) ? "consult_id" : "1".equals(r.get("type")) ? "user_id" : null;
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("用户不存在");
			}
			if (field == null) {
				return ApiServer.fail("订单类型错误");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject order : db.where("orders", field, userId)) {
				// a consultant sees an order once it is paid
				if ("user_id".equals(field) || status(order) > Integer.parseInt(ApiConsult.STATUS_UNPAID)) {
					list.add(order(db, order));
				}
			}
			Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
			JSONObject o = ApiServer.ok();
			o.put("order", list);
			return o;
		});

		s.on("api_user_center/get_order_info", r -> {
			JSONObject order = db.find("orders", "order_id", r.get("order_id"));
			if (order == null) {
				return ApiServer.fail("订单不存在");
			}
			JSONObject o = ApiServer.ok();
			o.put("order", Collections.singletonList(order(db, order)));
			return o;
		});

		// order_list: order ids, comma separated. Each order also carries its two parties flat
		// (user_*, consult_*) and an "order" {order_id, title, consult_start_time}, as the chat
		// callers (PushNotificationListActivity, ConsultGoodAtActivity) read it.
		s.on("api_order/get_order_info", r -> {
			JSONArray list = new JSONArray();
			for (String id : r.get("order_list").split(",")) {
				JSONObject order = db.find("orders", "order_id", id.trim());
				if (order != null) {
					JSONObject o = order(db, order);
					for (String side : new String[] { "user", "consult" }) {
						JSONObject party = db.find("user".equals(side) ? "users" : "consultants", "id",
								order.getString(side + "_id"));
						for (String f : new String[] { "nick_name", "face", "huanxin_user_name", "huanxin_password" }) {
							o.put(side + "_" + f, party == null ? "" : party.getString(f));
						}
					}
					JSONObject inner = new JSONObject(true);
					for (String f : new String[] { "order_id", "title", "consult_start_time" }) {
						inner.put(f, order.getString(f));
					}
					o.put("order", inner);
					list.add(o);
				}
			}
			if (list.isEmpty()) {
				return ApiServer.fail("订单不存在");
			}
			JSONObject o = ApiServer.ok();
			o.put("order", list);
			return o;
		});

		s.on("api_order/consult_confirm_order", r -> {
			JSONObject order = db.find("orders", "order_id", r.get("order_id"));
			if (order == null || !r.get("consult_id").equals(order.getString("consult_id"))) {
				return ApiServer.fail("订单不存在");
			}
			if (!ORDER_OFFLINE.equals(order.getString("order_type"))
					|| status(order) != Integer.parseInt(ApiConsult.STATUS_PAID)) {
				return ApiServer.fail("订单当前不能确认");
			}
			order.put("status", status(STATUS_WAIT_USER_CONFIRM, "等待用户确认"));
			return ApiServer.ok();
		});

		s.on("api_order/user_confirm_order", r -> {
			JSONObject order = db.find("orders", "order_id", r.get("order_id"));
			if (order == null || !r.get("user_id").equals(order.getString("user_id"))) {
				return ApiServer.fail("订单不存在");
			}
			if (!ORDER_OFFLINE.equals(order.getString("order_type")) || status(order) != STATUS_WAIT_USER_CONFIRM) {
				return ApiServer.fail("请等待顾问先确认");
			}
			order.put("status", status(STATUS_DONE, "已完成"));
			return ApiServer.ok();
		});

		// ===================== 评价 =====================

		s.on("api_evaluate/get_evaluate_tag", r -> {
			JSONObject o = ApiServer.ok();
			o.put("tag", db.table("evaluate_tags"));
			return o;
		});

		// tag_list: the chosen tags' names, comma separated, at most 3
		s.on("api_evaluate/evaluate_order", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			JSONObject order = db.find("orders", "order_id", r.get("order_id"));
			if (user == null) {
				return ApiServer.fail("请先登录");
			}
			if (order == null || !user.getString("id").equals(order.getString("user_id"))) {
				return ApiServer.fail("订单不存在");
			}
			if (status(order) < STATUS_DONE) {
				return ApiServer.fail("咨询完成后才能评价");
			}
			if (!isEmpty(order.getString("evaluate_id"))) {
				return ApiServer.fail("该订单已评价");
			}
			int score = r.getInt("score", 0);
			if (score < 1 || score > 5) {
				return ApiServer.fail("评分错误");
			}
			if (r.get("comment").trim().isEmpty()) {
				return ApiServer.fail("请输入评价内容");
			}
			JSONArray tags = new JSONArray();
			for (String name : r.get("tag_list").split(",")) {
				if (name.trim().isEmpty()) {
					continue;
				}
				JSONObject tag = db.find("evaluate_tags", "name", name.trim());
				if (tag == null) {
					return ApiServer.fail("标签不存在");
				}
				JSONObject t = new JSONObject(true);
				t.put("id", tag.getString("id"));
				t.put("tag_name", tag.getString("tag_name"));
				tags.add(t);
			}
			if (tags.size() > 3) {
				return ApiServer.fail("最多选择3个标签");
			}
			JSONObject row = new JSONObject(true);
			row.put("id", db.nextId("evaluations"));
			row.put("consult_id", order.getString("consult_id"));
			row.put("order_id", order.getString("order_id"));
			row.put("user_id", user.getString("id"));
			row.put("user_nick_name", user.getString("nick_name"));
			row.put("user_face", user.getString("face"));
			row.put("score", String.valueOf(score));
			row.put("comment", r.get("comment"));
			row.put("create_time", now());
			row.put("tag", tags);
			db.insert("evaluations", row);
			order.put("evaluate_id", row.getString("id"));
			JSONObject o = ApiServer.ok();
			o.put("evaluate_id", row.getString("id"));
			return o;
		});

		// ===================== 申请鬼才 =====================

		s.on("api_consult/apply_consult", r -> {
			JSONObject application = application(db, r);
			if (application == null) {
				return ApiServer.fail("请先登录");
			}
			if (r.get("apply_info").trim().isEmpty()) {
				return ApiServer.fail("请输入联系方式和简介");
			}
			application.put("apply_info", r.get("apply_info"));
			return ApiServer.ok();
		});

		s.on("api_consult/apply_base_info", r -> {
			JSONObject application = application(db, r);
			if (application == null) {
				return ApiServer.fail("请先登录");
			}
			for (String f : new String[] { "name", "company", "profession", "phone", "city_id", "interest_list", "info" }) {
				if (r.get(f).trim().isEmpty()) {
					return ApiServer.fail("请填写完整的基本信息");
				}
			}
			for (String id : r.get("interest_list").split(",")) {
				if (db.find("interests", "id", id.trim()) == null) {
					return ApiServer.fail("擅长领域不存在");
				}
			}
			for (String f : new String[] { "name", "company", "profession", "phone", "province_id", "city_id",
					"interest_list", "info" }) {
				application.put(f, r.get(f));
			}
			return ApiServer.ok();
		});

		s.on("api_consult/apply_introduce", r -> {
			JSONObject application = application(db, r);
			if (application == null) {
				return ApiServer.fail("请先登录");
			}
			if (r.get("introduce").trim().isEmpty()) {
				return ApiServer.fail("请输入个人介绍");
			}
			application.put("introduce", r.get("introduce"));
			return ApiServer.ok();
		});

		// a theme_id changes that theme; without one the theme takes the first free of the two places
		s.on("api_consult/apply_theme", r -> {
			JSONObject application = application(db, r);
			if (application == null) {
				return ApiServer.fail("请先登录");
			}
			if (r.get("theme_name").trim().isEmpty() || r.get("theme_info").trim().isEmpty()) {
				return ApiServer.fail("请输入话题名称和介绍");
			}
			JSONObject themes = application.getJSONObject("theme");
			if (themes == null) {
				themes = new JSONObject(true);
				application.put("theme", themes);
			}
			JSONObject theme = null;
			String themeId = r.get("theme_id");
			for (String place : new String[] { "1", "2" }) {
				JSONObject t = themes.getJSONObject(place);
				if (!themeId.isEmpty() && t != null && themeId.equals(t.getString("theme_id"))) {
					theme = t;
				}
			}
			if (theme == null && !themeId.isEmpty()) {
				return ApiServer.fail("话题不存在");
			}
			if (theme == null) {
				String place = themes.containsKey("1") ? themes.containsKey("2") ? null : "2" : "1";
				if (place == null) {
					return ApiServer.fail("最多申请两个话题");
				}
				theme = new JSONObject(true);
				theme.put("theme_id", db.nextId("apply_themes"));
				themes.put(place, theme);
			}
			theme.put("name", r.get("theme_name"));
			theme.put("info", r.get("theme_info"));
			JSONObject inner = new JSONObject(true);
			inner.put("theme", themes);
			JSONObject outer = new JSONObject(true);
			outer.put("apply_info", inner);
			JSONObject o = ApiServer.ok();
			o.put("apply_info", outer);
			return o;
		});

		s.on("api_consult/apply_face", r -> {
			JSONObject application = application(db, r);
			ApiServer.Upload file = r.files.get("upload_file");
			if (application == null) {
				return ApiServer.fail("请先登录");
			}
			if (file == null || file.data.length == 0) {
				return ApiServer.fail("请上传照片");
			}
			String url = s.storeFile(file);
			application.put("face", url);
			JSONObject o = ApiServer.ok();
			o.put("face_url", url);
			return o;
		});

		s.on("api_consult/get_user_apply_info", r -> {
			if (db.find("users", "id", r.get("user_id")) == null) {
				return ApiServer.fail("用户不存在");
			}
			JSONObject o = ApiServer.ok();
			JSONObject application = db.find("applications", "user_id", r.get("user_id"));
			if (application != null) {
				o.put("info", application);
			}
			return o;
		});

		// status: 0 not applied (or not complete), 1 under review, 2 passed (the user is a consultant)
		s.on("api_consult/see_apply_status", r -> {
			String userId = r.get("user_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("用户不存在");
			}
			JSONObject a = db.find("applications", "user_id", userId);
			JSONObject o = ApiServer.ok();
			if (db.find("consultants", "id", userId) != null) {
				o.put("status", "2");
				o.put("status_name", "已通过");
			} else if (a != null && (!isEmpty(a.getString("apply_info")) || !isEmpty(a.getString("name"))
					&& !isEmpty(a.getString("face")) && !isEmpty(a.getString("introduce")) && a.getJSONObject("theme") != null
					&& a.getJSONObject("theme").containsKey("1"))) {
				o.put("status", "1");
				o.put("status_name", "审核中");
			} else {
				o.put("status", "0");
				o.put("status_name", "未申请");
			}
			return o;
		});
	}

	/** The user's application row, made on first use; null when there is no such user. */
	private static JSONObject application(Db db, ApiServer.Request r) {
		String userId = r.get("user_id");
		if (db.find("users", "id", userId) == null) {
			return null;
		}
		JSONObject a = db.find("applications", "user_id", userId);
		if (a == null) {
			a = new JSONObject(true);
			a.put("user_id", userId);
			db.insert("applications", a);
		}
		return a;
	}

	/** An order as the app reads an OrderConsult: with its consultant and its user. */
	private static JSONObject order(Db db, JSONObject order) {
		JSONObject o = new JSONObject(true);
		o.putAll(order);
		if (ORDER_OFFLINE.equals(order.getString("order_type")) && status(order) == Integer.parseInt(ApiConsult.STATUS_PAID)) {
			o.put("status", status(STATUS_WAIT_CONSULT_CONFIRM, "等待顾问确认"));
		}
		for (String f : new String[] { "evaluate_id", "trade_status", "offline_trade_status" }) {
			if (o.get(f) == null) {
				o.put(f, f.endsWith("trade_status") ? "0" : "");
			}
		}
		JSONObject consultant = db.find("consultants", "id", order.getString("consult_id"));
		if (consultant != null) {
			// a copy each time: the same object twice in one answer would be written as a "$ref"
			JSONObject c = new JSONObject(true);
			c.putAll(consultant);
			o.put("consult", c);
		}
		JSONObject user = db.find("users", "id", order.getString("user_id"));
		if (user != null) {
			JSONObject u = new JSONObject(true);
			for (String f : ORDER_USER_FIELDS) {
				u.put(f, user.get(f));
			}
			o.put("user", u);
		}
		return o;
	}

	/** The order's status value as a number (0 when it has none). */
	private static int status(JSONObject order) {
		try {
			return Integer.parseInt(order.getJSONObject("status").getString("value"));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JSONObject status(int value, String name) {
		JSONObject o = new JSONObject(true);
		o.put("value", String.valueOf(value));
		o.put("name", name);
		return o;
	}

	private static JSONObject count(String type, int count) {
		JSONObject o = new JSONObject(true);
		o.put("type", type);
		o.put("count", String.valueOf(count));
		return o;
	}

	private static JSONObject record(String userId, String type, String typeName, BigDecimal money, String status,
			String statusName) {
		JSONObject row = new JSONObject(true);
		row.put("user_id", userId);
		row.put("type", type);
		row.put("type_name", typeName);
		row.put("money", money.toPlainString());
		row.put("status", status);
		row.put("status_name", statusName);
		row.put("create_time", now());
		return row;
	}

	private static JSONObject detail(String typeName, String statusName, String money, String createTime) {
		JSONObject o = new JSONObject(true);
		o.put("type_name", typeName);
		o.put("status_name", statusName);
		o.put("money", money);
		o.put("create_time", createTime);
		return o;
	}

	/** What the user's pending withdrawals hold. */
	private static BigDecimal frozen(Db db, String userId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject m : db.where("money_records", "user_id", userId)) {
			if ("2".equals(m.getString("type")) && "1".equals(m.getString("status"))) {
				sum = sum.add(money(m.getString("money")));
			}
		}
		return sum;
	}

	private static BigDecimal balance(JSONObject user) {
		BigDecimal b = money(user.getString("remain_money"));
		return b == null ? BigDecimal.ZERO : b;
	}

	/** A non-negative amount with at most two decimals, or null when the text is none. */
	private static BigDecimal money(String text) {
		try {
			BigDecimal m = new BigDecimal(text.trim());
			return m.signum() < 0 || m.scale() > 2 ? null : m;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static long time(JSONObject row) {
		try {
			return Long.parseLong(row.getString("create_time"));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
