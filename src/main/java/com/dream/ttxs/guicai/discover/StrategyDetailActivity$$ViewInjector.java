/*
 * Binds the seven view fields of StrategyDetailActivity to views found by id in a layout source,
 * and clears them again. `inject` must run after the activity's layout is set, so each id can be
 * found. `reset` undoes it.
 */
package com.dream.ttxs.guicai.discover;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandGridView;

public class StrategyDetailActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in the source; ButterKnife throws, naming the
   * quoted field, when the id is absent. Each cast fails if the layout's view has another type.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.discover.StrategyDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.gridview_reward, "field 'gridViewReward'");
    target.gridViewReward = (ExpandGridView) view;
    view = finder.findRequiredView(source, R.id.webview_content, "field 'wbContent'");
    target.wbContent = (WebView) view;
    view = finder.findRequiredView(source, R.id.textview_resource_name, "field 'tvResourceName'");
    target.tvResourceName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_reward, "field 'tvReward'");
    target.tvReward = (TextView) view;
  }

  /**
   * Nulls exactly the fields `inject` set, so the target no longer holds its view references.
   */
  public static void reset(com.dream.ttxs.guicai.discover.StrategyDetailActivity target) {
    target.tvTitle = null;
    target.tvBack = null;
    target.scrollView = null;
    target.gridViewReward = null;
    target.wbContent = null;
    target.tvResourceName = null;
    target.tvReward = null;
  }
}
