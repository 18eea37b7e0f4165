/*
 * Keeps one process-wide registry of step-count displays (audiences), chosen by a bit mask saved
 * in shared preferences, and listens for screen-on and screen-off broadcasts. init builds the
 * instance, registers the receiver on the application context and attaches one audience for each
 * set bit. enableAudience and disableAudience edit the list and persist the new mask.
 * dispatchIntent and forwardIntent send an intent to every audience only while the screen is on,
 * and release unregisters the receiver and cancels the audiences. The screen flag changes only
 * when the pedometer does not use a step sensor.
 */
package me.garsavio.Pedometer.RemoteViews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Algorithm.PedometerFactory;
import me.garsavio.cypedometer.services.PedometerServiceManager;

/**
 * This class deals with screen on and screen off,
 * dispatches intents to its audiences as long as the screen is on.
 */
public class BroadcastManager extends BroadcastReceiver {
    
    private static final String logTag = "DEBUG-WCL: " + BroadcastManager.class.getSimpleName();
    
    /**
     * API to link audiences
     */
    public static final int activityFlag = 1;
    public static final int appWidgetFlag = 2;
    public static final int notificationFlag = 4;
    
    // Singleton pattern
    public static BroadcastManager instance;
    /**
     * Returns null before init has run or after release.
     */
    public static BroadcastManager getInstance() {
        return instance;
    }
    /**
     * init must run before getInstance is used; each call builds a new manager and rereads the
     * saved mask.
     */
    public static void init(Context context) {
        instance = new BroadcastManager(context);
    }
    public static void release() {
        // This unregisters the screen receiver, cancels the audiences and drops the reference.
        if (instance != null) {
            instance.context.unregisterReceiver(instance);
            for (Audience audience : instance.audiences) {
                audience.cancel();
            }
        }
        instance = null;
    }
    
    // Application Context
    private Context context;
    private int audienceMask = 0;
    
    /**
     * The run-time set of audiences to be notified
     */
    private ArrayList<Audience> audiences;
    
    /** Screen on or off */
    private boolean screenOn = true;

    /** SharedPreferences key */
    private static final String prefKey = "me.garsavio.BroadcastManager";
    private BroadcastManager(Context context) {
        // Keeping the application context lets the registered receiver and the audiences outlive
        // any activity that called init.
        this.context = context.getApplicationContext();
        registerScreenReceiver();
        // With no saved mask the default is notificationFlag (4), so only the notification
        // audience is attached.
        audienceMask = PreferenceUtils.get(this.context, prefKey, notificationFlag);
        this.audiences = new ArrayList<Audience>();
        
        // initialize audiences
        if ((audienceMask & activityFlag) != 0) {
            Audience audience = new ActivityAudience();
            audience.attach(this.context);
            audiences.add(audience);
        }
        if ((audienceMask & appWidgetFlag) != 0) {
            Audience audience = new AppWidgetAudience();
            audience.attach(this.context);
            audiences.add(audience);
        }
        if ((audienceMask & notificationFlag) != 0) {
            Audience audience = new NotificationAudience();
            audience.attach(this.context);
            audiences.add(audience);
        }
    }

    /**
     * Register a receiver
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        context.registerReceiver(this, filter);
    }

    /**
     * Screen on or off
     * @return flag
     */
    public final boolean isScreenOn() { return screenOn; }
    
    /**
     * Reload audiences through saved preferences
     */
    private void reloadAudiences() {
        audienceMask = PreferenceUtils.get(this.context, prefKey, notificationFlag);
        this.audiences = new ArrayList<Audience>();

        // initialize audiences
        if ((audienceMask & activityFlag) != 0) {
            Audience audience = new ActivityAudience();
            audience.attach(this.context);
            audiences.add(audience);
        }
        if ((audienceMask & appWidgetFlag) != 0) {
            Audience audience = new AppWidgetAudience();
            audience.attach(this.context);
            audiences.add(audience);
        }
        if ((audienceMask & notificationFlag) != 0) {
            Audience audience = new NotificationAudience();
            audience.attach(this.context);
            audiences.add(audience);
        }
    }

