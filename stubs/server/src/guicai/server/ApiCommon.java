/*
 * Part of the backend stand-in (see ApiServer): endpoints shared by the app's screens (api_common/*,
 * api_push/*, api_msg/*).
 * Account block (first in register): api_common/get_start_ad, api_common/get_interest and
 * api_push/upload_registration_id. Tables: "start_ads" (img_url: a seed file name under
 * seed/account-files or a full URL; start_time and end_time: epoch seconds as text, as the app's
 * cover table compares them; version_num; device), "interests" (model.Interest: id, name),
 * "registrations" (user_id, registration_id).
 */
package guicai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class ApiCommon {

	static void register(ApiServer s) {
		Db db = s.db;

		// ===================== account: start ad, interests, push id =====================
		loadSeedFiles(db, "account-files");

		s.on("api_common/get_start_ad", r -> {
			long now = System.currentTimeMillis() / 1000;
			int known = r.getInt("version_num", 0);
			JSONObject newest = null;
			for (JSONObject ad : db.table("start_ads")) {
				String device = ad.getString("device");
				boolean forDevice = device == null || device.isEmpty() || device.equals(r.get("device"));
				if (forDevice && Long.parseLong(ad.getString("end_time")) >= now
						&& (newest == null || ad.getIntValue("version_num") > newest.getIntValue("version_num"))) {
					newest = ad;
				}
			}
			if (newest == null) {
				return ApiServer.fail("暂无广告");
			}
			if (newest.getIntValue("version_num") <= known) {
				return ApiServer.fail("广告已是最新");
			}
			String url = newest.getString("img_url");
			JSONObject o = ApiServer.ok();
			o.put("img_url", url.startsWith("http") ? url : s.baseUrl() + "files/" + url);
			o.put("start_time", newest.getString("start_time"));
			o.put("end_time", newest.getString("end_time"));
			o.put("version_num", newest.getString("version_num"));
			return o;
		});

		s.on("api_common/get_interest", r -> {
			JSONArray list = new JSONArray();
			list.addAll(db.table("interests"));
			if (list.isEmpty()) {
				return ApiServer.fail("暂无兴趣");
			}
			JSONObject o = ApiServer.ok();
			o.put("type", list);
			return o;
		});

		s.on("api_push/upload_registration_id", r -> {
			String userId = r.get("user_id");
			String registrationId = r.get("registration_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("用户不存在");
			}
			if (registrationId.isEmpty()) {
				return ApiServer.fail("registration_id为空");
			}
			JSONObject row = db.find("registrations", "user_id", userId);
			if (row == null) {
				row = new JSONObject();
				row.put("user_id", userId);
				db.table("registrations").add(row);
			}
			row.put("registration_id", registrationId);
			return ApiServer.ok();
		});
		// ===================== end of account block =====================

		// ===================== main: update check, ads, messages =====================
		// Tables: "app_versions" (model.AppVersion fields; down_url is a path under this server),
		// "ads" (model.Advertisement fields, plus inner_img and consult_ids for a type-2 ad),
		// "messages" (model.PushNotification rows; status "1" unread, "2" read).
		s.on("api_common/check_update", r -> checkUpdate(s, r));
		s.on("api_common/get_app_ad", r -> appAds(s));
		s.on("api_common/get_type2_ad", r -> type2Ad(s, r));
		s.on("api_msg/get_user_msg", r -> userMessages(s, r));
		s.on("api_msg/flag_see_msg", r -> flagSeeMessage(s, r));
	}

	/** Stores the files of a seed folder (stubs/server/seed/NAME) so that files/NAME serves them. */
	private static void loadSeedFiles(Db db, String folder) {
		File[] files = new File(System.getProperty("guicai.seed", "stubs/server/seed"), folder).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			try {
				db.putFile(f.getName(), Files.readAllBytes(f.toPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 检查更新: the newest of the stored app versions, if it is above the caller's version_num */
	private static JSONObject checkUpdate(ApiServer s, ApiServer.Request r) {
		int current = r.getInt("version_num", 0);
		JSONObject newest = null;
		for (JSONObject version : s.db.table("app_versions")) {
			if (newest == null || version.getIntValue("version_num") > newest.getIntValue("version_num")) {
				newest = version;
			}
		}
		if (newest == null || newest.getIntValue("version_num") <= current) {
			JSONObject answer = ApiServer.fail("已是最新版本");
			answer.put("version_num", newest == null ? current : newest.getIntValue("version_num"));
			return answer;
		}
		JSONObject answer = ApiServer.ok();
		answer.put("version_num", newest.getIntValue("version_num"));
		answer.put("versionName", newest.getString("versionName"));
		answer.put("down_url", served(s, newest.getString("down_url")));
		answer.put("file_size", newest.getLongValue("file_size"));
		answer.put("update_info", newest.getString("update_content"));
		answer.put("update_content", newest.getString("update_content"));
		return answer;
	}

	/** 首页广告: the stored ads as a list of Advertisement */
	private static String appAds(ApiServer s) {
		JSONArray ads = new JSONArray();
		for (JSONObject ad : s.db.table("ads")) {
			JSONObject item = new JSONObject(true);
			item.put("id", ad.getString("id"));
			item.put("type", ad.getString("type"));
			item.put("title", ad.getString("title"));
			item.put("exter_img", served(s, ad.getString("exter_img")));
			item.put("jump_url", served(s, ad.getString("jump_url")));
			ads.add(item);
		}
		return ads.toJSONString();
	}

	/** A seed path is answered as a URL of this server; empty stays empty, a full URL stays. */
	private static String served(ApiServer s, String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : s.baseUrl() + path;
	}

	/** 专题广告: the consultants that a type-2 ad recommends, and its inner picture */
	private static JSONObject type2Ad(ApiServer s, ApiServer.Request r) {
		JSONObject ad = s.db.find("ads", "id", r.get("id"));
		if (ad == null || !"2".equals(ad.getString("type"))) {
			return ApiServer.fail("专题不存在");
		}
		JSONArray consults = new JSONArray();
		JSONArray ids = ad.getJSONArray("consult_ids");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject consult = s.db.find("consultants", "id", ids.getString(i));
			if (consult != null) {
				consults.add(ApiConsult.consultant(s.db, consult));
			}
		}
		JSONObject answer = ApiServer.ok();
		answer.put("consult", consults);
		answer.put("inner_img", served(s, ad.getString("inner_img")));
		return answer;
	}

	/** Messages per page of api_msg/get_user_msg. */
	static final int MESSAGE_PAGE_SIZE = 10;

	/** 推送消息列表: the user's messages, newest first, a page of MESSAGE_PAGE_SIZE */
	private static JSONObject userMessages(ApiServer s, ApiServer.Request r) {
		String userId = r.get("user_id");
		if (userId.isEmpty() || s.db.find("users", "id", userId) == null) {
			return ApiServer.fail("用户不存在");
		}
		List<JSONObject> messages = s.db.where("messages", "receive_user_id", userId);
		messages.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
		JSONObject answer = ApiServer.ok();
		answer.put("msg", Db.page(messages, r.getInt("current_num", 1), MESSAGE_PAGE_SIZE));
		return answer;
	}

	/** 消息已读: list_id is one message of the user, or -1 for all of them */
	private static JSONObject flagSeeMessage(ApiServer s, ApiServer.Request r) {
		String userId = r.get("user_id");
		String listId = r.get("list_id");
		List<JSONObject> messages = s.db.where("messages", "receive_user_id", userId);
		if (!"-1".equals(listId)) {
			messages.removeIf(m -> !listId.equals(m.getString("id")));
			if (messages.isEmpty()) {
				return ApiServer.fail("消息不存在");
			}
		}
		for (JSONObject message : messages) {
			message.put("status", "2");
		}
		return ApiServer.ok();
	}
}
