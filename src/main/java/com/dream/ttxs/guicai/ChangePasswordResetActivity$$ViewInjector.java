package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ChangePasswordResetActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePasswordResetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_password1, "field 'etPassword1'");
    target.etPassword1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_ok, "field 'tvOk'");
    target.tvOk = (TextView) view;
  }

  public static void reset(ChangePasswordResetActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etPassword1 = null;
    target.tvOk = null;
  }
}
