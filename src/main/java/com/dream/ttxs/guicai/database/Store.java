/*
 * Column name constants for the four local tables, used both in DatabaseHelper's CREATE statements
 * and in callers' queries. Each nested class implements BaseColumns, so _ID supplies the "_id"
 * primary key that the by-id delete and update rely on.
 */
package com.dream.ttxs.guicai.database;

import android.provider.BaseColumns;

/**
 * 数据库设定类
 * 
 */
public class Store
{


	/**
	 * 订单
	 * 
	 */
	public static class OrderColumns implements BaseColumns
	{
		/**
		 * The literal "userId" is also hard-coded in DatabaseHelper.queryByPageWithUser, so the
		 * two must change together.
		 */
		public static final String USER_ID = "userId";
		public static final String ORDER_ID = "orderId";
		public static final String PAY_WAY = "payWay";
		public static final String ONLINE_PAY_TOOL = "onlinePayTool";
		public static final String TIME = "time";
		public static final String ONLINE_PAY_MONEY = "onlinePayMoney";
		public static final String REMAIN_MONEY= "remain_money";
	}

	/**
	 * StrategyFileDownload
	 *
	 */
	public static class StrategyFileDownloadColumns implements BaseColumns
	{
		public static final String USER_ID = "userId";
		public static final String STRATEGY_ID = "strategyId";
		public static final String CONSULT_ID = "consultId";
		public static final String LABEL = "label";
		public static final String TIME = "time";
		public static final String TITLE= "title";
		public static final String DOCUMENT_TYPE = "documentType";
		public static final String URL = "url";

	}
	/**
	 * RechargeFail
	 *
	 */
	public static class RechargeFailColumns implements BaseColumns
	{
		public static final String USER_ID = "userId";
		public static final String MONEY = "money";
		public static final String TIME = "time";
	}

	/**
	 * Cover
     *
     */
	public static class CoverColumns implements BaseColumns{
		/**
		 * Cover columns: getTodayCover compares start_time and end_time against current epoch
		 * seconds as text, and time only orders matches, newest first.
		 */
		public static final String IMAGE_URL = "image_url";
		public static final String START_TIME = "start_time";
		public static final String END_TIME = "end_time";
		public static final String TIME = "time";
	}


}
