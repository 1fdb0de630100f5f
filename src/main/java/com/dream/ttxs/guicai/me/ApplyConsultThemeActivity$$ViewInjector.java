/*
 * Binds the view fields of ApplyConsultThemeActivity to views in a layout and clears them again.
 * inject looks up seventeen views by id through the ButterKnife finder and casts each one to its
 * field's type. reset sets the same seventeen fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

/**
 * Pairs with ButterKnife.inject(this) in the activity's onCreate, which must run before any of
 * these fields is read.
 */
public class ApplyConsultThemeActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is not found in source, and the quoted text names the field
   * in that error. Each cast throws ClassCastException if the layout uses a different widget class
   * for that id. The lookups do not depend on one another, so their order does not matter.
   */
  public static void inject(ButterKnife.Finder finder, ApplyConsultThemeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_avatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_school, "field 'tvSchool'");
    target.tvSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_theme_empty_1, "field 'llThemeEmpty1'");
    target.llThemeEmpty1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linearlayout_theme_1, "field 'llTheme1'");
    target.llTheme1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_theme_title_1, "field 'tvThemeTitle1'");
    target.tvThemeTitle1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_theme_intro_1, "field 'tvThemeIntro1'");
    target.tvThemeIntro1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_theme_empty_2, "field 'llThemeEmpty2'");
    target.llThemeEmpty2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linearlayout_theme_2, "field 'llTheme2'");
    target.llTheme2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_theme_title_2, "field 'tvThemeTitle2'");
    target.tvThemeTitle2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_theme_intro_2, "field 'tvThemeIntro2'");
    target.tvThemeIntro2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.linearlayout_intro_empty, "field 'llIntroEmpty'");
    target.llIntroEmpty = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_intro, "field 'tvIntro'");
    target.tvIntro = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_sample, "field 'tvSample'");
    target.tvSample = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
  }

  /**
   * Drops every reference that inject set, so the activity no longer holds its views. The fields
   * must be injected again before they can be used.
   */
  public static void reset(ApplyConsultThemeActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvSchool = null;
    target.tvName = null;
    target.llThemeEmpty1 = null;
    target.llTheme1 = null;
    target.tvThemeTitle1 = null;
    target.tvThemeIntro1 = null;
    target.llThemeEmpty2 = null;
    target.llTheme2 = null;
    target.tvThemeTitle2 = null;
    target.tvThemeIntro2 = null;
    target.llIntroEmpty = null;
    target.tvIntro = null;
    target.tvSample = null;
    target.tvSubmit = null;
  }
}
