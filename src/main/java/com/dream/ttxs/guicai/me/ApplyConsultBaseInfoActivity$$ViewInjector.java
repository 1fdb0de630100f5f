/*
 * Binds the eleven views of the consultant application screen to the activity's fields, and clears
 * them again. inject looks up each view by its resource id through the finder and casts it to the
 * field's widget type. reset sets every one of those fields back to null.
 */
package com.dream.ttxs.guicai.me;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dream.ttxs.guicai.R;

public class ApplyConsultBaseInfoActivity$$ViewInjector {
    /**
     * Each lookup passes a description naming the target field, so a missing id fails with a
     * message that points at that field. Each cast must match the widget type declared on the
     * activity field.
     */
    public static void inject(ButterKnife.Finder finder, final com.dream.ttxs.guicai.me.ApplyConsultBaseInfoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textview_back, "field 'tvBack'");
        target.tvBack = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.edittext_name, "field 'etName'");
        target.etName = (EditText) view;
        view = finder.findRequiredView(source, R.id.edittext_company, "field 'etCompany'");
        target.etCompany = (EditText) view;
        view = finder.findRequiredView(source, R.id.edittext_profession, "field 'etProfession'");
        target.etProfession = (EditText) view;
        view = finder.findRequiredView(source, R.id.edittext_phone, "field 'etPhone'");
        target.etPhone = (EditText) view;
        view = finder.findRequiredView(source, R.id.textview_city, "field 'tvCity'");
        target.tvCity = (TextView) view;
        view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
        target.gridView = (GridView) view;
        view = finder.findRequiredView(source, R.id.edittext_intro, "field 'etIntro'");
        target.etIntro = (EditText) view;
        view = finder.findRequiredView(source, R.id.textview_sample, "field 'tvSample'");
        target.tvSample = (TextView) view;
        view = finder.findRequiredView(source, R.id.textview_submit, "field 'tvSubmit'");
        target.tvSubmit = (TextView) view;
    }

    /**
     * Nulls the same eleven fields that inject set, releasing the activity's references to its
     * views.
     */
    public static void reset(com.dream.ttxs.guicai.me.ApplyConsultBaseInfoActivity target) {
        target.tvBack = null;
        target.tvTitle = null;
        target.etName = null;
        target.etCompany = null;
        target.etProfession = null;
        target.etPhone = null;
        target.tvCity = null;
        target.gridView = null;
        target.etIntro = null;
        target.tvSample = null;
        target.tvSubmit = null;
    }
}
