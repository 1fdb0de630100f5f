/*
 * Binds every view field of CircleDynamicMainActivity to its view in the inflated layout, and
 * clears those fields again. inject looks each id up through the ButterKnife finder and casts the
 * result to the field's declared type, and reset nulls the same sixteen fields. inject therefore
 * has to run after the layout is set: findRequiredView fails when an id is not in the layout, and
 * the text passed with each lookup names the field in that failure.
 */
package com.dream.ttxs.guicai.circle;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class CircleDynamicMainActivity$$ViewInjector {
  /**
   * Reuses one local view variable for every lookup; each cast must match the view class in the
   * layout, or it throws ClassCastException before any later field is bound.
   */
  public static void inject(ButterKnife.Finder finder, final CircleDynamicMainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'pullToRefreshScrollView'");
    target.pullToRefreshScrollView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_nickname, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_address_work, "field 'tvAddressWork'");
    target.tvAddressWork = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_time, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_had_answer, "field 'tvHadAnswer'");
    target.tvHadAnswer = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_content, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_pic, "field 'ivPic'");
    target.ivPic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_praise, "field 'tvPraise'");
    target.tvPraise = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_comment, "field 'tvComment'");
    target.tvComment = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview_comment, "field 'listViewComment'");
    target.listViewComment = (ListView) view;
    view = finder.findRequiredView(source, R.id.textview_praise_total, "field 'tvPraiseTotal'");
    target.tvPraiseTotal = (TextView) view;
    // The id pull_refresh_grid_members is bound to a plain GridView field, so the layout must hold
    // a GridView under that id.
    view = finder.findRequiredView(source, R.id.pull_refresh_grid_members, "field 'gridViewMember'");
    target.gridViewMember = (GridView) view;
  }

  /**
   * Sets each field bound by inject back to null, so the activity drops its references to the
   * views; any later access to these fields needs a new inject first.
   */
  public static void reset(CircleDynamicMainActivity target) {
    target.tvTitle = null;
    target.tvBack = null;
    target.tvNext = null;
    target.pullToRefreshScrollView = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvAddressWork = null;
    target.tvTime = null;
    target.tvHadAnswer = null;
    target.tvContent = null;
    target.ivPic = null;
    target.tvPraise = null;
    target.tvComment = null;
    target.listViewComment = null;
    target.tvPraiseTotal = null;
    target.gridViewMember = null;
  }
}
