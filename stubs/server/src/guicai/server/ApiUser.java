/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's account screens (api_user/*:
 * login, register, verify codes, binding a phone, passwords, interests, user info, encrypt codes).
 * Tables owned here: "users" (model.User fields: id, user_id, nick_name, true_name, face, sex,
 * phone, company, profession, info, sign_info, huanxin_user_name, huanxin_password,
 * interest_list; plus remain_money (wallet), and the fields never sent back: password_sha256,
 * login_type and open_id of a third-party account), "verify_codes" (phone, code:
 * the stand-in sends no SMS, the code is answered and kept here), "encrypt_codes" (user_id, type,
 * code: see checkEncryptKey).
 * The app sends passwords as typed; only their SHA-256 is stored.
 */
package guicai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

public class ApiUser {

	/** Login types the app sends: "1" phone and password, "2" Sina, "3" WeChat, "4" QQ. */
	static final String TYPE_PHONE = "1";

	/** Fields of a "users" row that are never answered. */
	static final List<String> HIDDEN = Arrays.asList("password_sha256", "login_type", "open_id");

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ApiServer s) {
		Db db = s.db;

		s.on("api_user/get_phone_verifi_code", r -> {
			String phone = r.get("phone").trim();
			if (!phone.matches("1\\d{10}")) {
				return ApiServer.fail("请输入正确的手机号");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JSONObject row = db.find("verify_codes", "phone", phone);
			if (row == null) {
				row = new JSONObject();
				row.put("phone", phone);
				db.table("verify_codes").add(row);
			}
			row.put("code", code);
			JSONObject o = ApiServer.ok();
			o.put("verifi_code", code);
			return o;
		});

		s.on("api_user/register", r -> {
			String phone = r.get("phone").trim();
			String password = r.get("password");
			if (phone.isEmpty() || password.isEmpty()) {
				return ApiServer.fail("请输入手机号和密码");
			}
			if (db.find("verify_codes", "phone", phone) == null) {
				return ApiServer.fail("请先获取验证码");
			}
			if (db.find("users", "phone", phone) != null) {
				return ApiServer.fail("该手机号已注册");
			}
			JSONObject user = newUser(db, r.get("nick_name"), "");
			user.put("phone", phone);
			user.put("password_sha256", sha256(password));
			user.put("login_type", TYPE_PHONE);
			db.table("verify_codes").remove(db.find("verify_codes", "phone", phone));
			return withUser(user, "0");
		});

		s.on("api_user/login", r -> {
			String type = r.get("type").isEmpty() ? TYPE_PHONE : r.get("type");
			JSONObject user;
			if (TYPE_PHONE.equals(type)) {
				String phone = r.get("phone").trim();
				if (phone.isEmpty() || r.get("password").isEmpty()) {
					return ApiServer.fail("请输入手机号码和密码");
				}
				user = db.find("users", "phone", phone);
				if (user == null) {
					return ApiServer.fail("该手机号未注册");
				}
				if (!sha256(r.get("password")).equals(user.getString("password_sha256"))) {
					return ApiServer.fail("密码错误");
				}
			} else {
				String openId = r.get("open_id").trim();
				if (openId.isEmpty()) {
					return ApiServer.fail("授权失败");
				}
				user = null;
				for (JSONObject row : db.where("users", "open_id", openId)) {
					if (type.equals(row.getString("login_type"))) {
						user = row;
					}
				}
				if (user == null) {
					user = newUser(db, "", r.get("three_face"));
					user.put("login_type", type);
					user.put("open_id", openId);
				}
			}
			return withUser(user, isEmpty(user.getString("phone")) ? "1" : "0");
		});

		s.on("api_user/binding_phone", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			String phone = r.get("phone").trim();
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			if (phone.isEmpty() || r.get("password").isEmpty()) {
				return ApiServer.fail("请输入手机号和密码");
			}
			if (db.find("verify_codes", "phone", phone) == null) {
				return ApiServer.fail("请先获取验证码");
			}
			JSONObject owner = db.find("users", "phone", phone);
			if (owner != null && owner != user) {
				return ApiServer.fail("该手机号已被其他账号绑定");
			}
			user.put("phone", phone);
			user.put("password_sha256", sha256(r.get("password")));
			if (!r.get("nick_name").trim().isEmpty()) {
				user.put("nick_name", r.get("nick_name").trim());
			}
			db.table("verify_codes").remove(db.find("verify_codes", "phone", phone));
			return withUser(user, "0");
		});

		s.on("api_user/update_password", r -> {
			String newPassword = r.get("new_password");
			if (newPassword.isEmpty()) {
				return ApiServer.fail("请输入新密码");
			}
			JSONObject user;
			if (TYPE_PHONE.equals(r.get("type"))) {
				// reset by a verified phone (forgotten password)
				String phone = r.get("phone").trim();
				user = db.find("users", "phone", phone);
				if (phone.isEmpty() || user == null) {
					return ApiServer.fail("该手机号未注册");
				}
				if (db.find("verify_codes", "phone", phone) == null) {
					return ApiServer.fail("请先获取验证码");
				}
				db.table("verify_codes").remove(db.find("verify_codes", "phone", phone));
			} else {
				user = db.find("users", "id", r.get("user_id"));
				if (user == null) {
					return ApiServer.fail("用户不存在");
				}
				if (!sha256(r.get("old_password")).equals(user.getString("password_sha256"))) {
					return ApiServer.fail("原密码错误");
				}
			}
			user.put("password_sha256", sha256(newPassword));
			return ApiServer.ok();
		});

		s.on("api_user/update_phone", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			String phone = r.get("phone").trim();
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			if (db.find("verify_codes", "phone", phone) == null) {
				return ApiServer.fail("请先获取验证码");
			}
			JSONObject owner = db.find("users", "phone", phone);
			if (owner != null && owner != user) {
				return ApiServer.fail("该手机号已被其他账号绑定");
			}
			user.put("phone", phone);
			db.table("verify_codes").remove(db.find("verify_codes", "phone", phone));
			return withUser(user, "0");
		});

		s.on("api_user/update_interest", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			JSONArray ids = new JSONArray();
			for (String id : r.get("interest_list").split("/")) {
				if (id.isEmpty()) {
					continue;
				}
				if (db.find("interests", "id", id) == null) {
					return ApiServer.fail("兴趣不存在");
				}
				ids.add(id);
			}
			if (ids.isEmpty()) {
				return ApiServer.fail("请选择兴趣");
			}
			user.put("interest_list", ids);
			return withUser(user, "0");
		});

		s.on("api_user/get_user_info", r -> {
			JSONObject user = db.find("users", "id", r.get("user_id"));
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			return withUser(user, null);
		});

		s.on("api_user/get_encrypt_code", r -> {
			if (db.find("users", "id", r.get("user_id")) == null) {
				return ApiServer.fail("请先登录");
			}
			if (r.get("key").isEmpty()) {
				return ApiServer.fail("非法请求");
			}
			int code = 1 + RANDOM.nextInt(999999);
			JSONObject row = new JSONObject();
			row.put("user_id", r.get("user_id"));
			row.put("type", r.get("type"));
			row.put("code", String.valueOf(code));
			db.table("encrypt_codes").add(row);
			JSONObject o = ApiServer.ok();
			o.put("code", code);
			return o;
		});
	}

	/**
	 * Checks a payment's key against the codes that api_user/get_encrypt_code gave this user for
	 * this type: the app sends Utils.makeEncrypt(code), the lowercase hex MD5 of the code's decimal
	 * text. A code that matches is used up.
	 */
	public static boolean checkEncryptKey(Db db, String userId, String type, String key) {
		for (JSONObject row : db.where("encrypt_codes", "user_id", userId)) {
			if (type.equals(row.getString("type")) && hex("MD5", row.getString("code")).equals(key)) {
				db.table("encrypt_codes").remove(row);
				return true;
			}
		}
		return false;
	}

	/** The row as the app reads a User: without the fields in HIDDEN. */
	public static JSONObject publicUser(JSONObject row) {
		JSONObject user = new JSONObject(true);
		for (String key : row.keySet()) {
			if (!HIDDEN.contains(key)) {
				user.put(key, row.get(key));
			}
		}
		return user;
	}

	private static JSONObject withUser(JSONObject user, String newUserFlag) {
		JSONObject o = ApiServer.ok();
		o.put("user", publicUser(user));
		if (newUserFlag != null) {
			o.put("new_user_flag", newUserFlag);
		}
		return o;
	}

	private static JSONObject newUser(Db db, String nickName, String face) {
		JSONObject user = new JSONObject(true);
		String id = db.nextId("users");
		user.put("id", id);
		user.put("user_id", id);
		user.put("nick_name", nickName == null ? "" : nickName.trim());
		user.put("face", face == null ? "" : face);
		user.put("sex", "");
		user.put("phone", "");
		user.put("huanxin_user_name", "user" + id);
		user.put("huanxin_password", hex("SHA-256", id + ":" + RANDOM.nextLong()).substring(0, 16));
		user.put("interest_list", new JSONArray());
		user.put("remain_money", "0");
		return db.insert("users", user);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty() || "null".equalsIgnoreCase(s);
	}

	static String sha256(String text) {
		return hex("SHA-256", text);
	}

	private static String hex(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
