/*
 * ButterKnife binding for UserPrivacyActivity: inject looks up the back, title and content
 * TextViews in source through findRequiredView, which names the quoted field if an id is missing.
 * reset sets all three fields back to null.
 */
package com.dream.ttxs.guicai;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UserPrivacyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserPrivacyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_content, "field 'tvContent'");
    target.tvContent = (TextView) view;
  }

  public static void reset(UserPrivacyActivity target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.tvContent = null;
  }
}
