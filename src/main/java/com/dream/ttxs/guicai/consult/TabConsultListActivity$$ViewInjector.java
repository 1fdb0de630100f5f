/*
 * Connects the seven view fields of TabConsultListActivity to the views with matching ids found
 * under source, and releases them again. ButterKnife.inject in the activity's onCreate fills these
 * fields before any of them is used.
 */
package com.dream.ttxs.guicai.consult;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class TabConsultListActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id fails with the quoted field name
   * instead of leaving a null field. Each result is then cast to the field's type, so the layout
   * must supply views of exactly those kinds.
   */
  public static void inject(ButterKnife.Finder finder, final TabConsultListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list_teacher, "field 'mPullRefreshListViewTeacher'");
    target.mPullRefreshListViewTeacher = (ListView) view;
    view = finder.findRequiredView(source, R.id.viewpage_guide, "field 'viewPagerAd'");
    target.viewPagerAd = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.linearylayout_point, "field 'llPoint'");
    target.llPoint = (LinearLayout) view;
  }

  /**
   * Nulls the same seven fields, so the activity no longer holds references to its views.
   */
  public static void reset(TabConsultListActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.mPullRefreshScrollView = null;
    target.mPullRefreshListViewTeacher = null;
    target.viewPagerAd = null;
    target.llPoint = null;
  }
}
