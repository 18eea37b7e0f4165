/*
 * Lets the user correct a sleep period with two 24-hour time pickers and returns the result by
 * local broadcast. onCreate fills the pickers from the intent's times, using the current time when
 * an extra is absent. On OK, show's reverse, at, places both picked times on the calendar day of
 * the incoming wake time. The bedtime moves back a day when it is not before the wake time, then
 * the pair is sent and the activity finishes.
 */
package me.garsavio.Assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.jzn.R;

/**
 * Corrects last night's sleep: the times come in as EXTRA_START_TIME/EXTRA_END_TIME (ms) and the
 * chosen ones go back to the assistant the same way in the ACTION_SETTING_SLEEP_FINISHED local
 * broadcast. A bedtime later than the wake time falls on the day before it.
 */
public class SleepTimeSettingActivity extends PActivity {
    public static final String ACTION_SETTING_SLEEP_FINISHED = "me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_END_TIME = "EXTRA_END_TIME";

    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_time_setting);
        setTitle(R.string.sleep_time_setting_title);
        startPicker = (TimePicker) findViewById(R.id.sleep_setting_start);
        endPicker = (TimePicker) findViewById(R.id.sleep_setting_end);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        show(startPicker, getIntent().getLongExtra(EXTRA_START_TIME, System.currentTimeMillis()));
        // Kept final so the click listener can use it as the reference day for both picked times.
        final long end = getIntent().getLongExtra(EXTRA_END_TIME, System.currentTimeMillis());
        show(endPicker, end);
        findViewById(R.id.sleep_setting_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the incoming wake time is on day D, and the user picks 07:30 and 23:00.
                // Bed 23:00 on D is not before wake 07:30 on D, so bed becomes 23:00 on D-1. A
                // bedtime of 01:00 stays on D. Equal times also count as not before, which gives a
                // full day of sleep.
                Calendar wake = at(end, endPicker);
                Calendar sleep = at(end, startPicker);
                if (!sleep.before(wake)) {
                    sleep.add(Calendar.DAY_OF_MONTH, -1);
                }
                LocalBroadcastManager.getInstance(SleepTimeSettingActivity.this).sendBroadcast(
                        new Intent(ACTION_SETTING_SLEEP_FINISHED)
                                .putExtra(EXTRA_START_TIME, sleep.getTimeInMillis())
                                .putExtra(EXTRA_END_TIME, wake.getTimeInMillis()));
                finish();
            }
        });
    }

    /**
     * Copies only the hour and minute of millis into the picker; the date part is dropped.
     */
    private static void show(TimePicker picker, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        picker.setHour(c.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(c.get(Calendar.MINUTE));
    }

    /**
     * Keeps the date of day and replaces hour and minute with the picker's, zeroing seconds and
     * milliseconds so the before check compares picked minutes only.
     */
    private static Calendar at(long day, TimePicker picker) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.set(Calendar.HOUR_OF_DAY, picker.getHour());
        c.set(Calendar.MINUTE, picker.getMinute());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
