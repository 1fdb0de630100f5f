/*
 * Binds this activity's three TextView fields to their layout views by id, and clears them again,
 * as ButterKnife's generated injector pair.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ApplyConsultSubmitActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ApplyConsultSubmitActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_back_top, "field 'tvBackTop'");
    target.tvBackTop = (TextView) view;
  }

  /**
   * Undoes inject, dropping view references.
   */
  public static void reset(ApplyConsultSubmitActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvBackTop = null;
  }
}
