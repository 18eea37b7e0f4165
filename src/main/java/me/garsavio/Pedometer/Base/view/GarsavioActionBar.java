package me.garsavio.Pedometer.Base.view;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import me.garsavio.jzn.R;

/**
 * The activity's custom action bar view; ready once it holds the content row.
 */
public class GarsavioActionBar {

    private final View contentView;

    public GarsavioActionBar(AppCompatActivity activity) {
        View customView = activity.getSupportActionBar().getCustomView();
        contentView = customView == null ? null : customView.findViewById(R.id.action_bar_content);
    }

    public final boolean isContentReady() {
        return contentView != null;
    }
}
