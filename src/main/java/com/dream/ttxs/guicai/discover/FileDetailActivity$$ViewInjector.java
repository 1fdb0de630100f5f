/*
 * Binds the eight views of FileDetailActivity by id and clears them again. inject looks up each
 * view in source through the finder and casts it into the matching target field, while reset sets
 * the same fields back to null.
 */
package com.dream.ttxs.guicai.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandGridView;

public class FileDetailActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent from source, and the string names the
   * field for that error. Each cast assumes the layout uses the matching widget type, such as
   * ExpandGridView for the reward grid.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.discover.FileDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.gridview_reward, "field 'gridViewReward'");
    target.gridViewReward = (ExpandGridView) view;
    view = finder.findRequiredView(source, R.id.imageview_resource_type, "field 'ivResourceType'");
    target.ivResourceType = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_resource_name, "field 'tvResourceName'");
    target.tvResourceName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_reward, "field 'tvReward'");
    target.tvReward = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_download, "field 'tvDownload'");
    target.tvDownload = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds its views after reset.
   */
  public static void reset(com.dream.ttxs.guicai.discover.FileDetailActivity target) {
    target.tvTitle = null;
    target.tvBack = null;
    target.scrollView = null;
    target.gridViewReward = null;
    target.ivResourceType = null;
    target.tvResourceName = null;
    target.tvReward = null;
    target.tvDownload = null;
  }
}
