package me.garsavio.Assistant.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A frame around a ListView that may be pulled past its top. The assistant builds the inner list,
 * lets it overscroll and works on it; it sets no refresh listener, so a pull only bounces.
 */
public class PullToRefreshListView extends FrameLayout {
    private ListView listView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the inner list once.
     */
    public void initListView() {
        if (listView == null) {
            listView = new ListView(getContext());
            addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Whether the list may be pulled past its ends.
     */
    public void setPullEnabled(boolean pullEnabled) {
        listView.setOverScrollMode(pullEnabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public ListView getListView() {
        return listView;
    }
}
