/*
 * Binds FeedbackActivity's four views by resource id. inject finds each required view in source
 * and casts it into its field, failing with the quoted field name if a view is absent, and reset
 * nulls the same four fields.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class FeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_feedback, "field 'etFeedback'");
    target.etFeedback = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_submit_feedback, "field 'tvSubmitFeedback'");
    target.tvSubmitFeedback = (TextView) view;
  }

  /**
   * Clears every reference that inject set.
   */
  public static void reset(FeedbackActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etFeedback = null;
    target.tvSubmitFeedback = null;
  }
}
