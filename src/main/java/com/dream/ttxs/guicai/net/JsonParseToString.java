/*
 * Sends one HTTP request per call through Apache HttpClient and returns the response body as a
 * string. Both public methods build a request (a GET from a URL, or a POST with a form body built
 * from a map) and hand it to execute. execute creates a fresh client with the two timeout fields,
 * runs the request, and shuts the client's connection manager down on every path. The timeouts are
 * public static fields read at each call, so changing them affects every later request from any
 * caller.
 */
package com.dream.ttxs.guicai.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 请求服务器接口，返回应答的文字(UTF-8)。应答不是200或请求失败时返回null；只有连接超时以
 * ConnectTimeoutException抛给调用者。
 */
public class JsonParseToString {
	/** 连接超时(毫秒) */
	public static int timeoutConnection = 10000;
	/** 读取超时(毫秒) */
	public static int timeoutSocket = 20000;

	/** 以表单(application/x-www-form-urlencoded, UTF-8)POST参数 */
	public static String getStingWebServicePost(String url, HashMap<String, String> params) throws ConnectTimeoutException {
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Form pairs follow the map's iteration order, which a HashMap does not fix, so the field
		// order in the body can differ between calls with the same params; a null map throws
		// NullPointerException here, before any request is made.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			// If the form body cannot be encoded, null is returned and nothing is sent.
			httpRequest.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return execute(httpRequest);
	}

	public static String getStingWebServiceGet(String url) throws ConnectTimeoutException {
		return execute(new HttpGet(url));
	}

	private static String execute(HttpUriRequest httpRequest) throws ConnectTimeoutException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200, including other 2xx codes such as 204, gives null, so a
			// null result alone does not show whether the server answered or the network failed.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// Rethrown, so this is the only failure a caller sees as an exception; a read timeout
			// is a SocketTimeoutException, not this type, so it falls to the next catch and gives
			// null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Each call owns its client, so shutting it down here releases its connections; on
			// success the body has already been read in full into the returned string.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
