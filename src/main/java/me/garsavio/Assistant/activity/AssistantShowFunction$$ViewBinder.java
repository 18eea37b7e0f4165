/*
 * Fills AssistantShowFunction's back-button and title fields from views in the source, each looked
 * up as required by id and cast to the field's type, and nulls both fields on unbind so the target
 * drops its view references.
 */
package me.garsavio.Assistant.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class AssistantShowFunction$$ViewBinder<T extends AssistantShowFunction> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mLlBackButton = finder.castView(finder.findRequiredView(source, R.id.assistant_ll_back_button, "field 'mLlBackButton'"), R.id.assistant_ll_back_button, "field 'mLlBackButton'");
        target.mTvTitle = finder.castView(finder.findRequiredView(source, R.id.assistant_step_tv_title, "field 'mTvTitle'"), R.id.assistant_step_tv_title, "field 'mTvTitle'");
    }

    @Override
    public void unbind(T target) {
        target.mLlBackButton = null;
        target.mTvTitle = null;
    }
}
