/*
 * Binds each of the sixteen view fields of OfflineOrderDetailActivity to the view with the
 * matching id, and clears them again. inject looks every id up in source through the finder and
 * casts the view to the field's type, while reset sets the same sixteen fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

/**
 * Holds no state of its own; both methods are static and act only on the target they are given.
 */
public class OfflineOrderDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails rather than returning null when an id is absent from source, and the
   * quoted text names the field in that failure. Each cast assumes the layout's widget type, so an
   * id that points at a different widget throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final OfflineOrderDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_time, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_work, "field 'tvWork'");
    target.tvWork = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_address, "field 'tvAddress'");
    target.tvAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_dial, "field 'ivDial'");
    target.ivDial = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_theme_title, "field 'tvThemeTitle'");
    target.tvThemeTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_question, "field 'tvQuestion'");
    target.tvQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_intro, "field 'tvIntro'");
    target.tvIntro = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_address_date, "field 'tvAddressDate'");
    target.tvAddressDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_time_date, "field 'tvTimeDate'");
    target.tvTimeDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_submit_user, "field 'tvSubmitUser'");
    target.tvSubmitUser = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_eva, "field 'tvEva'");
    target.tvEva = (TextView) view;
  }

  /**
   * Clears every field that inject filled, so the target keeps no view references afterwards; the
   * views themselves are not touched.
   */
  public static void reset(OfflineOrderDetailActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvWork = null;
    target.tvAddress = null;
    target.ivDial = null;
    target.tvThemeTitle = null;
    target.tvQuestion = null;
    target.tvIntro = null;
    target.tvAddressDate = null;
    target.tvTimeDate = null;
    target.tvSubmit = null;
    target.tvSubmitUser = null;
    target.tvEva = null;
  }
}
