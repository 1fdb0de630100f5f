/*
 * Tests the app's HTTP helper against the local test server: text from a GET and from a UTF-8 form
 * POST parses as JSON, and failures come back as null.
 */
package com.dream.ttxs.guicai.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dream.ttxs.guicai.ServerTestCase;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** The app's HTTP helper against the API replacement: GET, a UTF-8 form POST, and the null answers. */
public class JsonParseToStringTest extends ServerTestCase {

	@Test
	public void getAndFormPostReturnTheServersTextInUtf8() throws Exception {
		JSONObject interests = new JSONObject(WrapperInterFace.getInterestList());
		assertEquals("success", interests.getString("app_return_flag"));

		String found = WrapperInterFace.consultSearch("李明远", "1", "", 1);
		// The Chinese name must survive both the request and the answer, so finding it in the
		// query array shows both directions keep UTF-8.
		assertTrue(found, new JSONObject(found).getJSONArray("query").toString().contains("李明远"));
	}

	@Test
	public void anAnswerOtherThan200OrNoServerGivesNull() throws Exception {
		// A path the server doesn't serve gives a non-200 status, and a local port with nothing
		// listening gives no answer; both must yield null.
		assertNull(JsonParseToString.getStingWebServicePost(WrapperInterFace.BASE_URL + "api_none/none",
				new HashMap<String, String>()));
		assertNull(JsonParseToString.getStingWebServiceGet("http://127.0.0.1:1/"));
	}
}
