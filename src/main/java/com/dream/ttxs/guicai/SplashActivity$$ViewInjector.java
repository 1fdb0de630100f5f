/*
 * ButterKnife binding for SplashActivity: inject looks up the required cover view by id and casts
 * it into ivCover, and reset sets that field back to null.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_cover, "field 'ivCover'");
    target.ivCover = (ImageView) view;
  }

  public static void reset(SplashActivity target) {
    target.ivCover = null;
  }
}
