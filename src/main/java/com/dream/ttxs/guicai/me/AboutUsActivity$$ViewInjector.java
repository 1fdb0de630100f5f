/*
 * Binds the four TextView fields of AboutUsActivity to views found by id in source, and clears
 * them again. inject looks up each id through the finder, which reports the quoted field name when
 * an id is missing, then casts the view; reset sets the same four fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class AboutUsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.AboutUsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_user_privacy, "field 'tvUserPrivacy'");
    target.tvUserPrivacy = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_version, "field 'tvVersion'");
    target.tvVersion = (TextView) view;
  }

  public static void reset(com.dream.ttxs.guicai.me.AboutUsActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvUserPrivacy = null;
    target.tvVersion = null;
  }
}
