/*
 * Wires MyWalletWithdrawalActivity's eight view fields (title, back and submit text views, and
 * five input boxes) to its layout. inject finds each id in source through the Finder and casts it
 * to TextView or EditText to match the field. reset nulls the same fields, so the activity drops
 * its view references.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class MyWalletWithdrawalActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.MyWalletWithdrawalActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source; the quoted field name identifies
    // which binding failed.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_money, "field 'etMoney'");
    target.etMoney = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_bank_name, "field 'etBankName'");
    target.etBankName = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_name, "field 'etName'");
    target.etName = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_bank_num, "field 'etBankNum'");
    target.etBankNum = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_contact, "field 'etContact'");
    target.etContact = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (android.widget.TextView) view;
  }

  /**
   * Clears exactly the fields inject sets, in the same order; after this any use of them throws.
   */
  public static void reset(com.dream.ttxs.guicai.me.MyWalletWithdrawalActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etMoney = null;
    target.etBankName = null;
    target.etName = null;
    target.etBankNum = null;
    target.etContact = null;
    target.tvSubmit = null;
  }
}
