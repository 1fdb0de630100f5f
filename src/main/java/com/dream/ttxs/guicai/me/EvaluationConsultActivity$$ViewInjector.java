/*
 * Binds the rating screen's sixteen views to the activity's fields and clears them again. inject
 * looks each view up by its resource id, casts it to the field's widget type and stores it on the
 * target. reset nulls the same fields so the activity no longer references its views. The id and
 * cast for each field must match both the layout and the field's declared type.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.view.ExpandGridView;

public class EvaluationConsultActivity$$ViewInjector
{
	/**
	 * Each lookup goes through findRequiredView, so a view absent from source fails with the
	 * quoted field name instead of leaving a null field. The cast that follows fails if the view
	 * with that id is a different widget type. The activity calls this right after setContentView,
	 * so source is the activity and its freshly set layout.
	 */
	public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.EvaluationConsultActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
		target.tvBack = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
		target.tvTitle = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_score, "field 'tvScore'");
		target.tvScore = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_notice, "field 'tvNotice'");
		target.tvNotice = (TextView) view;
		view = finder.findRequiredView(source, R.id.imageview_rating_1, "field 'ivRating1'");
		target.ivRating1 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.imageview_rating_2, "field 'ivRating2'");
		target.ivRating2 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.imageview_rating_3, "field 'ivRating3'");
		target.ivRating3 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.imageview_rating_4, "field 'ivRating4'");
		target.ivRating4 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.imageview_rating_5, "field 'ivRating5'");
		target.ivRating5 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.edittext_content, "field 'etContent'");
		target.etContent = (EditText) view;
		view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
		target.tvSubmit = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_label_1, "field 'tvLabel1'");
		target.tvLabel1 = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_label_2, "field 'tvLabel2'");
		target.tvLabel2 = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_label_3, "field 'tvLabel3'");
		target.tvLabel3 = (TextView) view;
		view = finder.findRequiredView(source, R.id.textview_label_can_add, "field 'tvLabelCanAdd'");
		target.tvLabelCanAdd = (TextView) view;
		view=finder.findRequiredView(source,R.id.gridview,"field 'gridView'");
		target.gridView=(ExpandGridView)view;
	}

	/**
	 * Nulls exactly the fields that inject set, so a field added to one method must be added to
	 * the other.
	 */
	public static void reset(com.dream.ttxs.guicai.me.EvaluationConsultActivity target)
	{
		target.tvBack = null;
		target.tvTitle = null;
		target.tvScore = null;
		target.tvNotice = null;
		target.ivRating1 = null;
		target.ivRating2 = null;
		target.ivRating3 = null;
		target.ivRating4 = null;
		target.ivRating5 = null;
		target.etContent = null;
		target.tvSubmit = null;
		target.tvLabel1 = null;
		target.tvLabel2 = null;
		target.tvLabel3 = null;
		target.tvLabelCanAdd = null;
		target.gridView=null;
	}
}
