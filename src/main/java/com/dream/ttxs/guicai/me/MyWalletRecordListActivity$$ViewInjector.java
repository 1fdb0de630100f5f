/*
 * Wires MyWalletRecordListActivity's three view fields to its layout. inject looks up each id in
 * source through the Finder, which fails with the quoted field name if a view is missing, and
 * casts the view to the field's type. reset sets the same fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class MyWalletRecordListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.MyWalletRecordListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
  }

  public static void reset(com.dream.ttxs.guicai.me.MyWalletRecordListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;
  }
}
