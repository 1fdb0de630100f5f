/*
 * Binds the six view fields of ConsultSearchListActivity to views found by id in a source object,
 * and clears those fields again. Generated ButterKnife code like this is usually regenerated
 * rather than edited by hand, so a new @InjectView field on the activity needs a matching lookup
 * here.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultSearchListActivity$$ViewInjector {
  /**
   * Each lookup fails if its id is absent from the source, and the quoted text names the field in
   * that failure. The casts must match the declared field types, or a ClassCastException is
   * thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.consult.ConsultSearchListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_search, "field 'ivSearch'");
    target.ivSearch = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edittext_search, "field 'etSearch'");
    target.etSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_hot_label, "field 'llHotLabel'");
    target.llHotLabel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = (ExpandGridView) view;
  }

  /**
   * Sets every bound field back to null, so the activity stops holding the views.
   */
  public static void reset(com.dream.ttxs.guicai.consult.ConsultSearchListActivity target) {
    target.tvBack = null;
    target.ivSearch = null;
    target.etSearch = null;
    target.mPullRefreshListView = null;
    target.llHotLabel = null;
    target.gridView = null;
  }
}
