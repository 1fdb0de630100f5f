/*
 * Part of the backend stand-in (see ApiServer): the server's state. Tables are lists of JSON rows,
 * first loaded from every stubs/server/seed/*.json file (each holds {"table": [rows...]}; lists of
 * the same table are joined), then changed by the requests. Uploaded files are kept in memory.
 */
package guicai.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Loads the seed files from the folder named by -Dguicai.seed, or stubs/server/seed. */
	public static Db load() throws IOException {
		Db db = new Db();
		File dir = new File(System.getProperty("guicai.seed", "stubs/server/seed"));
		File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
		if (seeds == null) {
			throw new IOException("no seed folder at " + dir.getAbsolutePath());
		}
		Arrays.sort(seeds);
		for (File seed : seeds) {
			JSONObject content = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			for (String table : content.keySet()) {
				JSONArray rows = content.getJSONArray(table);
				for (int i = 0; i < rows.size(); i++) {
					db.table(table).add(rows.getJSONObject(i));
				}
			}
		}
		return db;
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row of the table whose field equals the value (compared as text), or null. */
	public JSONObject find(String table, String field, Object value) {
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	/** All rows of the table whose field equals the value (compared as text). */
	public List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.getString(field))) {
				found.add(row);
			}
		}
		return found;
	}

	/** A new id for the table, above every "id" that its rows already hold. */
	public String nextId(String table) {
		int max = ids.containsKey(table) ? ids.get(table) : 0;
		for (JSONObject row : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(row.getString("id")));
			} catch (NumberFormatException e) {
				// not a number: not counted
			}
		}
		ids.put(table, max + 1);
		return String.valueOf(max + 1);
	}

	/** Adds the row under a new "id" (unless it has one) and returns it. */
	public JSONObject insert(String table, JSONObject row) {
		if (row.getString("id") == null) {
			row.put("id", nextId(table));
		}
		table(table).add(row);
		return row;
	}

	/** The rows of one page: pages count from 1, with size rows each. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	byte[] getFile(String name) {
		return files.get(name);
	}
}
