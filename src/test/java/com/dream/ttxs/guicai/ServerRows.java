package com.dream.ttxs.guicai;

import java.util.Map;

/**
 * Reads the API replacement's stored rows from a test. The server runs outside Robolectric's
 * sandbox (see ServerTestCase), so its Db is reached through the system class loader and its rows
 * are read as plain Maps.
 */
public final class ServerRows {

	private ServerRows() {
	}

	/** The first row of the server's table whose field equals the value, or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> find(String table, String field, Object value) throws Exception {
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("guicai.server.ApiServer");
		Object running = server.getMethod("ensureStarted", int.class).invoke(null, ServerTestCase.PORT);
		Object db = server.getField("db").get(running);
		return (Map<String, Object>) db.getClass().getMethod("find", String.class, String.class, Object.class)
				.invoke(db, table, field, value);
	}

	/** Adds a row, given as JSON, to the server's table. */
	public static void insert(String table, String json) throws Exception {
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("guicai.server.ApiServer");
		Object db = server.getField("db").get(server.getMethod("ensureStarted", int.class).invoke(null, ServerTestCase.PORT));
		Object row = ClassLoader.getSystemClassLoader().loadClass("com.alibaba.fastjson.JSON")
				.getMethod("parseObject", String.class).invoke(null, json);
		db.getClass().getMethod("insert", String.class, row.getClass()).invoke(db, table, row);
	}
}
