package me.garsavio.g7anno.processor;

import android.view.View;

/**
 * Processor of a plain object (controller, view holder) whose fields are bound from a view.
 */
public class GeneralProcessor extends Processor {

    protected void bindViewsInternal(Object target, View view) {
    }

    public void bindViews(Object target, View view) {
        bindViewsInternal(target, view);
    }
}
