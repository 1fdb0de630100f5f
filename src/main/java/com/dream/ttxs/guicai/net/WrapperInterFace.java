/*
 * Static wrappers for the app's HTTP API: each method builds an endpoint URL from BASE_URL, packs
 * its arguments into a form-field HashMap, and hands both to JsonParseToString. A few list and
 * lookup calls take no arguments and use the helper's GET variant. Every method returns the
 * server's response text unchanged, or whatever the helper returned, including null. The three
 * image uploads instead build their own multipart POST with Apache HttpClient, reusing the
 * helper's timeout values. The only shared state is the set of static URL constants and
 * DEFAULT_VERSION_NUM.
 */
package com.dream.ttxs.guicai.net;

import android.text.TextUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class WrapperInterFace {
	public static final String BASE_URL = System.getProperty("guicai.base_url", "https://api.consult-app.example/");
	/**
	 * Web-site root, resolved the same way as BASE_URL from its own system property when the class
	 * loads.
	 */
	public static final String BASE_URL_WEB = System.getProperty("guicai.base_url_web", "https://www.consult-app.example/");
	/**
	 * Not final, so any class can reassign it at runtime; it starts as "0".
	 */
	public static String DEFAULT_VERSION_NUM = "0";

	/**
	 * No parameters, so this uses the helper's GET variant on the bare URL. The null check returns
	 * the helper's value in both branches, so a null from the helper reaches the caller as null.
	 */
	public static String getInterestList() throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_common/get_interest";

		String json = JsonParseToString.getStingWebServiceGet(url);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 检查更新信息 */
	public static String checkUpdate(String versionNum) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_common/check_update";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version_num", versionNum);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ********************用户接口**********************************

	/** 获取授权码 */
	public static String getEncryptCode(String userId, String type, String key) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/get_encrypt_code";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("type", type);
		params.put("key", key);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取封面接口 */
	public static String getCoverPage(String versionNum, String device) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_common/get_start_ad";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version_num", versionNum);
		params.put("device", device);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 圈子内请求圈子数据 */
	public static String getCircleInfo(String circleId, String themeId) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_circle/find_circle_or_theme";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("circle_id", circleId);
		params.put("theme_id", themeId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取短信验证码 */
	public static String getPhoneVerifyCode(String phone) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/get_phone_verifi_code";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 用户通过手机号码注册 */
	public static String registerByPhoneNum(String type, String phone, String pwd, String nickname) throws JSONException,
			ConnectTimeoutException {
		String url = BASE_URL + "api_user/register";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("phone", phone);
		params.put("password", pwd);
		params.put("nick_name", nickname);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 用户登录 */
	public static String login(String phone, String pwd, String openId, String type,
			String avatar) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/login";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("phone", phone);
		params.put("password", pwd);
		params.put("open_id", openId.toUpperCase());
		params.put("three_face", avatar);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 更改手机号码 */
	public static String updatePhone(String userId, String phone) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/update_phone";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("phone", phone);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 更改密码 */
	public static String updatePassword(String type, String userId, String oldPassword, String newPassword,
			String phone) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/update_password";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("user_id", userId);
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		params.put("phone", phone);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 更改兴趣 */
	public static String updateInterest(String userId, String interestList) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/update_interest";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("interest_list", interestList);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 绑定手机号码 */
	public static String bindPhone(String userId, String phone, String password, String nickname)
			throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/binding_phone";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("phone", phone);
		params.put("password", password);
		params.put("nick_name", nickname);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取用户信息 */
	public static String getUserInfo(String userId) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user/get_user_info";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ****************用户个人中心************************
	/** 设置头像 */
	public static String setAvatar(String userId, File file) throws JSONException, ConnectTimeoutException {
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, JsonParseToString.timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, JsonParseToString.timeoutSocket);

		// A new client is created for each call and its connection manager is shut down in the
		// finally block, so no connections outlive the call.
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		String strResult = "";
		try {
			// URLEncoder.encode throws NullPointerException for a null userId. The generic catch
			// below swallows it, so the method returns "" without sending anything.
			String url = WrapperInterFace.BASE_URL + "api_user_center/set_face?user_id="
					+ URLEncoder.encode(userId, "UTF-8");
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.addHeader("charset", HTTP.UTF_8);

			// ************************设置表单数据***************************
			MultipartEntity entity = new MultipartEntity();
			if (file != null && file.exists()) {
				FileBody floderBody = new FileBody(file);
				// The server reads the image from the multipart part named upload_file; the same
				// name is used by the other two upload methods.
				entity.addPart("upload_file", floderBody);
			}
			httpRequest.setEntity(entity);

			System.out.println("http request header=" + httpRequest.getAllHeaders().toString());
			System.out.println("http request params=" + httpRequest.getURI().toString());

			// Blocks until the server answers or a timeout fires; the body is decoded as UTF-8.
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// Timeouts are rethrown as a fresh ConnectTimeoutException so callers can tell them
			// apart. Any other failure is only printed, and strResult stays "", so callers must
			// treat an empty string as failure.
			throw new ConnectTimeoutException();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		System.out.println("JsonParseToString,strResult=" + strResult);

		return strResult;
	}

	/** 获取未读消息数 */
	public static String getUnreadMessageCount(String userId) throws JSONException, ConnectTimeoutException {
		// The center endpoint is queried with only user_id; the unread count is part of its reply.
		String url = BASE_URL + "api_user_center/center";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取用户账户余额 */
	public static String getAccountRemainMoney(String userId) throws JSONException, ConnectTimeoutException {
		// Reads the balance for one user; the amount is in the returned text, not parsed here.
		String url = BASE_URL + "api_user_center/get_account_remain_money";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取用户订单 */
	public static String getMyOrder(String userId, String type) throws JSONException, ConnectTimeoutException {
		// type filters which orders the server lists, and is passed through as given.
		String url = BASE_URL + "api_user_center/get_my_order";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("type", type);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取订单信息 */
	public static String getOrderInfo(String orderId) throws JSONException, ConnectTimeoutException {
		// Uses the user-center endpoint with field order_id. getOrderInfoOrderId below hits the
		// order module with a differently named field.
		String url = BASE_URL + "api_user_center/get_order_info";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 充值 */
	public static String rechargeMoney(String userId, String recharge, String key) throws JSONException,
			ConnectTimeoutException {
		String url = BASE_URL + "api_user_center/recharge_money";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("money", recharge);
		params.put("key", key);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 提现 */
	public static String withdrawMoney(String userId, String money, String bankName, String bankNum, String phone,
			String name) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user_center/withdraw_money";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("money", money);
		params.put("bank", bankName);
		params.put("card_number", bankNum);
		params.put("phone", phone);
		params.put("true_name", name);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取用户账户记录 */
	public static String getAccountMoneyDetail(String userId) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user_center/get_account_money_detail";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 反馈建议 */
	public static String feedback(String userId, String content) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_user_center/feedback";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("content", content);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 设置个人信息 */
	public static String setPersonInfo(String userId, String nickname, String sex, String company, String profession,
			String info) throws JSONException, ConnectTimeoutException {
		// Only user_id is mandatory. Each optional field is added only when it is non-empty and
		// not the text "null" in any case, so the server sees just the fields being changed. For
		// example, nickname "NULL" or "" is omitted, while "Li" is sent as nick_name.
		String url = BASE_URL + "api_user_center/modify_user_info";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		if (!TextUtils.isEmpty(nickname) && !"null".equalsIgnoreCase(nickname)) {
			params.put("nick_name", nickname);
		}
		if (!TextUtils.isEmpty(sex) && !"null".equalsIgnoreCase(sex)) {
			params.put("sex", sex);
		}
		if (!TextUtils.isEmpty(company) && !"null".equalsIgnoreCase(company)) {
			params.put("company", company);
		}
		if (!TextUtils.isEmpty(profession) && !"null".equalsIgnoreCase(profession)) {
			params.put("profession", profession);
		}
		if (!TextUtils.isEmpty(info) && !"null".equalsIgnoreCase(info)) {
			params.put("sign_info", info);
		}

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ******************顾问申请开始*******************
	/** 申请成为顾问 */
	public static String applyConsult(String userId, String info) throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_consult/apply_consult";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("apply_info", info);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 设置顾问基本信息 */
	public static String applyConsultBaseInfo(String userId, String name, String company, String profession,
			String phone, String provinceId, String cityId, String interestList, String info) throws JSONException,
			ConnectTimeoutException {
		String url = BASE_URL + "api_consult/apply_base_info";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("name", name);
		params.put("company", company);
		params.put("profession", profession);
		params.put("phone", phone);
		params.put("province_id", provinceId);
		params.put("city_id", cityId);
		params.put("interest_list", interestList);
		params.put("info", info);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 设置顾问介绍 */
	public static String applyConsultIntroduce(String userId, String info) throws JSONException,
			ConnectTimeoutException {
		String url = BASE_URL + "api_consult/apply_introduce";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("introduce", info);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 申请圈子主题 */
	public static String applyConsultTheme(String userId, String oldThemeId, String themeName, String themeContent)
			throws JSONException, ConnectTimeoutException {
		String url = BASE_URL + "api_consult/apply_theme";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		if (!TextUtils.isEmpty(oldThemeId) && !"null".equalsIgnoreCase(oldThemeId)) {
			params.put("theme_id", oldThemeId);
		}
		params.put("theme_name", themeName);
		params.put("theme_info", themeContent);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 上传顾问头像 */
	public static String applyConsultAvatar(String userId, String avatarPath) throws JSONException,
			ConnectTimeoutException {
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, JsonParseToString.timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, JsonParseToString.timeoutSocket);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		String strResult = "";
		try {
			String url = WrapperInterFace.BASE_URL + "api_consult/apply_face?user_id="
					+ URLEncoder.encode(userId, "UTF-8");
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.addHeader("charset", HTTP.UTF_8);

			// ************************设置表单数据***************************
			MultipartEntity entity = new MultipartEntity();
			// new File(null) throws NullPointerException inside the try, which ends as the ""
			// result through the generic catch.
			File file = new File(avatarPath);
			if (file != null && file.exists()) {
				FileBody floderBody = new FileBody(file);
				entity.addPart("upload_file", floderBody);
			}
			httpRequest.setEntity(entity);

			System.out.println("http request header=" + httpRequest.getAllHeaders().toString());
			System.out.println("http request params=" + httpRequest.getURI().toString());

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// Same contract as setAvatar: a timeout propagates, and any other failure returns "".
			throw new ConnectTimeoutException();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		System.out.println("JsonParseToString,strResult=" + strResult);

		return strResult;
	}

	/** 获取顾问申请的资料 */
	public static String applyConsultInfo(String userId) throws JSONException, ConnectTimeoutException {
		// Fetches what the user has already submitted in the consultant application, keyed only by
		// user_id.
		String url = BASE_URL + "api_consult/get_user_apply_info";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 查看申请状态 */
	public static String seeApplyStatus(String userId) throws JSONException, ConnectTimeoutException {
		// Returns the server's application status text for the user.
		String url = BASE_URL + "api_consult/see_apply_status";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ******************顾问申请结束*******************

	// ******************成为顾问后相关开始*******************

	/** 获取顾问信息 */
	public static String consultCenter(String consultId) throws JSONException, ConnectTimeoutException {
		// The endpoint path is spelled consult_cneter and the consultant id goes under the generic
		// field id; both must match the server exactly.
		String url = BASE_URL + "api_consult/consult_cneter";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", consultId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取顾问评价列表 */
	public static String consultEvaluateList(String consultId, int currentPageNum) throws JSONException,
			ConnectTimeoutException {
		// The page number is turned into decimal text by appending "", so page 3 is sent as
		// current_num "3".
		String url = BASE_URL + "api_consult/consult_evaluate";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", consultId);
		params.put("current_num", currentPageNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取顾问打赏列表 */
	public static String consultRewardList(String consultId, int currentPageNum) throws JSONException,
			ConnectTimeoutException {
		// Paged like the evaluation list: the consultant id goes as id and the page as
		// current_num.
		String url = BASE_URL + "api_consult/consult_reward";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", consultId);
		params.put("current_num", currentPageNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取顾问集合 */
	public static String consultList(String cityId, int currentPageNum, String userId) throws JSONException,
			ConnectTimeoutException {
		// city_id is left out when cityId is empty or "null", which lets the server return
		// consultants without a city filter. current_user_id is always sent.
		String url = BASE_URL + "api_consult";

		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(cityId) && !"null".equalsIgnoreCase(cityId)) {
			params.put("city_id", cityId);
		}
		params.put("current_num", currentPageNum + "");
		params.put("current_user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 搜索顾问 */
	public static String consultSearch(String keyWords, String type, String interestId, int currentPageNum)
			throws JSONException, ConnectTimeoutException {
		// Keyword, type and interest id are all sent unfiltered, together with the page number
		// under current_num.
		String url = BASE_URL + "api_consult/search";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", keyWords);
		params.put("type", type);
		params.put("interest_id", interestId);
		params.put("current_num", currentPageNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 再顾问界面直接发起圈子请求 */
	public static String consultThinkSee(String userId, String consultId) throws JSONException,
			ConnectTimeoutException {
		// Sends the viewing user and the consultant; the reply is returned as is.
		String url = BASE_URL + "api_consult/think_see";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("consult_id", consultId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ******************成为顾问后相关结束*******************

	// ******************圈子内相关请求开始*******************

	/** 加入圈子 */
	public static String joinCircle(String userId, String circleId) throws JSONException, ConnectTimeoutException {
		// Joins user_id to circle_id in one call; whether a duplicate join is allowed is for the
		// server to decide.
		String url = BASE_URL + "api_circle/join_circle";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("circle_id", circleId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取圈子内首页信息 */
	public static String circleHome(String circleId, String userId) throws JSONException, ConnectTimeoutException {
		// The circleId argument is sent under the field theme_id, not circle_id, along with
		// current_user_id.
		String url = BASE_URL + "api_circle/home";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("theme_id", circleId);
		params.put("current_user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取圈子动态列表 */
	public static String getCircleDynamicList(String circleId, int pageNum) throws JSONException,
			ConnectTimeoutException {
		// This is also keyed by theme_id despite the parameter name; pageNum becomes current_num
		// text.
		String url = BASE_URL + "api_circle/get_circle_status";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("theme_id", circleId);
		params.put("current_num", pageNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 第三方圈子分享 */
	public static String sigleShare(String type, String consultId) throws JSONException, ConnectTimeoutException {
		// The consultant id is sent as id, and type selects the share variant.
		String url = BASE_URL + "api_circle/sigle_share";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("id", consultId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 打赏 */
	public static String reward(String sourceType, String userId, String money, String consultId, String recordId,
			String strategyId, String payType) throws JSONException, ConnectTimeoutException {
		// sourceType is sent as type and recordId as files_id. All seven fields are sent
		// unfiltered, so the caller supplies a value, even a placeholder, for each one that does
		// not apply.
		String url = BASE_URL + "api_reward/reward";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", sourceType);
		params.put("user_id", userId);
		params.put("money", money);
		params.put("consult_id", consultId);
		params.put("files_id", recordId);
		params.put("strategy_id", strategyId);
		params.put("pay_type", payType);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取圈子成员 */
	public static String circleMemberList(String circleId, int pageNum) throws JSONException, ConnectTimeoutException {
		// The member list is paged by current_num and keyed by theme_id.
		String url = BASE_URL + "api_circle/get_circle_member";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("theme_id", circleId);
		params.put("current_num", pageNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 我的圈子 */
	public static String myCircles(String userId) throws JSONException, ConnectTimeoutException {
		// One user_id field; the reply lists that user's circles.
		String url = BASE_URL + "api_circle/my_circle";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 上传圈子动态图片 */
	public static String uploadCircleDynamicPic(String userId, String filePath) throws JSONException,
			ConnectTimeoutException {
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, JsonParseToString.timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, JsonParseToString.timeoutSocket);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		String strResult = "";
		try {
			String url = WrapperInterFace.BASE_URL + "api_circle/send_status_photo?user_id="
					+ URLEncoder.encode(userId, "UTF-8");
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.addHeader("charset", HTTP.UTF_8);

			// ************************设置表单数据***************************
			MultipartEntity entity = new MultipartEntity();
			// A null filePath throws NullPointerException here, which is caught below and yields
			// "".
			File file = new File(filePath);
			if (file != null && file.exists()) {
				FileBody floderBody = new FileBody(file);
				entity.addPart("upload_file", floderBody);
			}
			httpRequest.setEntity(entity);

			System.out.println("http request header=" + httpRequest.getAllHeaders().toString());
			System.out.println("http request params=" + httpRequest.getURI().toString());

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// Only timeouts escape to the caller; any other error leaves the result as "".
			throw new ConnectTimeoutException();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		System.out.println("JsonParseToString,strResult=" + strResult);

		return strResult;
	}

	/** 圈子动态发布 */
	public static String circleDynamicPublish(String userId, String circleId, String location, String content,
			String imgList) throws JSONException, ConnectTimeoutException {
		// imgList is sent as one string, so the caller must first upload each image and join the
		// results. location is sent under city_name.
		String url = BASE_URL + "api_circle/send_status";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("circle_id", circleId);
		params.put("city_name", location);
		params.put("content", content);
		params.put("img_list", imgList);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 圈子动态点赞 */
	public static String circleDynamicPraise(String userId, String circleStatusId, String statusCommentId, String type)
			throws JSONException, ConnectTimeoutException {
		// The same endpoint serves likes on a post and on a comment; type tells the server which,
		// and both ids are always sent.
		String url = BASE_URL + "api_circle/click_agree";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("circle_status_id", circleStatusId);
		params.put("status_comment_id", statusCommentId);
		params.put("type", type);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 圈子动态评论 */
	public static String circleDynamicComment(String userId, String circleStatusId, String statusCommentId, String type,
			String location, String content) throws JSONException, ConnectTimeoutException {
		// Like circleDynamicPraise, it carries both the post id and the comment id plus type, so
		// one endpoint handles comments on a post and replies to a comment.
		String url = BASE_URL + "api_circle/status_comment";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("circle_status_id", circleStatusId);
		params.put("status_comment_id", statusCommentId);
		params.put("type", type);
		params.put("city_name", location);
		params.put("content", content);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取圈子动态首页 */
	public static String getCircleDynamicHome(String recordId) throws JSONException, ConnectTimeoutException {
		// recordId is sent under circle_status_id to load one post's page.
		String url = BASE_URL + "api_circle/status_page";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("circle_status_id", recordId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取圈子动态评论 */
	public static String getCircleDynamicCommentList(String recordId, int currentNum) throws JSONException,
			ConnectTimeoutException {
		// currentNum is turned into text the same way as the other paged calls.
		String url = BASE_URL + "api_circle/get_status_comment";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("circle_status_id", recordId);
		params.put("current_num", currentNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ****************订单以及订单支付开始****************

	/** 发起订单，type 为 "2"（见面）时附带会面信息 */
	public static String createOrder(String userId, String consultId, String type, String title,
			String remark, String money, String theme, String question, String introduce, String location, String time)
			throws JSONException, ConnectTimeoutException {
		// The five meet_* fields are added only when type equals "2". For example, type "1" sends
		// just the six base fields, even if theme or time are non-null.
		String url = BASE_URL + "api_order/create_order";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("consult_id", consultId);
		params.put("type", type);
		params.put("title", title);
		params.put("remark", remark);
		params.put("money", money);
		// equalsIgnoreCase on a digit behaves like equals; a null type simply fails the check, so
		// no meeting fields are sent.
		if ("2".equalsIgnoreCase(type)) {
			params.put("meet_theme", theme);
			params.put("meet_question", question);
			params.put("meet_introduce", introduce);
			params.put("meet_location", location);
			params.put("meet_time", time);
		}

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 支付完成 */
	public static String paySuccess(String orderId, String payWay, String payTool, String payMoney,
			String remainMoney, String userId, String key) throws JSONException, ConnectTimeoutException {
		// Reports payment for an order: payWay, payTool and payMoney go under pay_way,
		// online_pay_tool and online_pay_money, plus the remaining balance and a key. The whole
		// set is sent unfiltered.
		String url = BASE_URL + "api_order/pay_success";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		params.put("pay_way", payWay);
		params.put("online_pay_tool", payTool);
		params.put("online_pay_money", payMoney);
		params.put("remain_money", remainMoney);
		params.put("user_id", userId);
		params.put("key", key);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 记录环信咨询时间 */
	public static String recordConsultTime(String toUserId,
			String fromUserId) throws JSONException, ConnectTimeoutException {
		// The argument order is (to, from), but fromUserId is sent as user_huanxin_user_name and
		// toUserId as consult_huanxin_user_name. A caller that swaps the arguments swaps the
		// roles.
		String url = BASE_URL + "api_order/record_consult_time";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_huanxin_user_name", fromUserId);
		params.put("consult_huanxin_user_name", toUserId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 订单评价 */
	public static String orderEvaluate(String userId, String orderId, String star, String content,
			String titleId) throws JSONException, ConnectTimeoutException {
		// star goes as score, content as comment, and titleId as tag_list. The tag ids presumably
		// come from getOrderEvaluateLabel.
		String url = BASE_URL + "api_evaluate/evaluate_order";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("order_id", orderId);
		params.put("score", star);
		params.put("comment", content);
		params.put("tag_list", titleId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取订单标签 */
	public static String getOrderEvaluateLabel() throws JSONException, ConnectTimeoutException {
		// No parameters, so the GET variant is used, as with the interest and advertisement lists.
		String url = BASE_URL + "api_evaluate/get_evaluate_tag";

		String json = JsonParseToString.getStingWebServiceGet(url);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取订单信息 */
	public static String getOrderInfoOrderId(String orderId) throws JSONException, ConnectTimeoutException {
		// The order module endpoint takes its id under order_list, so one string may carry several
		// ids in whatever format the server accepts.
		String url = BASE_URL + "api_order/get_order_info";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_list", orderId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 判断线上咨询订单是否结束 */
	public static String judgeOnlineOrderIsEnd(String orderId, String consultHuanxinName,
			String huanxinUserName) throws JSONException, ConnectTimeoutException {
		// Here the consultant's name comes before the user's in the parameter list, the reverse of
		// how the fields are listed. Keep the argument order consistent when calling.
		String url = BASE_URL + "api_order/judge_online_consult";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		params.put("user_huanxin_user_name", huanxinUserName);
		params.put("consult_huanxin_user_name", consultHuanxinName);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 获取环信用户对应的订单信息 */
	public static String getSessionOrderListInfo(String userList) throws JSONException, ConnectTimeoutException {
		// userList is a single pre-joined string of chat user names, sent as huanxin_name_list.
		String url = BASE_URL + "api_huanxin/session";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("huanxin_name_list", userList);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 顾问见面咨询确认 */
	public static String consultConfirmOfflineOrder(String consultId, String orderId) throws JSONException,
			ConnectTimeoutException {
		// The consultant side of confirming an in-person order; it pairs with
		// userConfirmOfflineOrder, which sends user_id instead of consult_id.
		String url = BASE_URL + "api_order/consult_confirm_order";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consult_id", consultId);
		params.put("order_id", orderId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 用户见面咨询订单确认 */
	public static String userConfirmOfflineOrder(String userId, String orderId) throws JSONException,
			ConnectTimeoutException {
		// The user side of the in-person order confirmation, with the same order_id field.
		String url = BASE_URL + "api_order/user_confirm_order";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("order_id", orderId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ****************订单以及订单支付结束****************

	// ****************发现模块****************
	/** 摇一摇 */
	public static String discoverShake(String userId) throws JSONException, ConnectTimeoutException {
		// Only current_user_id is sent; the server chooses what the shake returns.
		String url = BASE_URL + "api_find/rock_game";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("current_user_id", userId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	// ****************发现模块****************

	// ******************推送****************
	/** 上传推送 registration_id 参数:user_id、registration_id */
	public static String uploadRegisterId(String userId, String registerId) throws JSONException,
			ConnectTimeoutException {
		// Registers the device's push registration id against the user, so the server can target
		// pushes.
		String url = BASE_URL + "api_push/upload_registration_id";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("registration_id", registerId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 推送消息列表 */
	public static String getPushMessageList(String userId, int pageNum) throws JSONException, ConnectTimeoutException {
		// Paged message list for one user; pageNum becomes current_num text.
		String url = BASE_URL + "api_msg/get_user_msg";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("current_num", pageNum + "");

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 推送消息已读标记 */
	public static String setPushMessageHadRead(String userId, String msgId) throws JSONException,
			ConnectTimeoutException {
		// msgId goes under list_id, so the caller may pass one id or a list in the server's
		// format.
		String url = BASE_URL + "api_msg/flag_see_msg";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("list_id", msgId);

		String json = JsonParseToString.getStingWebServicePost(url, params);
		if (null != json) {
			return json;
		}
		return null;
	}
	// ****************推送 结束****************

	// ******************广告请求方式****************
	public static String getAdversitermentList() throws JSONException, ConnectTimeoutException {
		// GET without parameters; the reply lists the app's advertisements.
		String url = BASE_URL + "api_common/get_app_ad";

		String json = JsonParseToString.getStingWebServiceGet(url);
		if (null != json) {
			return json;
		}
		return null;
	}

	/** 在顾问首页点击大广告感兴趣顾问*/
	public static String getAdversitermentSpecialConsult(String consultId) throws JSONException,
			ConnectTimeoutException {
		// Posts the consultant id as id to the ad endpoint for the clicked large advertisement.
		String url = BASE_URL + "api_common/get_type2_ad";
		
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("id", consultId);
		
		String json = JsonParseToString.getStingWebServicePost(url,params);
		if (null != json) {
			return json;
		}
		return null;
	}

}
