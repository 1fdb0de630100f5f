/*
 * Binds each of the eight SettingsActivity view fields to the view with the matching id found in
 * source, casting it to the field's type, and clears all of them again in reset.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks the id up in source and fails with the quoted field
   * description if the view is missing, so a layout without any one of these ids stops the whole
   * binding.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_clear_memory, "field 'tvClearMemory'");
    target.tvClearMemory = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_feedback, "field 'tvFeedback'");
    target.tvFeedback = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_check_update, "field 'llCheckUpdate'");
    target.llCheckUpdate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_software_had_new, "field 'ivSoftwareHadNew'");
    target.ivSoftwareHadNew = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_logout, "field 'tvLogout'");
    target.tvLogout = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_integral_rules, "field 'tvIntegralRules'");
    target.tvIntegralRules = (TextView) view;
  }

  /**
   * Nulls every field set by inject, so the target holds no references to its views afterwards.
   */
  public static void reset(SettingsActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvClearMemory = null;
    target.tvFeedback = null;
    target.llCheckUpdate = null;
    target.ivSoftwareHadNew = null;
    target.tvLogout = null;
    target.tvIntegralRules = null;
  }
}
