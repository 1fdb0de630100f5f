/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's circle and discover tabs
 * (api_circle/*, api_find/rock_game). Each consultant's theme ("themes") has its circle, whose
 * circle_id is the theme's id. Tables owned here: "circle_members" (circle_id, user_id),
 * "circle_statuses" (the dynamics), "status_comments", "status_praises", "shares" (strategies and
 * files of a circle, ShareModel rows with circle_id), "rock_games" (shakes per user and day).
 * Read here: "users", "consultants", "themes", "rewards".
 */
package guicai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiCircle {

	/** The page number that the app sends for a first page (MyApplication.DEFAULT_PAGE_START). */
	static final int FIRST_PAGE = 1;
	static final int PAGE_SIZE = 10;
	/** Comments shown under each dynamic of a circle's list. */
	static final int COMMENT_PREVIEW = 3;
	/** Shakes a user has per day. */
	static final int SHAKES_PER_DAY = 3;

	static void register(ApiServer s) {
		Db db = s.db;
		loadSeedFiles(db);

		s.on("api_circle/my_circle", r -> {
			String userId = r.get("user_id");
			JSONArray mine = new JSONArray();
			JSONArray recommend = new JSONArray();
			for (JSONObject theme : db.table("themes")) {
				JSONObject c = circleModel(db, theme);
				if (isMember(db, theme.getString("id"), userId)) {
					mine.add(c);
				} else {
					recommend.add(c);
				}
			}
			JSONObject o = ApiServer.ok();
			o.put("circle", mine);
			JSONObject rec = new JSONObject(true);
			rec.put("recommend", recommend);
			o.put("recommend", rec);
			return o;
		});

		s.on("api_circle/find_circle_or_theme", r -> {
			String id = r.get("circle_id").isEmpty() ? r.get("theme_id") : r.get("circle_id");
			JSONObject theme = db.find("themes", "id", id);
			if (theme == null) {
				return ApiServer.fail("圈子不存在");
			}
			JSONObject o = ApiServer.ok();
			o.put("circle", circleModel(db, theme));
			o.put("theme", theme);
			return o;
		});

		s.on("api_circle/home", r -> {
			String circleId = r.get("theme_id");
			JSONObject circle = db.find("themes", "id", circleId);
			if (circle == null) {
				return ApiServer.fail("圈子不存在");
			}
			boolean joined = isMember(db, circleId, r.get("current_user_id"));
			List<JSONObject> members = members(db, circleId);
			JSONObject o = ApiServer.ok();
			o.put("user", db.find("consultants", "id", circle.getString("consult_id")));
			o.put("member", Db.page(members, 1, PAGE_SIZE));
			o.put("member_total", String.valueOf(members.size()));
			o.put("is_join", joined ? "1" : "0");
			// strategies and files are shown to the circle's members only
			JSONObject share = new JSONObject(true);
			share.put("visible", joined);
			share.put("share", joined ? shares(s, db, circleId) : new JSONArray());
			o.put("share", share);
			JSONObject status = new JSONObject(true);
			status.put("status", Db.page(statuses(db, circleId), 1, PAGE_SIZE));
			o.put("status", status);
			return o;
		});

		s.on("api_circle/get_circle_member", r -> {
			String circleId = r.get("theme_id");
			JSONObject circle = db.find("themes", "id", circleId);
			if (circle == null) {
				return ApiServer.fail("圈子不存在");
			}
			String consultId = circle.getString("consult_id");
			JSONObject o = ApiServer.ok();
			o.put("member", Db.page(members(db, circleId), page(r), PAGE_SIZE));
			o.put("consult_info", db.find("consultants", "id", consultId));
			return o;
		});

		s.on("api_circle/get_circle_status", r -> {
			String circleId = r.get("theme_id");
			if (db.find("themes", "id", circleId) == null) {
				return ApiServer.fail("圈子不存在");
			}
			JSONObject o = ApiServer.ok();
			o.put("status", Db.page(statuses(db, circleId), page(r), PAGE_SIZE));
			return o;
		});

		s.on("api_circle/join_circle", r -> {
			String userId = r.get("user_id");
			String circleId = r.get("circle_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			if (db.find("themes", "id", circleId) == null) {
				return ApiServer.fail("圈子不存在");
			}
			if (isMember(db, circleId, userId)) {
				return ApiServer.fail("您已经加入该圈子");
			}
			JSONObject row = new JSONObject(true);
			row.put("circle_id", circleId);
			row.put("user_id", userId);
			row.put("create_time", now());
			db.insert("circle_members", row);
			JSONObject o = ApiServer.ok();
			o.put("circle", member(db, row));
			return o;
		});

		s.on("api_circle/send_status_photo", r -> {
			ApiServer.Upload upload = r.files.get("upload_file");
			if (db.find("users", "id", r.get("user_id")) == null) {
				return ApiServer.fail("请先登录");
			}
			if (upload == null || upload.data.length == 0) {
				return ApiServer.fail("请选择图片");
			}
			JSONObject o = ApiServer.ok();
			o.put("img_url", s.storeFile(upload));
			return o;
		});

		s.on("api_circle/send_status", r -> {
			String userId = r.get("user_id");
			String circleId = r.get("circle_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			if (db.find("themes", "id", circleId) == null) {
				return ApiServer.fail("圈子不存在");
			}
			if (r.get("content").trim().isEmpty()) {
				return ApiServer.fail("请输入状态内容");
			}
			JSONObject row = new JSONObject(true);
			row.put("id", db.nextId("circle_statuses"));
			row.put("status_id", row.getString("id"));
			row.put("circle_id", circleId);
			row.put("user_id", userId);
			row.put("city_name", r.get("city_name"));
			row.put("content", r.get("content"));
			JSONArray imgs = new JSONArray();
			for (String img : r.get("img_list").split(",")) {
				if (!img.trim().isEmpty()) {
					imgs.add(img.trim());
				}
			}
			row.put("img_arr", imgs);
			row.put("create_time", now());
			db.table("circle_statuses").add(0, row);
			JSONObject o = ApiServer.ok();
			o.put("id", row.getString("status_id"));
			return o;
		});

		s.on("api_circle/status_page", r -> {
			JSONObject status = db.find("circle_statuses", "status_id", r.get("circle_status_id"));
			if (status == null) {
				return ApiServer.fail("动态不存在");
			}
			JSONObject o = ApiServer.ok();
			o.put("status", dynamic(db, status));
			JSONObject comment = new JSONObject(true);
			comment.put("comment", Db.page(comments(db, status.getString("status_id")), 1, PAGE_SIZE));
			o.put("comment", comment);
			return o;
		});

		s.on("api_circle/get_status_comment", r -> {
			String statusId = r.get("circle_status_id");
			if (db.find("circle_statuses", "status_id", statusId) == null) {
				return ApiServer.fail("动态不存在");
			}
			JSONObject o = ApiServer.ok();
			o.put("comment", Db.page(comments(db, statusId), page(r), PAGE_SIZE));
			return o;
		});

		s.on("api_circle/click_agree", r -> {
			String userId = r.get("user_id");
			String type = r.get("type");
			String statusId = r.get("circle_status_id");
			String commentId = "2".equals(type) ? r.get("status_comment_id") : "";
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			if (db.find("circle_statuses", "status_id", statusId) == null
					|| ("2".equals(type) && db.find("status_comments", "status_comment_id", commentId) == null)) {
				return ApiServer.fail("动态不存在");
			}
			for (JSONObject p : db.where("status_praises", "user_id", userId)) {
				if (statusId.equals(p.getString("circle_status_id"))
						&& commentId.equals(p.getString("status_comment_id"))) {
					return ApiServer.fail("您已经赞过了");
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("user_id", userId);
			row.put("circle_status_id", statusId);
			row.put("status_comment_id", commentId);
			row.put("create_time", now());
			db.insert("status_praises", row);
			return ApiServer.ok();
		});

		s.on("api_circle/status_comment", r -> {
			String userId = r.get("user_id");
			String type = r.get("type");
			String statusId = r.get("circle_status_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			if (db.find("circle_statuses", "status_id", statusId) == null) {
				return ApiServer.fail("动态不存在");
			}
			String toCommentId = null;
			if ("2".equals(type)) {
				JSONObject to = db.find("status_comments", "status_comment_id", r.get("status_comment_id"));
				if (to == null || !statusId.equals(to.getString("circle_status_id"))) {
					return ApiServer.fail("评论不存在");
				}
				toCommentId = to.getString("status_comment_id");
			}
			if (r.get("content").trim().isEmpty()) {
				return ApiServer.fail("请输入评论内容");
			}
			JSONObject row = new JSONObject(true);
			row.put("id", db.nextId("status_comments"));
			row.put("status_comment_id", row.getString("id"));
			row.put("circle_status_id", statusId);
			row.put("user_id", userId);
			row.put("type", "2".equals(type) ? "2" : "1");
			row.put("to_comment_id", toCommentId);
			row.put("content", r.get("content"));
			row.put("city_name", r.get("city_name"));
			row.put("create_time", now());
			db.table("status_comments").add(0, row);
			JSONObject o = ApiServer.ok();
			o.put("id", row.getString("status_comment_id"));
			return o;
		});

		s.on("api_circle/sigle_share", r -> {
			JSONObject share = db.find("shares", "id", r.get("id"));
			boolean file = "1".equals(r.get("type"));
			if (share == null || file != isFile(share)) {
				return ApiServer.fail(file ? "资料不存在" : "攻略不存在");
			}
			JSONArray rewarders = new JSONArray();
			for (JSONObject reward : rewards(db, share)) {
				// a reward row without a user keeps the rewarder's name and face itself
				JSONObject user = db.find("users", "id", reward.getString("user_id"));
				JSONObject m = new JSONObject(true);
				m.put("user_id", reward.getString("user_id"));
				m.put("nick_name", user == null ? reward.getString("user_nick_name") : user.getString("nick_name"));
				m.put("face", user == null ? reward.getString("user_face") : user.getString("face"));
				rewarders.add(m);
			}
			JSONObject o = ApiServer.ok();
			o.put("info", shareModel(s, db, share));
			o.put("type", file ? "1" : "2");
			JSONObject reward = new JSONObject(true);
			reward.put("user", rewarders);
			o.put("reward", reward);
			return o;
		});

		s.on("api_find/rock_game", r -> {
			String userId = r.get("current_user_id");
			if (db.find("users", "id", userId) == null) {
				return ApiServer.fail("请先登录");
			}
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			JSONObject game = null;
			for (JSONObject g : db.where("rock_games", "user_id", userId)) {
				if (day.equals(g.getString("day"))) {
					game = g;
				}
			}
			if (game == null) {
				game = new JSONObject(true);
				game.put("user_id", userId);
				game.put("day", day);
				game.put("times", 0);
				game.put("got", new JSONArray());
				db.insert("rock_games", game);
			}
			int times = game.getIntValue("times");
			if (times >= SHAKES_PER_DAY) {
				JSONObject o = ApiServer.fail("今天机会已用完，客官明日再来~");
				o.put("game_flag", "over");
				return o;
			}
			// each shake opens a strategy or file that the user has not got today
			JSONArray got = game.getJSONArray("got");
			JSONObject found = null;
			for (JSONObject share : db.table("shares")) {
				if (!got.contains(share.getString("id"))) {
					found = share;
					break;
				}
			}
			game.put("times", times + 1);
			JSONObject o = ApiServer.ok();
			o.put("times", times + 1);
			if (found != null) {
				got.add(found.getString("id"));
				o.put("share", shareModel(s, db, found));
			}
			return o;
		});
	}

	/** Stores the seed's files (stubs/server/seed/circle-files) so the shares' url serve them. */
	private static void loadSeedFiles(Db db) {
		File dir = new File(System.getProperty("guicai.seed", "stubs/server/seed"), "circle-files");
		File[] files = dir.listFiles();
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

	private static int page(ApiServer.Request r) {
		return r.getInt("current_num", FIRST_PAGE) - FIRST_PAGE + 1;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static boolean isMember(Db db, String circleId, String userId) {
		for (JSONObject m : db.where("circle_members", "circle_id", circleId)) {
			if (m.getString("user_id").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isFile(JSONObject share) {
		return "files".equals(share.getString("type")) || "1".equals(share.getString("type"));
	}

	/** CircleModel of a theme's circle: the theme's title, its consultant's face and interest, its member count. */
	private static JSONObject circleModel(Db db, JSONObject theme) {
		JSONObject c = new JSONObject(true);
		c.put("circle_id", theme.getString("id"));
		c.put("title", theme.getString("title"));
		JSONObject consultant = db.find("consultants", "id", theme.getString("consult_id"));
		if (consultant != null) {
			c.put("icon", consultant.getString("face"));
			c.put("interest_id", consultant.getString("interest_id"));
			c.put("interest_name", consultant.getString("interest_name"));
		}
		c.put("circle_user_num", String.valueOf(db.where("circle_members", "circle_id", theme.getString("id")).size()));
		return c;
	}

	/** CircleMemberModel of a circle_members row, from the member's user row. */
	private static JSONObject member(Db db, JSONObject row) {
		JSONObject m = new JSONObject(true);
		m.put("circle_id", row.getString("circle_id"));
		m.put("user_id", row.getString("user_id"));
		JSONObject user = db.find("users", "id", row.getString("user_id"));
		if (user != null) {
			m.put("nick_name", user.getString("nick_name"));
			m.put("true_name", user.getString("true_name"));
			m.put("face", user.getString("face"));
			m.put("info", user.getString("info"));
		}
		return m;
	}

	/** Members of a circle, the latest joined first. */
	private static List<JSONObject> members(Db db, String circleId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : db.where("circle_members", "circle_id", circleId)) {
			list.add(0, member(db, row));
		}
		return list;
	}

	/** ShareModel of a share row: its file url made absolute, its reward count. */
	private static JSONObject shareModel(ApiServer s, Db db, JSONObject share) {
		JSONObject o = new JSONObject(true);
		o.putAll(share);
		String url = share.getString("url");
		if (url != null && !url.isEmpty() && !url.startsWith("http")) {
			o.put("url", s.baseUrl() + url);
		}
		o.put("reward_num", String.valueOf(rewards(db, share).size()));
		return o;
	}

	private static JSONArray shares(ApiServer s, Db db, String circleId) {
		JSONArray list = new JSONArray();
		for (JSONObject share : db.where("shares", "circle_id", circleId)) {
			list.add(shareModel(s, db, share));
		}
		return list;
	}

	/** Rewards paid for a share: type "2" with files_id for a file, type "3" with strategy_id for a strategy. */
	private static List<JSONObject> rewards(Db db, JSONObject share) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String id = share.getString("id");
		for (JSONObject reward : db.table("rewards")) {
			if (isFile(share) ? "2".equals(reward.getString("type")) && id.equals(reward.getString("files_id"))
					: "3".equals(reward.getString("type")) && id.equals(reward.getString("strategy_id"))) {
				list.add(reward);
			}
		}
		return list;
	}

	/** Sets the author's nick name, face, company and profession on a dynamic or comment. */
	private static void putAuthor(Db db, JSONObject o, String userId) {
		JSONObject user = db.find("users", "id", userId);
		if (user != null) {
			o.put("user_nick_name", user.getString("nick_name"));
			o.put("user_face", user.getString("face"));
			o.put("user_company", user.getString("company"));
			o.put("user_profession", user.getString("profession"));
		}
	}

	private static int praises(Db db, String statusId, String commentId) {
		int n = 0;
		for (JSONObject p : db.where("status_praises", "circle_status_id", statusId)) {
			if (commentId.equals(p.getString("status_comment_id"))) {
				n++;
			}
		}
		return n;
	}

	/** Comments of a dynamic as DynamicComment, the latest first. */
	private static List<JSONObject> comments(Db db, String statusId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : db.where("status_comments", "circle_status_id", statusId)) {
			JSONObject c = new JSONObject(true);
			c.putAll(row);
			putAuthor(db, c, row.getString("user_id"));
			if (row.getString("to_comment_id") != null) {
				JSONObject to = db.find("status_comments", "status_comment_id", row.getString("to_comment_id"));
				if (to != null) {
					JSONObject toUser = db.find("users", "id", to.getString("user_id"));
					c.put("to_comment_user_id", to.getString("user_id"));
					c.put("to_comment_user_nick_name", toUser == null ? null : toUser.getString("nick_name"));
				}
			}
			c.put("agree_count", String.valueOf(praises(db, statusId, row.getString("status_comment_id"))));
			list.add(c);
		}
		return list;
	}

	/** A dynamic as the app's Dynamic: author, praise and comment totals, first comments. */
	private static JSONObject dynamic(Db db, JSONObject status) {
		String statusId = status.getString("status_id");
		JSONObject d = new JSONObject(true);
		d.putAll(status);
		putAuthor(db, d, status.getString("user_id"));
		List<JSONObject> comments = comments(db, statusId);
		d.put("status_agree_total", String.valueOf(praises(db, statusId, "")));
		d.put("status_comment_total", String.valueOf(comments.size()));
		d.put("status_comment", Db.page(comments, 1, COMMENT_PREVIEW));
		// "1" once the circle's consultant has commented on it
		String consultUser = consultantUserId(db, status.getString("circle_id"));
		String answered = "0";
		for (JSONObject c : comments) {
			if (consultUser != null && consultUser.equals(c.getString("user_id"))) {
				answered = "1";
			}
		}
		d.put("is_consult_comment", answered);
		return d;
	}

	/** Dynamics of a circle, the latest first. */
	private static List<JSONObject> statuses(Db db, String circleId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject status : db.where("circle_statuses", "circle_id", circleId)) {
			list.add(dynamic(db, status));
		}
		return list;
	}

	/** The user id of the consultant who leads the circle. */
	private static String consultantUserId(Db db, String circleId) {
		JSONObject circle = db.find("themes", "id", circleId);
		JSONObject consultant = circle == null ? null : db.find("consultants", "id", circle.getString("consult_id"));
		return consultant == null ? null : consultant.getString("user_id");
	}
}
