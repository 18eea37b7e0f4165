/*
 * Fills RecyclerRulerView.mRecyclerView from R.id.recycler_view when ButterKnife.bind runs, and
 * clears it on unbind; findRequiredView throws if that id is absent from the view tree.
 */
package me.garsavio.Pedometer.Widget.rulerview;

import android.view.View;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class RecyclerRulerView$$ViewBinder<T extends RecyclerRulerView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
