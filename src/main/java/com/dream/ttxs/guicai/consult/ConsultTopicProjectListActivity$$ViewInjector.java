/*
 * Binds the five views of ConsultTopicProjectListActivity from their layout ids onto its
 * package-visible fields, and clears them again. inject looks up each id in source through the
 * ButterKnife finder and casts the result to the field's type; reset sets the same five fields
 * back to null.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ConsultTopicProjectListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConsultTopicProjectListActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted field description is
    // the text ButterKnife reports in that error.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.imageview_top_pic, "field 'ivTopPic'");
    target.ivTopPic = (ImageView) view;
  }

  /**
   * Reverses inject so that the activity no longer holds references to the views.
   */
  public static void reset(ConsultTopicProjectListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.mPullRefreshListView = null;
    target.ivTopPic = null;
  }
}
