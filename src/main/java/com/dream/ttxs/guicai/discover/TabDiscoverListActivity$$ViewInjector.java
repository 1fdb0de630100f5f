/*
 * Binds the eight view fields of TabDiscoverListActivity to their layout views by id, and clears
 * them again. inject looks up each id through the ButterKnife Finder on the given source and casts
 * the view to the field's declared type. reset nulls the same fields so the views can be released.
 */
package com.dream.ttxs.guicai.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class TabDiscoverListActivity$$ViewInjector {
  /**
   * Each lookup is required, so binding fails if the layout lacks any of these ids, and the quoted
   * field name is used in the error description. Each cast must match the view's type in the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.discover.TabDiscoverListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_top, "field 'ivTop'");
    target.ivTop = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_notice, "field 'tvNotice'");
    target.tvNotice = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_source, "field 'llSource'");
    target.llSource = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_resource_type, "field 'ivResourceType'");
    target.ivResourceType = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_resource_name, "field 'tvResourceName'");
    target.tvResourceName = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_shake, "field 'ivShake'");
    target.ivShake = (ImageView) view;
  }

  public static void reset(com.dream.ttxs.guicai.discover.TabDiscoverListActivity target) {
    target.tvTitle = null;
    target.tvNext = null;
    target.ivTop = null;
    target.tvNotice = null;
    target.llSource = null;
    target.ivResourceType = null;
    target.tvResourceName = null;
    target.ivShake = null;
  }
}
