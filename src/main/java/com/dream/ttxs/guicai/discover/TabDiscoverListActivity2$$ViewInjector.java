/*
 * Copies twelve views found in a layout into the matching fields of a TabDiscoverListActivity2,
 * and clears those same fields again. inject looks up each view by resource id through the
 * ButterKnife finder, casting to the field's widget type where needed. reset sets every field it
 * filled back to null, so the pair must stay in step whenever a field is added or removed.
 */
package com.dream.ttxs.guicai.discover;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TabDiscoverListActivity2$$ViewInjector {
  /**
   * Each lookup uses the required form and passes the field name in the description string, so a
   * missing id is reported against the field it was meant for; source is whatever the finder
   * searches, here the activity itself.
   */
  public static void inject(ButterKnife.Finder finder, final TabDiscoverListActivity2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewpage_guide, "field 'viewPagerAd'");
    target.viewPagerAd = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.linearylayout_point, "field 'llPoint'");
    target.llPoint = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_tab_teacher, "field 'tvTabTeacher'");
    target.tvTabTeacher = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_circle_dynamic, "field 'tvTabCircleDynamic'");
    target.tvTabCircleDynamic = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_discover, "field 'tvTabDiscover'");
    target.tvTabDiscover = (TextView) view;
    // These three tab indicator fields are plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.view_tab_teacher, "field 'vTabTeacher'");
    target.vTabTeacher = view;
    view = finder.findRequiredView(source, R.id.view_tab_circle_dynamic, "field 'vTabCircleDynamic'");
    target.vTabCircleDynamic = view;
    view = finder.findRequiredView(source, R.id.view_tab_discover, "field 'vTabDiscover'");
    target.vTabDiscover = view;
    view = finder.findRequiredView(source, R.id.scrollview_teacher, "field 'scrollViewTeacher'");
    target.scrollViewTeacher = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list_circle_dynamic, "field 'mPullRefreshListViewCircleDynamic'");
    target.mPullRefreshListViewCircleDynamic = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list_discover, "field 'mPullRefreshListViewDiscover'");
    target.mPullRefreshListViewDiscover = (PullToRefreshListView) view;
  }

  /**
   * Nulls exactly the twelve fields that inject assigns, releasing the view references once the
   * layout is gone.
   */
  public static void reset(TabDiscoverListActivity2 target) {
    target.tvTitle = null;
    target.viewPagerAd = null;
    target.llPoint = null;
    target.tvTabTeacher = null;
    target.tvTabCircleDynamic = null;
    target.tvTabDiscover = null;
    target.vTabTeacher = null;
    target.vTabCircleDynamic = null;
    target.vTabDiscover = null;
    target.scrollViewTeacher = null;
    target.mPullRefreshListViewCircleDynamic = null;
    target.mPullRefreshListViewDiscover = null;
  }
}
