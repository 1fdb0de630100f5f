/*
 * Looks up six views by resource id through the Finder, casts each to its widget type and stores
 * it in the matching field of the activity; reset sets the same six fields back to null. The
 * fields are filled by view lookup, so the activity's layout must already be set before inject
 * runs.
 */
package com.dream.ttxs.guicai;

import android.view.View;

import butterknife.ButterKnife;

public class PhoneVerifyForForgetPasswordActivity$$ViewInjector {

  /**
   * findRequiredView fails when an id is missing and uses the quoted field name in its error, so
   * each cast runs only on a found view; a view of another widget type throws ClassCastException
   * here.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.PhoneVerifyForForgetPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_phone, "field 'etAccount'");
    target.etAccount = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_verify_code, "field 'etVerifyCode'");
    target.etVerifyCode = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.textview_get_verify_code, "field 'tvGetVerifyCode'");
    target.tvGetVerifyCode = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_ok, "field 'tvOk'");
    target.tvOk = (android.widget.TextView) view;
  }

  /**
   * Must clear the same fields that inject sets, so both lists change together.
   */
  public static void reset(com.dream.ttxs.guicai.PhoneVerifyForForgetPasswordActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etAccount = null;
    target.etVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.tvOk = null;
  }
}
