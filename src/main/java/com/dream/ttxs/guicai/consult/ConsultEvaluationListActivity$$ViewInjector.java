/*
 * Binds the activity's three views by layout id into its fields during inject, and reset sets
 * those same fields back to null so the activity stops holding them.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultEvaluationListActivity$$ViewInjector {
  /**
   * Each string names the target field and is used in the error ButterKnife raises when that view
   * is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final ConsultEvaluationListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) view;
  }

  public static void reset(ConsultEvaluationListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.pullToRefreshListView = null;
  }
}
