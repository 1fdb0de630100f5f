/*
 * Connects the thirteen views of RegisterActivity's layout to the activity's widget fields. inject
 * looks each one up by resource ID and casts it to the field's declared widget type, and reset
 * sets the same thirteen fields back to null. Both methods are static and keep no state, so all
 * results live on the target activity.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    View view;
    // findRequiredView throws when the ID is not in the source's view tree, and the quoted field
    // description goes into that error. A widget of a different class than the field's type fails
    // at the cast on the next line instead.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edittext_phone, "field 'etAccount'");
    target.etAccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_verify_code, "field 'etVerifyCode'");
    target.etVerifyCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_get_verify_code, "field 'tvGetVerifyCode'");
    target.tvGetVerifyCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_nickname, "field 'etNickname'");
    target.etNickname = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_password_1, "field 'etPassword1'");
    target.etPassword1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_register, "field 'tvRegister'");
    target.tvRegister = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_login, "field 'tvLogin'");
    target.tvLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_forget_password, "field 'tvForgetPassword'");
    target.tvForgetPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_privacy, "field 'tvPrivacy'");
    target.tvPrivacy = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_privacy, "field 'ivPrivacy'");
    target.ivPrivacy = (ImageView) view;
  }

  /**
   * Clears exactly the fields that inject fills, so that the activity no longer holds references
   * to views.
   */
  public static void reset(RegisterActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.etAccount = null;
    target.etVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.etNickname = null;
    target.etPassword1 = null;
    target.tvRegister = null;
    target.tvLogin = null;
    target.tvForgetPassword = null;
    target.tvPrivacy = null;
    target.ivPrivacy = null;
  }
}
