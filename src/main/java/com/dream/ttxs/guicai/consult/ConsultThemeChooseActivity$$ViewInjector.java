/*
 * Binds the submit text, close icon and topic list of the topic picker to its fields by resource
 * id, and reset nulls them again.
 */
package com.dream.ttxs.guicai.consult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandListView;

public class ConsultThemeChooseActivity$$ViewInjector {
  /**
   * Required lookups fail, naming the field, when an id is missing from source. The casts assume
   * the layout uses these widget types.
   */
  public static void inject(ButterKnife.Finder finder, final ConsultThemeChooseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageview_close, "field 'ivClose'");
    target.ivClose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'listView'");
    target.listView = (ExpandListView) view;
  }

  public static void reset(ConsultThemeChooseActivity target) {
    target.tvSubmit = null;
    target.ivClose = null;
    target.listView = null;
  }
}
