/*
 * Reads and writes all files as UTF-8 text through read and write. Neither throws: read gives an
 * empty string for a missing or unreadable file, and write prints the trace. Day files are JSON
 * holding the 48 step slots, the active time and the tag, while savedSteps and the peak live in
 * the SharedPreferences file PedometerFileManager. getInstance sets firstDay from the oldest day
 * file when it creates the instance, and the index math stays on that day until refreshDayIndex
 * runs again.
 */
package me.garsavio.Pedometer.Manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.base.GarsavioApp.GarsavioApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's step and sleep files under files/pedometer: one day file per date (days/), the step
 * records waiting for upload (file type 2, steps/, "time#steps@" per record), the sleep records
 * waiting for upload (file type 1, sleep/, "time#type#value@") and the fetched sleep list. Days are
 * indexed from the first stored day, one index per calendar day. Uploaded files that are kept get
 * a "ms_" prefix and are no longer listed.
 */
public class PedometerFileManager {
    private static final int SLEEP_FILE_TYPE = 1;
    private static final int STEP_FILE_TYPE = 2;
    private static final String PREF_NAME = "PedometerFileManager";
    private static PedometerFileManager instance;
    /**
     * The oldest stored day key, or today when none is stored; it is index 0 of the day index.
     */
    private String firstDay;

    public static synchronized PedometerFileManager getInstance() {
        if (instance == null) {
            instance = new PedometerFileManager();
            instance.refreshDayIndex();
        }
        return instance;
    }

    private static File dir(String name) {
        // Each call creates the folder if it is missing, so callers never check for it; dir("") is
        // files/pedometer itself.
        File dir = new File(GarsavioApp.getAppContext().getFilesDir(), "pedometer/" + name);
        dir.mkdirs();
        return dir;
    }

