/*
 * Binds the six views of the topic screen, including separate name and introduction boxes, onto
 * the activity's fields, and reset sets those fields back to null. inject finds each view by
 * resource id in the source object and casts it to the field's type.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ApplyConsultSubThemeActivity$$ViewInjector {
  /**
   * A required-view lookup fails, naming the quoted field, when the layout lacks that id, so no
   * field is silently left null.
   */
  public static void inject(ButterKnife.Finder finder, final ApplyConsultSubThemeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_name, "field 'etName'");
    target.etName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edittext_intro, "field 'etIntro'");
    target.etIntro = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_sample, "field 'tvSample'");
    target.tvSample = (TextView) view;
  }

  /**
   * Drops every view reference that inject set.
   */
  public static void reset(ApplyConsultSubThemeActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.etName = null;
    target.etIntro = null;
    target.tvSample = null;
  }
}
