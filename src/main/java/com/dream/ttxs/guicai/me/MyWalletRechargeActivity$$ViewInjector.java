/*
 * Binds the six views of the recharge screen to the matching fields of MyWalletRechargeActivity,
 * and clears them again. inject looks up each view by id in source through the ButterKnife finder
 * and casts it to the field's type. reset sets the same six fields to null so the target no longer
 * holds the views.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class MyWalletRechargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyWalletRechargeActivity target, Object source) {
    View view;
    // The quoted text names the field in the error raised when a required view is not found.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_money, "field 'etMoney'");
    target.etMoney = (EditText) view;
    view = finder.findRequiredView(source, R.id.imageview_alipay, "field 'ivAlipay'");
    target.ivAlipay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_bank, "field 'ivBank'");
    target.ivBank = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
  }

  public static void reset(MyWalletRechargeActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etMoney = null;
    target.ivAlipay = null;
    target.ivBank = null;
    target.tvSubmit = null;
  }
}
