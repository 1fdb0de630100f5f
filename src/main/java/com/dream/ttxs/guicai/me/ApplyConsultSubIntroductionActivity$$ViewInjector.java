/*
 * Binds the five views of the personal-introduction screen onto the activity's package-visible
 * fields, and reset clears them again. inject looks up each view by its resource id in the given
 * source and casts it to the type of the matching field.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ApplyConsultSubIntroductionActivity$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's required-view check, so a layout that lacks one of these ids
   * fails here with the quoted field name in the error. A field is never left null.
   */
  public static void inject(ButterKnife.Finder finder, final ApplyConsultSubIntroductionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_intro, "field 'etIntro'");
    target.etIntro = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_sample, "field 'tvSample'");
    target.tvSample = (TextView) view;
  }

  /**
   * Nulls every field inject filled, so the activity stops holding references to the views.
   */
  public static void reset(ApplyConsultSubIntroductionActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.etIntro = null;
    target.tvSample = null;
  }
}
