/*
 * Supplies CoreDataProcess with minutes slept per night, taken from
 * SleepManager.buildDailySleepList(). getInstance() keeps one instance for the current application
 * context and rebuilds and reloads it whenever that context differs from the one it was built for.
 */
package me.garsavio.Pedometer.center;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The data centre's sleep pages (minutes a night), from the stored sleep records. One instance per
 * application.
 */
public class SleepDataProcess extends CoreDataProcess {
    private static SleepDataProcess instance;
    private static Object owner;

    public static synchronized SleepDataProcess getInstance() {
        if (instance == null || owner != GarsavioApp.getAppContext()) {
            owner = GarsavioApp.getAppContext();
            instance = new SleepDataProcess();
            instance.reload();
        }
        return instance;
    }

    @Override
    protected Map<String, Integer> loadDailyValues() {
        Map<String, Integer> values = new LinkedHashMap<>();
        for (Pair<String, Integer> day : SleepManager.buildDailySleepList()) {
            // A repeated date key overwrites the earlier pair, so the last entry for a day wins.
            values.put(day.first, day.second);
        }
        return values;
    }
}
