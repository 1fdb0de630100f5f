/*
 * Binds the verification screen's views to the activity's fields and clears them again. inject
 * looks up each of six views by resource id, casts it and stores it in the matching field. reset
 * nulls those same six fields.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class PhoneVerifyActivity$$ViewInjector {
  /**
   * Each lookup passes the field's name, so a missing layout view is reported against the field it
   * was meant for.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.PhoneVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_phone, "field 'etAccount'");
    target.etAccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_verify_code, "field 'etVerifyCode'");
    target.etVerifyCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_get_verify_code, "field 'tvGetVerifyCode'");
    target.tvGetVerifyCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_ok, "field 'tvOk'");
    target.tvOk = (TextView) view;
  }

  /**
   * Dropping the references lets the unbound views be released.
   */
  public static void reset(com.dream.ttxs.guicai.me.PhoneVerifyActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etAccount = null;
    target.etVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.tvOk = null;
  }
}
