/*
 * Binds the ten view fields of PersonInfoActivity to views looked up by id through ButterKnife's
 * Finder, and clears them again. inject must run before the activity uses any of these fields.
 * reset sets them back to null so the activity no longer holds those views.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class PersonInfoActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description if the id is
   * missing from source. The result is then cast to the field's declared type, so a view of
   * another class fails at that cast.
   */
  public static void inject(ButterKnife.Finder finder, PersonInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_nickname, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_sex, "field 'tvSex'");
    target.tvSex = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_workplace, "field 'tvWorkplace'");
    target.tvWorkplace = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_postion, "field 'tvPosition'");
    target.tvPosition = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_signature, "field 'tvSignature'");
    target.tvSignature = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_change_pwd, "field 'tvChangePwd'");
    target.tvChangePwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_logout, "field 'tvLogout'");
    target.tvLogout = (TextView) view;
  }

  /**
   * Nulls the same ten fields that inject assigns; a field added to inject needs a matching line
   * here.
   */
  public static void reset(PersonInfoActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvSex = null;
    target.tvWorkplace = null;
    target.tvPosition = null;
    target.tvSignature = null;
    target.tvChangePwd = null;
    target.tvLogout = null;
  }
}
