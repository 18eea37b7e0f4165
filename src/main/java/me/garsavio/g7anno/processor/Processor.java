package me.garsavio.g7anno.processor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.util.function.Consumer;

/**
 * View lookups shared by the generated processors. A view that is not found leaves the current
 * value of the field.
 */
public abstract class Processor {

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View parent, int id, T current) {
        View view = parent.findViewById(id);
        return view != null ? (T) view : current;
    }

    /**
     * Looks the id up by its resource name in the application's package.
     */
    protected <T extends View> T getView(View parent, String idName, T current) {
        int id = parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName());
        return id == 0 ? current : getView(parent, id, current);
    }

    /**
     * Registers a local receiver for the actions, handing each intent to handler. No actions, no
     * receiver: null.
     */
    static BroadcastReceiver registerReceiver(Context context, String[] actions, final Consumer<Intent> handler) {
        if (actions == null || actions.length == 0) {
            return null;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                handler.accept(intent);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }
}
