package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A card of the competition tab: a view inflated from the subclass's layout.
 */
public abstract class AbsCard {
    protected Context context;
    protected View rootView;

    protected abstract int getLayoutId();

    public AbsCard(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    public View getView() {
        return rootView;
    }

    /** The view that takes the card's own click. */
    public View getClickableView() {
        return rootView;
    }
}
