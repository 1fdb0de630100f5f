/*
 * Binds the seven TextView fields of MyWalletActivity to views found by resource id in a source,
 * and clears them again. inject needs a source whose layout already holds all these ids. reset
 * nulls exactly the fields that inject fills.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class MyWalletActivity$$ViewInjector {
    /**
     * Each field is filled by a required lookup. Its description names the field, so a missing id
     * fails with that field named rather than leaving the field null.
     */
    public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.MyWalletActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
        target.tvBack = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
        target.tvNext = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_money, "field 'tvMoney'");
        target.tvMoney = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_money_freeze, "field 'tvMoneyFreeze'");
        target.tvMoneyFreeze = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_recharge, "field 'tvRecharge'");
        target.tvRecharge = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_withdrawal, "field 'tvWithdrawal'");
        target.tvWithdrawal = (TextView) view;
    }

    /**
     * Drops the activity's references to the views bound by inject.
     */
    public static void reset(com.dream.ttxs.guicai.me.MyWalletActivity target) {
        target.tvBack = null;
        target.tvTitle = null;
        target.tvNext = null;
        target.tvMoney = null;
        target.tvMoneyFreeze = null;
        target.tvRecharge = null;
        target.tvWithdrawal = null;
    }
}
