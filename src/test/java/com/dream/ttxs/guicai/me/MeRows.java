package com.dream.ttxs.guicai.me;

import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.User;

import java.util.List;
import java.util.Map;

/**
 * The me tests' view of the API replacement's state (its Db is outside Robolectric's sandbox, so it
 * is reached through the system class loader and its rows are read as plain Maps), and the
 * sign-in of the seeded users of stubs/server/seed/me.json.
 */
final class MeRows {

	private MeRows() {
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> where(String table, String field, Object value) throws Exception {
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("guicai.server.ApiServer");
		Object db = server.getField("db").get(server.getMethod("ensureStarted", int.class).invoke(null, ServerTestCase.PORT));
		return (List<Map<String, Object>>) db.getClass().getMethod("where", String.class, String.class, Object.class)
				.invoke(db, table, field, value);
	}

	static Map<String, Object> find(String table, String field, Object value) throws Exception {
		List<Map<String, Object>> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Signs in a seeded user as the app holds it: MyApplication.user with the row's fields. */
	static User signIn(String userId) throws Exception {
		Map<String, Object> row = find("users", "id", userId);
		User user = new User();
		user.setId(userId);
		user.setUser_id(userId);
		user.setNick_name((String) row.get("nick_name"));
		user.setPhone((String) row.get("phone"));
		user.setSex((String) row.get("sex"));
		user.setSign_info((String) row.get("sign_info"));
		MyApplication.user = user;
		return user;
	}
}
