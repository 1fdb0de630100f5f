/*
 * Binds the publish screen's six view fields. inject looks up each view by its layout id in the
 * given source and casts it into the matching field of the target. reset sets the same six fields
 * back to null.
 */
package com.dream.ttxs.guicai.circle;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class CircleDynamicPublishActivity$$ViewInjector {
  /**
   * Each id is passed with a string naming its field, which the finder uses in its error if the
   * required view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.circle.CircleDynamicPublishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.edittext_content, "field 'etContent'");
    target.etContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.gridview_pic, "field 'gridViewPic'");
    target.gridViewPic = (GridView) view;
    view = finder.findRequiredView(source, R.id.textview_location, "field 'tvLocation'");
    target.tvLocation = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, so the activity no longer holds those view
   * references.
   */
  public static void reset(com.dream.ttxs.guicai.circle.CircleDynamicPublishActivity target) {
    target.tvTitle = null;
    target.tvBack = null;
    target.tvNext = null;
    target.etContent = null;
    target.gridViewPic = null;
    target.tvLocation = null;
  }
}
