package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list of cards piled one on another. Tapping a card expands it (the others are hidden); tapping
 * it again, or collapse(), piles them up again. The listener hears each change.
 */
public class PileupListView extends ListView {
    public interface OnPileupListener {
        void onPileup(boolean expanded);
    }

    private OnPileupListener onPileupListener;
    private boolean expanded;
    private int selectedPosition = -1;
    private View selectedView;

    public PileupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (expanded) {
                    collapse();
                } else {
                    expand(position, view);
                }
            }
        });
    }

    public void setOnPileupListener(OnPileupListener listener) {
        onPileupListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getSelectedView() {
        return selectedView;
    }

    /** Scrolls the list so that the card at position comes first. */
    public void setPosition(int position) {
        super.setSelection(Math.max(position, 0));
    }

    /** Expands the visible card at index (0 = the first visible one). */
    @Override
    public void setSelection(int index) {
        View view = getChildAt(index);
        if (view != null) {
            expand(getFirstVisiblePosition() + index, view);
        }
    }

    private void expand(int position, View view) {
        selectedPosition = position;
        selectedView = view;
        expanded = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : INVISIBLE);
        }
        if (onPileupListener != null) {
            onPileupListener.onPileup(true);
        }
    }

    public void collapse() {
        expanded = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (onPileupListener != null) {
            onPileupListener.onPileup(false);
        }
    }
}
