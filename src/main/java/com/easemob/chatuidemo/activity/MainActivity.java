package com.easemob.chatuidemo.activity;

/**
 * 环信主界面的部分：只有应用主界面(com.dream.ttxs.guicai.MainActivity)用到的群组变化监听类型
 */
public class MainActivity {

	/**
	 * 群组变化监听
	 */
	public class MyGroupChangeListener {
	}
}
