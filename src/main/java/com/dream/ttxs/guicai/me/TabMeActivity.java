package com.dream.ttxs.guicai.me;
public class TabMeActivity extends android.app.Activity {}
