/*
 * Binds the six views of ChangePasswordActivity by resource id. inject looks up each required view
 * in source and casts it into the matching field, and reset sets the same fields back to null. The
 * quoted field name passed to findRequiredView only labels the error ButterKnife raises when a
 * view is missing, so inject must run after the layout is set.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ChangePasswordActivity$$ViewInjector {
  /**
   * Each cast assumes the layout's widget type, so a mismatch throws ClassCastException at that
   * cast.
   */
  public static void inject(ButterKnife.Finder finder, final ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_password_old, "field 'etPasswordOld'");
    target.etPasswordOld = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_password1, "field 'etPassword1'");
    target.etPassword1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_password2, "field 'etPassword2'");
    target.etPassword2 = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_ok, "field 'tvOk'");
    target.tvOk = (TextView) view;
  }

  public static void reset(ChangePasswordActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etPasswordOld = null;
    target.etPassword1 = null;
    target.etPassword2 = null;
    target.tvOk = null;
  }
}