    /**
     * Save audiences to the preferences
     */
    private void savePreferences() {
        PreferenceUtils.set(this.context, prefKey, audienceMask);
    }

    /**
     * Does the manager have an audience?
     * @param flag flag of audiences
     * @return true if there is audience
     */
    public final boolean hasAudience(int flag) {
        // True if any bit of flag is set; for a combined flag such as 3 it is true when either the
        // activity or the widget audience is on.
        return (audienceMask & flag) != 0;
    }
    
    /**
     * Link additional audience
     *
     * @param flag audience flag
     */
    public synchronized final void enableAudience(int flag) {
        // Enabling a flag that is already on does nothing, so no duplicate audience is attached
        // and nothing is saved.
        if (hasAudience(flag)) return;
        
        Audience newAudience = null;
        // Only the three single flag values map to an audience class; any other value still gets
        // ORed into the mask and saved.
        switch (flag) {
            case activityFlag:
                newAudience = new ActivityAudience();
                break;
            case appWidgetFlag:
                newAudience = new AppWidgetAudience();
                break;
            case notificationFlag:
                newAudience = new NotificationAudience();
                break;
        }
        if (newAudience != null) {
            newAudience.attach(context);
            audiences.add(newAudience);
        }
        audienceMask |= flag;
        savePreferences();
    }
    
    /**
     * Cancel audience
     *
     * @param flag audience flag
     */
    public synchronized final void disableAudience(int flag) {
        Class removeClass = null;
        
        switch (flag) {
            case activityFlag:
                removeClass = ActivityAudience.class;
                break;
            case appWidgetFlag:
                removeClass = AppWidgetAudience.class;
                break;
            case notificationFlag:
                removeClass = NotificationAudience.class;
                break;
        }
        
        if (removeClass != null) {
            // The loop walks backwards so that remove(i) does not shift indices it has yet to
            // visit; the match uses the exact class, so subclasses are not removed.
            for (int i = audiences.size() - 1; i >= 0; --i) {
                Audience audience = audiences.get(i);
                if (audience.getClass() == removeClass) {
                    audience.cancel();
                    audiences.remove(i);
                }
            }
        }
        
        // The bits are cleared and saved even when no audience was removed, for example when
        // disabling an audience that was never enabled.
        audienceMask &= ~flag;
        savePreferences();
    }
    
    /**
     * This method can be called from other objects to update views.
     * @param intent Intent
     */
    public final void dispatchIntent(Intent intent) {
        // While the screen is off the intent is dropped, not queued; the screen-on branch of
        // onReceive sends a fresh steps-changed intent so the displays catch up.
        if (screenOn) {
            System.currentTimeMillis();
            for (Audience audience : audiences) {
                audience.refresh(intent);
            }
        }
    }

    /**
     * Forward the intent to the system manager
     * @param intent intent
     */
    public final void forwardIntent(Intent intent) {
        // Uses the same screen gate as dispatchIntent, but calls updateViews directly instead of
        // refresh.
        if (screenOn) {
            for (Audience audience : audiences) {
                audience.updateViews(intent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // When a step sensor is used, both screen events are ignored, so screenOn keeps its
        // initial true and dispatch is never paused.
        if (!PedometerFactory.usesStepSensor()) {
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                BroadcastManager.class.getSimpleName();
                screenOn = false;
                // On each screen change the pedometer service is checked and kept running.
                PedometerServiceManager.ensureServiceRunning(context);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                BroadcastManager.class.getSimpleName();
                screenOn = true;
                dispatchIntent(new Intent("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED"));
                PedometerServiceManager.ensureServiceRunning(context);
            }
        }
    }

    private static void resolveClassName() {
        BroadcastManager.class.getSimpleName();
    }
    
}
