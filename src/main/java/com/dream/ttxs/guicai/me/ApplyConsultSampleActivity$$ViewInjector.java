/*
 * Binds ApplyConsultSampleActivity's close ImageView and its title and detail TextViews to views
 * found by id in source, casting each to its field type and reporting the quoted field name for a
 * missing id. reset sets the three fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ApplyConsultSampleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.ApplyConsultSampleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_close, "field 'ivClose'");
    target.ivClose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_detail, "field 'tvDetail'");
    target.tvDetail = (TextView) view;
  }

  public static void reset(com.dream.ttxs.guicai.me.ApplyConsultSampleActivity target) {
    target.ivClose = null;
    target.tvTitle = null;
    target.tvDetail = null;
  }
}
