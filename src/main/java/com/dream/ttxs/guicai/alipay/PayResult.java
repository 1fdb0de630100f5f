/*
 * Parses the string returned by PayTask.pay into resultStatus and result. It splits on semicolons
 * and reads each key={value} part; other keys and malformed parts are skipped, and an empty input
 * leaves both fields null.
 */
package com.dream.ttxs.guicai.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析PayTask.pay()返回的 key={value};key={value} 串
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			if (start < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, start).trim();
			// For resultStatus={9000} the key is resultStatus and the value is 9000, the text
			// between the opening brace and the last character.
			String value = part.substring(start + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	/** 结果状态码，9000为支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 支付结果的内容 */
	public String getResult() {
		return result;
	}
}
