/*
 * Binds nine views from the MainActivity layout to its package-visible fields, and later clears
 * them. inject must run before any of those fields is read, and reset drops the same nine
 * references.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  /**
   * Each findRequiredView looks the id up in source and fails, naming the quoted field, if the
   * view is absent. The cast that follows assumes the view type in the layout, so changing a
   * view's type there needs the matching cast here.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linearlayout_contain, "field 'llContain'");
    target.llContain = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_consult, "field 'ivConsult'");
    target.ivConsult = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_discover, "field 'ivDiscover'");
    target.ivDiscover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_circle, "field 'ivCircle'");
    target.ivCircle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_my, "field 'ivMy'");
    target.ivMy = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_consult, "field 'tvConsult'");
    target.tvConsult = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_discover, "field 'tvDiscover'");
    target.tvDiscover = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_circle, "field 'tvCircle'");
    target.tvCircle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_my, "field 'tvMy'");
    target.tvMy = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the activity stops holding these view references; it is
   * meant to follow inject.
   */
  public static void reset(MainActivity target) {
    target.llContain = null;
    target.ivConsult = null;
    target.ivDiscover = null;
    target.ivCircle = null;
    target.ivMy = null;
    target.tvConsult = null;
    target.tvDiscover = null;
    target.tvCircle = null;
    target.tvMy = null;
  }
}
