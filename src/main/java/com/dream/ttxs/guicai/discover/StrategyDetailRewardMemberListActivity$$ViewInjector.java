/*
 * Binds the three views StrategyDetailRewardMemberListActivity declares for injection, looking
 * each up by id in a source through ButterKnife's Finder and casting it to its field's type. The
 * quoted field name given to findRequiredView is what ButterKnife reports when a required view is
 * missing. reset undoes inject.
 */
package com.dream.ttxs.guicai.discover;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class StrategyDetailRewardMemberListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StrategyDetailRewardMemberListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_grid_members, "field 'mPullToRefreshGridViewMembers'");
    target.mPullToRefreshGridViewMembers = (PullToRefreshGridView) view;
  }

  /**
   * Nulls the same three fields inject set, so the activity stops holding those views.
   */
  public static void reset(StrategyDetailRewardMemberListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.mPullToRefreshGridViewMembers = null;
  }
}
