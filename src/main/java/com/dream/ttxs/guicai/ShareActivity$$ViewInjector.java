/*
 * Binds the eleven view fields of ShareActivity to views found by resource id in the given source,
 * and clears them again. Butter Knife calls inject when the activity binds its views and reset
 * when it unbinds them. The required-view lookup fails the whole injection if an id is absent, so
 * no field is left silently null.
 */
package com.dream.ttxs.guicai;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ShareActivity$$ViewInjector {
  /**
   * Each id is looked up and cast to the field's declared type, so the layout must give that id a
   * view of that type or the cast throws. The quoted string only labels the field in the lookup's
   * error message.
   */
  public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.ShareActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linearlayout_root, "field 'llRoot'");
    target.llRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_consult_name, "field 'tvConsultName'");
    target.tvConsultName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_consult_scholl, "field 'tvConsultSchool'");
    target.tvConsultSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_circle_name, "field 'tvCircleName'");
    target.tvCircleName = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewpage, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.linearylayout_point, "field 'llPoint'");
    target.llPoint = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_share_to_sina, "field 'ivShareToSina'");
    target.ivShareToSina = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_share_to_wechat_circle, "field 'ivShareToWechatCircle'");
    target.ivShareToWechatCircle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_share_to_wechat, "field 'ivShareToWechat'");
    target.ivShareToWechat = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_share_to_qzone, "field 'ivShareToQzone'");
    target.ivShareToQzone = (ImageView) view;
  }

  /**
   * Nulls the same eleven fields that inject sets, so the activity holds no view references
   * afterwards.
   */
  public static void reset(com.dream.ttxs.guicai.ShareActivity target) {
    target.llRoot = null;
    target.ivAvatar = null;
    target.tvConsultName = null;
    target.tvConsultSchool = null;
    target.tvCircleName = null;
    target.viewPager = null;
    target.llPoint = null;
    target.ivShareToSina = null;
    target.ivShareToWechatCircle = null;
    target.ivShareToWechat = null;
    target.ivShareToQzone = null;
  }
}
