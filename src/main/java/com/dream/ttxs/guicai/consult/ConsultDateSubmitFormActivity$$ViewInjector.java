/*
 * Binds the form screen's eight views (back, title, topic, submit and four text inputs) into
 * fields of ConsultDateSubmitFormActivity, and clears them again.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ConsultDateSubmitFormActivity$$ViewInjector {
  /**
   * Looks up each view by id in source and casts it to the field's widget type. The quoted field
   * name is only the description passed to findRequiredView for its error when a view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final ConsultDateSubmitFormActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_topic, "field 'tvTopic'");
    target.tvTopic = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_question, "field 'etQuestion'");
    target.etQuestion = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_intro, "field 'etIntro'");
    target.etIntro = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_address, "field 'etAddress'");
    target.etAddress = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_time, "field 'etTime'");
    target.etTime = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
  }

  /**
   * Sets every injected field back to null so the target no longer holds its views.
   */
  public static void reset(ConsultDateSubmitFormActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvTopic = null;
    target.etQuestion = null;
    target.etIntro = null;
    target.etAddress = null;
    target.etTime = null;
    target.tvSubmit = null;
  }
}
