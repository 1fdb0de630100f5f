/*
 * Binds the sex screen's views to PersonInfoSexSetActivity fields through ButterKnife. inject
 * finds the male and female rows, their radio images and the OK label by id in source and casts
 * each to its widget type. reset sets those five fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class PersonInfoSexSetActivity$$ViewInjector {
  /**
   * findRequiredView throws, naming the quoted field, when an id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.PersonInfoSexSetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linearlayout_male, "field 'llMale'");
    target.llMale = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_male, "field 'ivMale'");
    target.ivMale = (ImageView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_female, "field 'llFemale'");
    target.llFemale = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_female, "field 'ivFemale'");
    target.ivFemale = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_ok, "field 'tvOk'");
    target.tvOk = (TextView) view;
  }

  public static void reset(com.dream.ttxs.guicai.me.PersonInfoSexSetActivity target) {
    target.llMale = null;
    target.ivMale = null;
    target.llFemale = null;
    target.ivFemale = null;
    target.tvOk = null;
  }
}
