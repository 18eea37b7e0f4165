/*
 * Stores the accelerometer step count and motion time per calendar day in a Sugar ORM table, one
 * row per day key from CYStepSensorRecordDB.dayKey. Each save looks up the day's row or builds a
 * new unsaved one, sets one field and saves the whole row, so the other field is kept.
 */
package me.garsavio.pedometerservice.database;

import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

/**
 * The accelerometer count and motion time (ms) for one day (one row a day, keyed yyyy-MM-dd). A day
 * with no row reads as 0.
 */
public class CYAccelerateRecordDB extends SugarRecord {
    public String day;
    public int currentStep;
    public long motionTime;

    public CYAccelerateRecordDB() {
    }

    /**
     * If a day ever has more than one row, only the first match is used.
     */
    private static CYAccelerateRecordDB find(Date date) {
        List<CYAccelerateRecordDB> rows = find(CYAccelerateRecordDB.class, "DAY = ?", CYStepSensorRecordDB.dayKey(date));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static CYAccelerateRecordDB row(Date date) {
        CYAccelerateRecordDB row = find(date);
        // A new row is not stored until the caller's save inserts it.
        if (row == null) {
            row = new CYAccelerateRecordDB();
            row.day = CYStepSensorRecordDB.dayKey(date);
        }
        return row;
    }

    public static void saveCurrentStep(Date date, int steps) {
        CYAccelerateRecordDB row = row(date);
        row.currentStep = steps;
        row.save();
    }

    public static int getCurrentStep(Date date) {
        CYAccelerateRecordDB row = find(date);
        return row == null ? 0 : row.currentStep;
    }

    public static void saveMotionTime(Date date, long millis) {
        CYAccelerateRecordDB row = row(date);
        row.motionTime = millis;
        row.save();
    }

    public static long getMotionTime(Date date) {
        CYAccelerateRecordDB row = find(date);
        return row == null ? 0 : row.motionTime;
    }
}
