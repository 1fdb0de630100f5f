/*
 * Binds the back, title and submit TextViews and the feedback EditText of ApplyConsultActivity to
 * views looked up by id in source, casting each to its field type. A missing id is reported with
 * the quoted field name. reset sets all four fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ApplyConsultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.ApplyConsultActivity target, Object source) {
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

  public static void reset(com.dream.ttxs.guicai.me.ApplyConsultActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.etFeedback = null;
    target.tvSubmitFeedback = null;
  }
}
