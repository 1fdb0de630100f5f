/*
 * Binds each view that the consultant detail screen uses to its field on ConsultGoodAtActivity,
 * and clears those fields again. inject looks up each resource id through the Finder in the given
 * source, casts the view to the field's widget type and stores it. reset sets the same fields back
 * to null. ButterKnife.inject(this) in the activity's onCreate reaches inject, and it only works
 * after setContentView has installed the layout, because every lookup searches the views that
 * already exist.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandGridView;
import com.dream.ttxs.guicai.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ConsultGoodAtActivity$$ViewInjector {
  /**
   * source is the object whose view tree is searched, which is the activity itself when reached
   * through ButterKnife.inject(this). findRequiredView fails with the quoted field description
   * when an id is absent, so every one of these views must exist in the layout. Each cast fails if
   * the layout gives the id a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.consult.ConsultGoodAtActivity target, Object source) {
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
    view = finder.findRequiredView(source, R.id.textview_consult_name, "field 'tvConsultName'");
    target.tvConsultName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_consult_scholl, "field 'tvConsultSchool'");
    target.tvConsultSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_content_consult, "field 'llContentConsult'");
    target.llContentConsult = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.listview_theme, "field 'lvTheme'");
    target.lvTheme = (ExpandListView) view;
    view = finder.findRequiredView(source, R.id.listview_eva, "field 'lvEva'");
    target.lvEva = (ExpandListView) view;
    view = finder.findRequiredView(source, R.id.gridview_reward, "field 'gvReward'");
    target.gvReward = (ExpandGridView) view;
    view = finder.findRequiredView(source, R.id.webview_intro, "field 'wvIntro'");
    target.wvIntro = (WebView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_bottom_consult, "field 'llBottomConsult'");
    target.llBottomConsult = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_online_appointment, "field 'tvOnlineAppointment'");
    target.tvOnlineAppointment = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_offline_appointment, "field 'tvOfflineAppointment'");
    target.tvOfflineAppointment = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_reward, "field 'tvReward'");
    target.tvReward = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_more_eva, "field 'tvMoreEva'");
    target.tvMoreEva = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_had_date, "field 'tvHadDate'");
    target.tvHadDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_want_date, "field 'tvWantDate'");
    target.tvWantDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_reward_num, "field 'tvRewardNum'");
    target.tvRewardNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_no_eva, "field 'tvNoEva'");
    target.tvNoEva = (TextView) view;
  }

  /**
   * Reached through ButterKnife.reset(target). It drops only the field references. Listeners,
   * adapters and content already set on the views stay on them.
   */
  public static void reset(com.dream.ttxs.guicai.consult.ConsultGoodAtActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.pullToRefreshScrollView = null;
    target.ivTopBg = null;
    target.tvConsultName = null;
    target.tvConsultSchool = null;
    target.llContentConsult = null;
    target.lvTheme = null;
    target.lvEva = null;
    target.gvReward = null;
    target.wvIntro = null;
    target.llBottomConsult = null;
    target.tvOnlineAppointment = null;
    target.tvOfflineAppointment = null;
    target.tvReward = null;
    target.tvMoreEva = null;
    target.tvHadDate = null;
    target.tvWantDate = null;
    target.tvRewardNum = null;
    target.tvNoEva = null;
  }
}
