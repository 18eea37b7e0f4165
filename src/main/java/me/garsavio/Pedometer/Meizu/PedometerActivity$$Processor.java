/*
 * Supplies the annotation layer with the pedometer screen's layout and broadcast wiring: it
 * returns the layout resource, lists "login_succeed" as the only subscribed action, and routes
 * each received intent by its action to the matching activity method.
 */
package me.garsavio.Pedometer.Meizu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class PedometerActivity$$Processor<T extends PedometerActivity> extends ActivityProcessor {

	private static int defaultLayoutId() {
		return R.layout.activity_pedometer;
	}
	private static String[] defaultBroadcastActions() {
		return new String [] {
				"login_succeed",
			};
	}

	/**
	 * Actions other than login_succeed reach default and are ignored; a null action would throw,
	 * because a switch on a null String throws NullPointerException.
	 */
	private static void dispatchBroadcast(me.garsavio.Pedometer.Meizu.PedometerActivity target, Intent intent) {
		switch ( intent.getAction() ){

            case "login_succeed":
                target.resetPortrait( target, intent );
            	break;

            default:
            	break;
        }
	}

	@Override
	protected int layoutResource( Activity activity, Context context ) {
		return defaultLayoutId();
	}

	@Override
	protected String[] getBroadcastActions( Activity activity ){
		return defaultBroadcastActions();
	}

	@Override
	public void onReceiveBroadcastInternal( Activity activity, Intent intent ) {
		// The cast requires the activity passed in to be the Meizu PedometerActivity, otherwise it
		// throws ClassCastException.
		dispatchBroadcast( (me.garsavio.Pedometer.Meizu.PedometerActivity) activity, intent );
	}

}
