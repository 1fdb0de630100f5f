/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on loopback that
 * answers the app's "api_..." form posts from the state it keeps (seed data from stubs/server/seed,
 * then what the requests store). Each Api* class in this package registers the endpoints of one
 * part of the app. Started by the tests and the start run; standalone: main(port).
 */
package guicai.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

	/** One endpoint: reads the request, returns the JSON answer (a JSONObject or text). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A request's form fields and uploaded files (multipart). */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, Upload> files = new HashMap<String, Upload>();
		public final String path;

		Request(String path) {
			this.path = path;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static ApiServer running;

	public final Db db;
	public final int port;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

	/** Starts the server on the port once per JVM; later calls return the running one. */
	public static synchronized ApiServer ensureStarted(int port) throws IOException {
		if (running == null) {
			running = new ApiServer(port);
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		ensureStarted(port);
		System.out.println("API replacement listening on http://127.0.0.1:" + port + "/");
	}

	public ApiServer(int port) throws IOException {
		this.port = port;
		this.db = Db.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		ApiCommon.register(this);
		ApiUser.register(this);
		ApiConsult.register(this);
		ApiCircle.register(this);
		ApiMe.register(this);
		ApiChat.register(this);
		http.start();
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The address the app reaches this server under, ending in "/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** Keeps an uploaded file and returns the URL it is served back from. */
	public String storeFile(Upload upload) {
		String name = db.nextId("files") + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		db.putFile(name, upload.data);
		return baseUrl() + "files/" + name;
	}

	public static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("app_return_flag", "success");
		return o;
	}

	public static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("app_return_flag", "fail");
		o.put("error_msg", message);
		return o;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			if (path.startsWith("files/") && db.getFile(path.substring(6)) != null) {
				body = db.getFile(path.substring(6));
				type = "application/octet-stream";
			} else {
				Request request = parse(ex, path);
				Endpoint endpoint = endpoints.get(path);
				if (endpoint == null) {
					code = 404;
					body = fail("no such endpoint: " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
				} else {
					Object answer;
					synchronized (db) {
						answer = endpoint.handle(request);
					}
					body = String.valueOf(answer instanceof JSONObject ? ((JSONObject) answer).toJSONString() : answer)
							.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = fail(String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Request parse(HttpExchange ex, String path) throws IOException {
		Request r = new Request(path);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, r.params);
		}
		byte[] body = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim(), r);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
		return r;
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				r.files.put(name.group(1), new Upload(file.group(1), bytes));
			} else {
				r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
