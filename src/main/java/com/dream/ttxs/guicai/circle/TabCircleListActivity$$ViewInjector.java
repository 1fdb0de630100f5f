/*
 * Binds the five view fields of TabCircleListActivity to the views with the matching ids, found
 * through the ButterKnife finder, and nulls them again on reset.
 */
package com.dream.ttxs.guicai.circle;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class TabCircleListActivity$$ViewInjector {
  /**
   * Each lookup passes the field's name so a missing view can be reported by name, and each cast
   * assumes the layout declares that id with the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, TabCircleListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview_my, "field 'listViewMy'");
    target.listViewMy = (ListView) view;
    view = finder.findRequiredView(source, R.id.listview_recommend, "field 'listViewRecommend'");
    target.listViewRecommend = (ListView) view;
    view = finder.findRequiredView(source, R.id.textview_empty_my, "field 'tvEmptyMy'");
    target.tvEmptyMy = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_empty_recommend, "field 'tvEmptyRecommend'");
    target.tvEmptyRecommend = (TextView) view;
  }

  /**
   * Drops all five view references so the target no longer holds the views.
   */
  public static void reset(TabCircleListActivity target) {
    target.tvTitle = null;
    target.listViewMy = null;
    target.listViewRecommend = null;
    target.tvEmptyMy = null;
    target.tvEmptyRecommend = null;
  }
}
