/*
 * Binds the four views that InterestSetActitivty declares. inject looks each one up by resource id
 * through the ButterKnife finder, casts it to the field's declared type and stores it on the
 * target. reset sets the same four fields back to null, so the activity no longer holds those
 * views.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.view.ExpandGridView;

public class InterestSetActitivty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InterestSetActitivty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = (ExpandGridView) view;
    view = finder.findRequiredView(source, R.id.textview_submit_consultant, "field 'tvSubmitConsultant'");
    target.tvSubmitConsultant = (TextView) view;
  }

  public static void reset(InterestSetActitivty target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.gridView = null;
    target.tvSubmitConsultant = null;
  }
}
