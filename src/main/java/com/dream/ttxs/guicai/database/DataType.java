/*
 * Four record kinds, each backed by one local SQLite table; fromString returns the constant whose
 * name equals the text, otherwise null.
 */
package com.dream.ttxs.guicai.database;

public enum DataType {

	ORDER,STRATEGY_FILE_DOWNLOAD,RECHARGE_FAIL,COVER;


	public static DataType fromString(String string) {
		return string.equals(ORDER.toString()) ? ORDER : string.equals(STRATEGY_FILE_DOWNLOAD.toString()) ? STRATEGY_FILE_DOWNLOAD : string
				.equals(RECHARGE_FAIL.toString()) ? RECHARGE_FAIL : string.equals(COVER.toString()) ? COVER: null;
	}


}
