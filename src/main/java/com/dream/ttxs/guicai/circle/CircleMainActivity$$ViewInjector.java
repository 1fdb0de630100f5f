/*
 * Binds the views of the circle home layout to the fields of a CircleMainActivity, and later
 * clears those fields again. inject looks up each id through the ButterKnife finder and casts the
 * result to the field's type. reset sets the same twenty fields back to null. The activity
 * triggers the binding with ButterKnife.inject(this) right after setContentView, because only then
 * does the layout hold these ids.
 */
package com.dream.ttxs.guicai.circle;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class CircleMainActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id fails at once with an exception
   * whose text includes the quoted field description. A view of the wrong class fails on the cast
   * instead. Either way the error comes before any field is used.
   */
  public static void inject(ButterKnife.Finder finder, final CircleMainActivity target, Object source) {
    View view;
    // The lookups follow the order of the field declarations in the activity. That order has no
    // effect, because each lookup is independent of the others.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_top_bg, "field 'ivTopBg'");
    target.ivTopBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_theme_title, "field 'tvThemeTitle'");
    target.tvThemeTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_consult_name, "field 'tvConsultName'");
    target.tvConsultName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_consult_scholl, "field 'tvConsultSchool'");
    target.tvConsultSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_strategy, "field 'tvTabStrategy'");
    target.tvTabStrategy = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_members, "field 'tvTabMembers'");
    target.tvTabMembers = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_dynamic, "field 'tvTabDynamic'");
    target.tvTabDynamic = (TextView) view;
    // The three underline views under the tabs are kept as plain View, since resetTab and onClick
    // only change their background color.
    view = finder.findRequiredView(source, R.id.view_tab_strategy, "field 'vTabStrategy'");
    target.vTabStrategy = view;
    view = finder.findRequiredView(source, R.id.view_tab_members, "field 'vTabMembers'");
    target.vTabMembers = view;
    view = finder.findRequiredView(source, R.id.view_tab_dynamic, "field 'vTabDynamic'");
    target.vTabDynamic = view;
    view = finder.findRequiredView(source, R.id.imageview_empty_strategy, "field 'ivEmptyStrategy'");
    target.ivEmptyStrategy = (ImageView) view;
    // Both pull-refresh lists and the grid are bound as plain ListView and GridView. Only the
    // enclosing scroll view is the pull-to-refresh widget.
    view = finder.findRequiredView(source, R.id.pull_refresh_list_circle_strategy, "field 'mPullToRefreshListViewStrategy'");
    target.mPullToRefreshListViewStrategy = (ListView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_grid_members, "field 'mPullToRefreshGridViewMembers'");
    target.mPullToRefreshGridViewMembers = (GridView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_dynamic, "field 'llDynamic'");
    target.llDynamic = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list_circle_dynamic, "field 'mPullToRefreshListViewDynamic'");
    target.mPullToRefreshListViewDynamic = (ListView) view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mPullToRefreshScrollView'");
    target.mPullToRefreshScrollView = (PullToRefreshScrollView) view;
  }

  /**
   * Nulls exactly the fields that inject assigned, so the activity no longer holds references to
   * views from its old layout.
   */
  public static void reset(CircleMainActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.ivTopBg = null;
    target.tvThemeTitle = null;
    target.ivAvatar = null;
    target.tvConsultName = null;
    target.tvConsultSchool = null;
    target.tvTabStrategy = null;
    target.tvTabMembers = null;
    target.tvTabDynamic = null;
    target.vTabStrategy = null;
    target.vTabMembers = null;
    target.vTabDynamic = null;
    target.ivEmptyStrategy = null;
    target.mPullToRefreshListViewStrategy = null;
    target.mPullToRefreshGridViewMembers = null;
    target.llDynamic = null;
    target.mPullToRefreshListViewDynamic = null;
    target.mPullToRefreshScrollView = null;
  }
}
