/*
 * Shows a web page in a dialog fragment and hands any link tapped on it to the events screen. show
 * passes the url through the fragment arguments, so the url survives when the system recreates the
 * fragment. onCreateView loads the url into a WebViewController, whose listener opens
 * EventsActivity and closes the dialog.
 */
package me.garsavio.Pedometer.Events;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import me.garsavio.Pedometer.Controler.WebViewController;
import me.garsavio.jzn.R;

/**
 * An event's web page (a notice, a lottery result) shown over the current screen; a link on it
 * opens the events page.
 */
public class EventsDialog extends DialogFragment {

    public static void show(FragmentActivity activity, String url) {
        EventsDialog dialog = new EventsDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "events_dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the fragment returns the view, and the dialog attaches it.
        View view = inflater.inflate(R.layout.dialog_events, container, false);
        WebViewController controller = new WebViewController((WebView) view.findViewById(R.id.events_dialog_wv));
        controller.setUrlLoadingListener(new WebViewController.UrlLoadingListener() {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                EventsActivity.lunch(getActivity(), url);
                dismiss();
                // Returning true stops the WebView from loading the link itself, because the
                // events screen shows it instead.
                return true;
            }
        });
        controller.loadUrl(getArguments().getString("url"));
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
