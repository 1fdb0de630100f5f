/*
 * Binds the seven views of the reward amount screen to its fields by resource id, and reset clears
 * them again. inject must run after the layout is set, and the casts assume each id holds the
 * matching widget type.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ConsultRewardMoneyChooseActivity$$ViewInjector {
  /**
   * Each required lookup fails with an error naming the field if the id is absent from source, so
   * a layout change that drops one of these ids breaks the screen at injection.
   */
  public static void inject(ButterKnife.Finder finder, final ConsultRewardMoneyChooseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_close, "field 'ivClose'");
    target.ivClose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_price_1, "field 'llPrice1'");
    target.llPrice1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linearlayout_price_2, "field 'llPrice2'");
    target.llPrice2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linearlayout_price_3, "field 'llPrice3'");
    target.llPrice3 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linearlayout_price_4, "field 'llPrice4'");
    target.llPrice4 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edittext_other_money, "field 'etMoney'");
    target.etMoney = (EditText) view;
  }

  public static void reset(ConsultRewardMoneyChooseActivity target) {
    target.tvSubmit = null;
    target.ivClose = null;
    target.llPrice1 = null;
    target.llPrice2 = null;
    target.llPrice3 = null;
    target.llPrice4 = null;
    target.etMoney = null;
  }
}
