/*
 * Copies nine views from the login layout into LoginActivity's fields through ButterKnife's
 * finder, and clears them again. inject must run after the layout holding these ids is set on the
 * source, and reset nulls exactly the fields that inject filled.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id fails at once rather than leaving a
   * null field, and the quoted description names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_qq_login, "field 'tvQQLogin'");
    target.tvQQLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_wechat_login, "field 'tvWechatLogin'");
    target.tvWechatLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_sina_login, "field 'tvSinaLogin'");
    target.tvSinaLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_account, "field 'etAccount'");
    target.etAccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_password, "field 'etPassword'");
    target.etPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_login, "field 'tvLogin'");
    target.tvLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_register, "field 'tvRegister'");
    target.tvRegister = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_forget_password, "field 'tvForgetPassword'");
    target.tvForgetPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_user_privacy, "field 'tvUserPrivacy'");
    target.tvUserPrivacy = (TextView) view;
  }

  /**
   * Drops the view references so the activity's fields no longer hold views from the released
   * layout.
   */
  public static void reset(com.dream.ttxs.guicai.LoginActivity target) {
    target.tvQQLogin = null;
    target.tvWechatLogin = null;
    target.tvSinaLogin = null;
    target.etAccount = null;
    target.etPassword = null;
    target.tvLogin = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;
    target.tvUserPrivacy = null;
  }
}
