/*
 * Binds the four views of the order list screen to the activity's fields, finding each by id in
 * the given source and casting it to the field's type; findRequiredView gets a field description
 * for its error when a view is missing.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyDateListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyDateListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.imageview_empty, "field 'ivEmpty'");
    target.ivEmpty = (ImageView) view;
  }

  /**
   * Clears the same four fields so the activity stops holding the views.
   */
  public static void reset(MyDateListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;
    target.ivEmpty = null;
  }
}