    private static SharedPreferences prefs() {
        return GarsavioApp.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String read(File file) {
        try {
            // A missing file and an IO error both give "", which callers treat as no data.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    private static void write(File file, String text, boolean append) {
        // append true adds a record to the end of the file; false replaces the whole file.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    // The methods below handle the day files.

    public boolean hasDailyData(String key) {
        return new File(dir("days"), key).exists();
    }

    public PedometerDailyData loadDailyData(String key) {
        PedometerDailyData data = new PedometerDailyData(key);
        String text = read(new File(dir("days"), key));
        // Empty text leaves the 48 zero slots, so a missing day loads as zero steps. Bad JSON
        // keeps whatever slots were filled before the error.
        if (!text.isEmpty()) {
            try {
                JSONObject json = new JSONObject(text);
                JSONArray steps = json.getJSONArray("steps");
                // Stops at the shorter of the stored array and the 48 slots, so extra entries are
                // dropped and missing ones stay 0.
                for (int i = 0; i < steps.length() && i < data.halfHourSteps.size(); i++) {
                    data.halfHourSteps.set(i, steps.getInt(i));
                }
                data.activeMillis = json.optLong("active");
                data.dayTag = json.optString("tag", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // savedSteps comes from the preferences and not from the day file, so it is read even when
        // the file is missing.
        data.savedSteps = loadSavedSteps(key);
        return data;
    }

    public void saveDailyData(PedometerDailyData data) {
        try {
            // Only the slots, active time and tag go into the file; savedSteps is written
            // separately by saveSavedSteps.
            JSONObject json = new JSONObject().put("steps", new JSONArray(data.halfHourSteps))
                    .put("active", data.activeMillis).put("tag", data.dayTag);
            write(new File(dir("days"), data.date), json.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSteps(String key) {
        return loadDailyData(key).getTotalSteps();
    }

    /**
     * Sorted keys of the stored days.
     */
    private String[] dayKeys() {
        return listDates(dir("days"));
    }

    public void refreshDayIndex() {
        String[] keys = dayKeys();
        // With no day files firstDay becomes today, so today's index is 0.
        firstDay = keys.length > 0 ? keys[0] : CalendarUtils.getDateKey(Calendar.getInstance());
    }

    /**
     * The peak is the best day before today.
     */
    public void computePeakSteps() {
        String today = CalendarUtils.getDateKey(Calendar.getInstance());
        int peak = 0;
        for (String key : dayKeys()) {
            // Today is skipped, and each other day file is read in full to get its total.
            if (!key.equals(today)) {
                peak = Math.max(peak, getSteps(key));
            }
        }
        setPeakSteps(peak);
    }

    public int getDayIndex(String key) {
        Calendar first = CalendarUtils.parseDateKey(firstDay);
        Calendar day = CalendarUtils.parseDateKey(key);
        if (first == null || day == null) {
            return 0;
        }
        // Dividing by the milliseconds in a day and rounding absorbs a 23- or 25-hour day: a key
        // three calendar days after firstDay gives 3. An unparsable key or firstDay gives 0.
        return (int) Math.round((day.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
    }

    public String getDateKeyAt(int index) {
        // This is the inverse of getDayIndex: index 0 is firstDay, and index 2 is two calendar
        // days later.
        Calendar day = CalendarUtils.parseDateKey(firstDay);
        day.add(Calendar.DAY_OF_MONTH, index);
        return CalendarUtils.getDateKey(day);
    }

    /**
     * Days from the first stored day up to the date, which is the date's own index.
     */
    public int getDayCount(String date) {
        return getDayIndex(date);
    }

    public static long loadSavedSteps(String key) {
        // The key is "saved_" plus the date, and the value is 0 when nothing was saved for that
        // day.
        return prefs().getLong("saved_" + key, 0);
    }

    public static void saveSavedSteps(PedometerDailyData data) {
        prefs().edit().putLong("saved_" + data.date, data.savedSteps).apply();
    }

    public static int getPeakSteps() {
        return prefs().getInt("peak_steps", 0);
    }

    public static void setPeakSteps(int steps) {
        prefs().edit().putInt("peak_steps", steps).apply();
    }

    // The methods below handle the files waiting for upload.

    private static String[] listDates(File dir) {
        ArrayList<String> names = new ArrayList<String>();
        String[] all = dir.list();
        if (all != null) {
            for (String name : all) {
                // Only names shaped like yyyy-MM-dd are listed, which leaves out the "ms_" files
                // and any other names.
                if (name.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    names.add(name);
                }
            }
        }
        String[] result = names.toArray(new String[0]);
        // The names are zero-padded yyyy-MM-dd, so string order is date order and index 0 is the
        // oldest.
        Arrays.sort(result);
        return result;
    }

    private static File typeDir(int fileType) {
        // Any type other than 1 maps to the steps folder.
        return dir(fileType == SLEEP_FILE_TYPE ? "sleep" : "steps");
    }

    public String getStepFile(String name) {
        return new File(typeDir(STEP_FILE_TYPE), name).getPath();
    }

    /**
     * The dates whose files of the type (2: steps, 1: sleep) wait for upload, oldest first.
     */
    public String[] getStepFileDays(int fileType) {
        return listDates(typeDir(fileType));
    }

    public String[] getSleepFiles(int fileType) {
        return listDates(typeDir(fileType));
    }

    public String getFilePath(String name) {
        return new File(typeDir(SLEEP_FILE_TYPE), name).getPath();
    }

    public void appendStepRecord(String date, long millis, int steps) {
        // Each call appends one time#steps@ record to the date's file, creating the file on first
        // use.
        write(new File(getStepFile(date)), formatTime(millis) + "#" + steps + "@", true);
    }

    /**
     * Type 1 (screen) values are whole numbers; type 2 (shake) values are averages.
     */
    public void writeSleepRecord(String date, long millis, int type, float value) {
        // Type 1 drops the fraction, so 3.0 becomes "3"; other types keep the float text, so 2.5
        // stays "2.5".
        String text = type == 1 ? String.valueOf((int) value) : String.valueOf(value);
        write(new File(getFilePath(date)), formatTime(millis) + "#" + type + "#" + text + "@", true);
    }

    // The methods below handle the sleep list fetched from the server, newest first.

    public List<SleepListData.SleepData> getSleepList() {
        List<SleepListData.SleepData> list = new ArrayList<SleepListData.SleepData>();
        // The list is kept in files/pedometer/sleep_list as a JSON array of time/value objects.
        String text = read(new File(dir(""), "sleep_list"));
        try {
            // A missing file parses as an empty array. A broken file stops at the first bad entry
            // and keeps the entries read so far.
            JSONArray array = new JSONArray(text.isEmpty() ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                SleepListData.SleepData data = new SleepListData.SleepData();
                data.time = array.getJSONObject(i).getLong("time");
                data.value = array.getJSONObject(i).getInt("value");
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SleepListData.sortList(list);
        return list;
    }

    public void saveSleepList(List<SleepListData.SleepData> list) {
        JSONArray array = new JSONArray();
        try {
            for (SleepListData.SleepData data : list) {
                array.put(new JSONObject().put("time", data.time).put("value", data.value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file is rewritten whole; if an entry failed to serialize, the entries before it are
        // still written.
        write(new File(dir(""), "sleep_list"), array.toString(), false);
    }
}
