/*
 * Connects the annotation processor to the support fragment lifecycle. onCreate gets the
 * processor, which fills fields from the arguments and creates a broadcast receiver. onCreateView
 * asks the processor for the layout, and onViewCreated binds views before calling initView.
 * onDestroy unregisters the receiver from LocalBroadcastManager. Without a processor, onCreateView
 * returns Fragment's default, which is no view.
 */
package me.garsavio.G7Annotation.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.processor.V4FragmentProcessor;

/**
 * A support fragment driven by its processor: arguments and local broadcasts in onCreate, the
 * layout in onCreateView, bound views and then initView in onViewCreated.
 */
public class G7Fragment extends Fragment {

    private V4FragmentProcessor processor;
    private BroadcastReceiver broadcastReceiver;
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept so that toasts and the unregister call in onDestroy do
        // not depend on the activity still being attached.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processor = (V4FragmentProcessor) G7Anno.adaptProcessor(getClass());
        if (processor != null) {
            processor.parseExtras(this, getArguments());
            broadcastReceiver = processor.createBroadcastReceiver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (processor == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return processor.createView(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (processor != null) {
            // Binding runs before initView so that subclasses see their bound fields already
            // filled.
            processor.bindViews(this, view);
        }
        initView(view);
    }

    /**
     * Called once the views are bound.
     */
    protected void initView(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when there is no processor or the processor made no receiver. It is cleared
        // so that unregistering happens only once.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    protected View findViewById(int id) {
        // This works only while the view exists, between onCreateView and onDestroyView. At other
        // times getView() is null and this throws NullPointerException.
        return getView().findViewById(id);
    }

    public void showDialog(DialogFragment dialog, String tag) {
        // This uses the manager that holds this fragment, not its child fragment manager.
        dialog.show(getFragmentManager(), tag);
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    protected void showToast(String message, int duration) {
        Toast.makeText(appContext, message, duration).show();
    }

    protected void showToast(int messageId) {
        // getString needs the fragment to be attached to resolve the resource.
        showToast(getString(messageId));
    }

    protected void showToast(int messageId, int duration) {
        showToast(getString(messageId), duration);
    }
}
