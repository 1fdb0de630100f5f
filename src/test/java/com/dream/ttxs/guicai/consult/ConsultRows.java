package com.dream.ttxs.guicai.consult;

import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The consult tests' view of the API replacement's state. The server runs outside Robolectric's
 * sandbox (see ServerTestCase): its Db is reached through the system class loader, its rows are
 * plain Maps.
 */
final class ConsultRows {

	private ConsultRows() {
	}

	private static Object db() throws Exception {
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("guicai.server.ApiServer");
		Object running = server.getMethod("ensureStarted", int.class).invoke(null, ServerTestCase.PORT);
		return server.getField("db").get(running);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> where(String table, String field, Object value) throws Exception {
		Object db = db();
		return new ArrayList<Map<String, Object>>((List<Map<String, Object>>) db.getClass()
				.getMethod("where", String.class, String.class, Object.class).invoke(db, table, field, value));
	}

	/** Signs in a user of these tests' own (added to the server once), with this wallet balance. */
	@SuppressWarnings("unchecked")
	static void signIn(String userId, String balance) throws Exception {
		if (where("users", "id", userId).isEmpty()) {
			Map<String, Object> row = (Map<String, Object>) ClassLoader.getSystemClassLoader()
					.loadClass("com.alibaba.fastjson.JSONObject").getConstructor().newInstance();
			row.put("id", userId);
			row.put("user_id", userId);
			row.put("nick_name", "用户" + userId);
			row.put("face", "");
			Object db = db();
			db.getClass().getMethod("insert", String.class, row.getClass()).invoke(db, "users", row);
		}
		where("users", "id", userId).get(0).put("remain_money", balance);
		User user = new User();
		user.setId(userId);
		user.setNick_name("用户" + userId);
		MyApplication.user = user;
	}

	/** Adds a row, given as JSON text, to a table of the server. */
	static void insert(String table, String json) throws Exception {
		Object row = ClassLoader.getSystemClassLoader().loadClass("com.alibaba.fastjson.JSON")
				.getMethod("parseObject", String.class).invoke(null, json);
		Object db = db();
		db.getClass().getMethod("insert", String.class, row.getClass()).invoke(db, table, row);
	}

	static String balance(String userId) throws Exception {
		return (String) where("users", "id", userId).get(0).get("remain_money");
	}

	static Consultant consultant(String id, String trueName) {
		Consultant consultant = new Consultant();
		consultant.setId(id);
		consultant.setTrue_name(trueName);
		return consultant;
	}
}
