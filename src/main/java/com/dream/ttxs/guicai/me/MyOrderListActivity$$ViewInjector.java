/*
 * Binds the three view fields of MyOrderListActivity from a layout source and clears them again.
 * inject looks up each required view by id through the Finder and casts it to the field's type.
 * reset nulls those same fields so the activity stops holding the views.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * <p>
 * Auto-generated injector - do not modify!
 * </p>
 */
public class MyOrderListActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final MyOrderListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source,R.id.textview_back, "field 'tvBack'");
        target.tvBack = (TextView) view;
        view = finder.findRequiredView(source,R.id.textview_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source,R.id.pull_refresh_list, "field 'mPullRefreshListView'");
        target.mPullRefreshListView = (PullToRefreshListView) view;
    }

    /**
     * Nulls exactly the fields that inject assigns, so a field added to inject needs a matching
     * line here.
     */
    public static void reset(MyOrderListActivity target) {
        target.tvBack = null;
        target.tvTitle = null;
        target.mPullRefreshListView = null;
    }
}
