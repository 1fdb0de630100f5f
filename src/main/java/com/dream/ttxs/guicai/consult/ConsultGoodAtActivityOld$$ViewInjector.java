/*
 * Binds each of the twenty view fields of ConsultGoodAtActivityOld to the view with the matching
 * resource id, and can set them all back to null. inject walks the ids one by one and casts each
 * view to the field's declared type. reset clears the same twenty fields, so it should only run
 * after inject, once the views are no longer needed. The activity must declare every listed field
 * with a type that fits its cast.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Holds static methods only and no state, so the activity is passed into each call.
 */
public class ConsultGoodAtActivityOld$$ViewInjector {
  /**
   * source is whatever the Finder searches for views, usually the activity itself. Each
   * findRequiredView lookup fails at once if the id is missing from the inflated layout, and the
   * quoted field name goes into that error. Because of this, the layout must be set before this
   * runs. A view whose class does not fit the field's type throws ClassCastException at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final ConsultGoodAtActivityOld target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_next, "field 'tvNext'");
    target.tvNext = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'pullToRefreshScrollView'");
    target.pullToRefreshScrollView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.imageview_top_bg, "field 'ivTopBg'");
    target.ivTopBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_consult_name, "field 'tvConsultName'");
    target.tvConsultName = (TextView) view;
    // The resource id spelling differs from the field name tvConsultSchool; both have to stay as
    // they are to match the layout and the activity.
    view = finder.findRequiredView(source, R.id.textview_consult_scholl, "field 'tvConsultSchool'");
    target.tvConsultSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_consult, "field 'tvTabConsult'");
    target.tvTabConsult = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_eva, "field 'tvTabEva'");
    target.tvTabEva = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_tab_reward, "field 'tvTabReward'");
    target.tvTabReward = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_content_consult, "field 'llContentConsult'");
    target.llContentConsult = (LinearLayout) view;
    // The three lists are the custom ExpandListView, so these ids must point to that class in the
    // layout, not to a plain ListView.
    view = finder.findRequiredView(source, R.id.listview_theme, "field 'lvTheme'");
    target.lvTheme = (ExpandListView) view;
    view = finder.findRequiredView(source, R.id.listview_eva, "field 'lvEva'");
    target.lvEva = (ExpandListView) view;
    view = finder.findRequiredView(source, R.id.listview_reward, "field 'lvReward'");
    target.lvReward = (ExpandListView) view;
    view = finder.findRequiredView(source, R.id.textview_intro, "field 'tvIntro'");
    target.tvIntro = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_bottom_consult, "field 'llBottomConsult'");
    target.llBottomConsult = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_online_appointment, "field 'tvOnlineAppointment'");
    target.tvOnlineAppointment = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_offline_appointment, "field 'tvOfflineAppointment'");
    target.tvOfflineAppointment = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_reward, "field 'tvReward'");
    target.tvReward = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject set, so the activity stops holding those views. Any code
   * that touches these fields after this call gets a NullPointerException.
   */
  public static void reset(ConsultGoodAtActivityOld target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.pullToRefreshScrollView = null;
    target.ivTopBg = null;
    target.ivAvatar = null;
    target.tvConsultName = null;
    target.tvConsultSchool = null;
    target.tvTabConsult = null;
    target.tvTabEva = null;
    target.tvTabReward = null;
    target.llContentConsult = null;
    target.lvTheme = null;
    target.lvEva = null;
    target.lvReward = null;
    target.tvIntro = null;
    target.llBottomConsult = null;
    target.tvOnlineAppointment = null;
    target.tvOfflineAppointment = null;
    target.tvReward = null;
  }
}
