/*
 * Binds the edit screen's views to PersonInfoEditActivity fields through ButterKnife. inject looks
 * up each view by its id in source and casts it to the field's widget type. reset sets the same
 * five fields back to null so the activity no longer holds them.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class PersonInfoEditActivity$$ViewInjector {
  /**
   * findRequiredView throws, naming the quoted field, when an id is absent from the layout, so the
   * layout must contain all five ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.PersonInfoEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_content, "field 'etContent'");
    target.etContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.textview_notice, "field 'tvNotice'");
    target.tvNotice = (TextView) view;
  }

  public static void reset(com.dream.ttxs.guicai.me.PersonInfoEditActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.etContent = null;
    target.tvNotice = null;
  }
}
