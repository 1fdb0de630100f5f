/*
 * Binds the reward-list screen's four views: inject looks up each required view by id in source
 * through the finder and casts it into the matching field of target, and reset sets the same four
 * fields back to null.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultRewardListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConsultRewardListActivity target, Object source) {
    View view;
    // The quoted field name is the text the finder uses in its error when the id is not found.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.textview_reward, "field 'tvReward'");
    target.tvReward = (TextView) view;
  }

  public static void reset(ConsultRewardListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.pullToRefreshListView = null;
    target.tvReward = null;
  }
}
