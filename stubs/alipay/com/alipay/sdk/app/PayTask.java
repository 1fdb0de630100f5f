/*
 * Stand-in for the Alipay payment SDK (not served by any registry). Billing is a plain stand-in
 * that never takes money: pay() always answers unpaid, with result status 4000 (the order was not
 * paid) in the form resultStatus={..};memo={..};result={..}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** 订单支付失败 */
	private static final String RESULT_STATUS_NOT_PAID = "4000";

	public PayTask(Activity activity) {
	}

	/** 支付：此处没有支付宝，不付款，回答未支付 */
	public String pay(String payInfo) {
		return "resultStatus={" + RESULT_STATUS_NOT_PAID + "};memo={支付宝在此不可用，订单未支付};result={}";
	}
}
