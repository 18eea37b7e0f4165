/*
 * Keeps the step-counter sensor's figures per calendar day in a Sugar ORM table. Every save reads
 * the day's row or builds an unsaved one, changes one field and saves the whole row, leaving the
 * rest as they were. Every get returns 0 for a missing row. dayKey is shared with
 * CYAccelerateRecordDB, so both tables key days the same way.
 */
package me.garsavio.pedometerservice.database;

import android.util.Pair;

import com.orm.SugarRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The step-counter sensor's state for one day (one row a day, keyed yyyy-MM-dd): today's count,
 * the sensor value at midnight, the offset, the motion time (ms) and the day's timeline of
 * "time#steps@" records. A day with no row reads as 0.
 */
public class CYStepSensorRecordDB extends SugarRecord {
    public String day;
    public int currentStep;
    public int offsetStep;
    public int midnightStep;
    public long motionTime;
    /**
     * It starts empty so the first appended record does not follow a null.
     */
    public String stepRecords = "";

    public CYStepSensorRecordDB() {
    }

    /**
     * Formats the date in the default time zone with US locale, so keys use ASCII digits whatever
     * the device language; a new formatter is made per call, so no formatter is shared between
     * threads.
     */
    static String dayKey(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static CYStepSensorRecordDB find(Date date) {
        List<CYStepSensorRecordDB> rows = find(CYStepSensorRecordDB.class, "DAY = ?", dayKey(date));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static CYStepSensorRecordDB row(Date date) {
        CYStepSensorRecordDB row = find(date);
        // A row missing from the table is created in memory with its key and is only stored by the
        // caller's save.
        if (row == null) {
            row = new CYStepSensorRecordDB();
            row.day = dayKey(date);
        }
        return row;
    }

    public static void saveCurrentStep(Date date, int steps) {
        CYStepSensorRecordDB row = row(date);
        row.currentStep = steps;
        row.save();
    }

    public static int getCurrentStep(Date date) {
        CYStepSensorRecordDB row = find(date);
        return row == null ? 0 : row.currentStep;
    }

    public static void saveOffsetStep(Date date, int steps) {
        CYStepSensorRecordDB row = row(date);
        row.offsetStep = steps;
        row.save();
    }

    public static int getOffsetStep(Date date) {
        CYStepSensorRecordDB row = find(date);
        return row == null ? 0 : row.offsetStep;
    }

    public static void saveMidnightStep(Date date, int steps) {
        CYStepSensorRecordDB row = row(date);
        row.midnightStep = steps;
        row.save();
    }

    public static int getMidnightStep(Date date) {
        CYStepSensorRecordDB row = find(date);
        return row == null ? 0 : row.midnightStep;
    }

    public static void saveMotionTime(Date date, long millis) {
        CYStepSensorRecordDB row = row(date);
        row.motionTime = millis;
        row.save();
    }

    public static long getMotionTime(Date date) {
        CYStepSensorRecordDB row = find(date);
        return row == null ? 0 : row.motionTime;
    }

    public static void saveStepRecord(Date date, Pair<String, Integer> record) {
        CYStepSensorRecordDB row = row(date);
        // Appends time#steps@, e.g. ("10:30", 120) adds 10:30#120@, so the string grows by one
        // entry per call.
        row.stepRecords = row.stepRecords + record.first + "#" + record.second + "@";
        row.save();
    }
}
