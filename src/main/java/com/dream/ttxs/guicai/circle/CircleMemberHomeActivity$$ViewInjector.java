/*
 * Binds the five view fields of CircleMemberHomeActivity to views found by id in the source, and
 * clears them again on reset.
 */
package com.dream.ttxs.guicai.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class CircleMemberHomeActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which throws if the id is absent; the quoted field name
   * only labels that error. The casts assume the layout uses a TextView or ImageView for each id.
   */
  public static void inject(ButterKnife.Finder finder, final CircleMemberHomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_nickname, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_signature, "field 'tvSignature'");
    target.tvSignature = (TextView) view;
  }

  /**
   * Nulls the same five fields so the activity no longer holds its views after unbinding.
   */
  public static void reset(CircleMemberHomeActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvSignature = null;
  }
}
