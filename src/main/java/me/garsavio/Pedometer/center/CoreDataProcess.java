/*
 * Turns a map of one value per day into day, week and month chart pages. reload() asks the
 * subclass for the map through loadDailyValues() and finds the earliest parseable day, or today
 * when there is none. It then builds each page as an int[7] of values plus a short label pair per
 * slot, and keeps a parallel list of longer labels. The getters hand out copies of the lists built
 * by the last reload(), so reload() must run first; until then the fields are null and the
 * ArrayList copy constructor throws.
 */
package me.garsavio.Pedometer.center;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import me.garsavio.Pedometer.Manager.CalendarUtils;

/**
 * Turns one value per day into the data centre's chart pages: seven slots a page, oldest page
 * first. A day page is a calendar week (Monday first), a week page seven weeks and a month page
 * seven months, the newest period in the last slot of the last page (today in the slot
 * getTodayIndex of the last day page). Week and month slots hold the sum of their days.
 */
public abstract class CoreDataProcess {
    /**
     * Slot count of every page, for days, weeks and months alike.
     */
    private static final int SLOTS = 7;

    /**
     * Each page pairs its seven values with one pair of short labels per slot: weekday and M/d for
     * days, start and end M/d for weeks, year and month for months.
     */
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> dayData;
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> weekData;
    private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> monthData;
    /**
     * Longer labels, one list per page, in the same page and slot order as the matching data list.
     */
    private ArrayList<ArrayList<String>> dayLabels;
    private ArrayList<ArrayList<String>> weekLabels;
    private ArrayList<ArrayList<String>> monthLabels;
    /**
     * Weekday of today with Monday as 0, so it indexes today's slot in the last day page.
     */
    private int todayIndex;

    /**
     * The stored value of each day (key yyyy-MM-dd), from the first stored day up to today.
     */
    protected abstract Map<String, Integer> loadDailyValues();

    public void reload() {
        Map<String, Integer> values = loadDailyValues();
        // Midnight today, so comparisons with parsed day keys ignore the time of day.
        Calendar today = startOfDay(Calendar.getInstance());
        Calendar first = today;
        for (String key : values.keySet()) {
            Calendar day = CalendarUtils.parseDateKey(key);
            // Keys that parseDateKey returns null for are skipped; an empty map leaves first at
            // today, which yields exactly one page of each kind.
            if (day != null && startOfDay(day).before(first)) {
                first = startOfDay(day);
            }
        }
        todayIndex = weekdayIndex(today);

        dayData = new ArrayList<>();
        dayLabels = new ArrayList<>();
        Calendar day = (Calendar) first.clone();
        // Back up to the Monday of the first day's week so every day page starts on a Monday; a
        // first day on a Wednesday (index 2) moves back two days.
        day.add(Calendar.DAY_OF_MONTH, -weekdayIndex(first));
        // Adds whole pages until a page would start after today, so the last page contains today
        // and may hold later days, which count 0.
        while (!day.after(today)) {
            int[] page = new int[SLOTS];
            ArrayList<Pair<String, String>> dates = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < SLOTS; i++) {
                // Days absent from the map count as 0.
                page[i] = valueOf(values, day);
                dates.add(Pair.create(format("EEE", day), format("M/d", day)));
                labels.add(format("M月d日", day));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            dayData.add(Pair.create(page, dates));
            dayLabels.add(labels);
        }

        // For weeks, the newest week ends the last page and earlier pages go back seven weeks each.
        Calendar thisWeek = (Calendar) today.clone();
        thisWeek.add(Calendar.DAY_OF_MONTH, -todayIndex);
        Calendar firstWeek = (Calendar) first.clone();
        firstWeek.add(Calendar.DAY_OF_MONTH, -weekdayIndex(first));
        // Weeks from the first Monday to this Monday, both included; rounding absorbs days that
        // are not exactly 24 hours long. For Mondays 14 days apart the result is 14/7 + 1 = 3.
        int weeks = (int) Math.round((thisWeek.getTimeInMillis() - firstWeek.getTimeInMillis()) / 86400000.0 / 7) + 1;
        // Ceiling division: 3 weeks give 1 page and 8 give 2.
        int weekPages = (weeks + SLOTS - 1) / SLOTS;
        weekData = new ArrayList<>();
        weekLabels = new ArrayList<>();
        Calendar week = (Calendar) thisWeek.clone();
        // Steps back so this week lands in the last slot of the last page. With 1 page that is 6
        // weeks back, and the slots before the first data week sum to 0.
        week.add(Calendar.DAY_OF_MONTH, -7 * (weekPages * SLOTS - 1));
        for (int p = 0; p < weekPages; p++) {
            int[] page = new int[SLOTS];
            ArrayList<Pair<String, String>> dates = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < SLOTS; i++) {
                Calendar end = (Calendar) week.clone();
                end.add(Calendar.DAY_OF_MONTH, 6);
                // Sums Monday to Sunday inclusive, because end is six days after the slot's
                // Monday.
                for (Calendar d = (Calendar) week.clone(); !d.after(end); d.add(Calendar.DAY_OF_MONTH, 1)) {
                    page[i] += valueOf(values, d);
                }
                dates.add(Pair.create(format("M/d", week), format("M/d", end)));
                labels.add(format("M月d日", week) + "-" + format("M月d日", end));
                week.add(Calendar.DAY_OF_MONTH, 7);
            }
            weekData.add(Pair.create(page, dates));
            weekLabels.add(labels);
        }

        // Calendar months from the first day's month to today's, both included; MONTH is
        // zero-based. For first in month 10 of one year and today in month 1 of the next: 12 + 1 -
        // 10 + 1 = 4.
        int months = (today.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - first.get(Calendar.MONTH) + 1;
        int monthPages = (months + SLOTS - 1) / SLOTS;
        monthData = new ArrayList<>();
        monthLabels = new ArrayList<>();
        Calendar month = (Calendar) today.clone();
        // Moving to day 1 first makes each slot a whole month and keeps the month arithmetic from
        // clamping a 31st into a shorter month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -(monthPages * SLOTS - 1));
        for (int p = 0; p < monthPages; p++) {
            int[] page = new int[SLOTS];
            ArrayList<Pair<String, String>> dates = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < SLOTS; i++) {
                Calendar next = (Calendar) month.clone();
                next.add(Calendar.MONTH, 1);
                // Visits every day of the month, stopping at the first of the next one.
                for (Calendar d = (Calendar) month.clone(); d.before(next); d.add(Calendar.DAY_OF_MONTH, 1)) {
                    page[i] += valueOf(values, d);
                }
                dates.add(Pair.create(format("yyyy", month), format("M月", month)));
                labels.add(format("yyyy年M月", month));
                // next is a fresh clone, so reusing it as the following slot's start does not
                // alter the bounds already used.
                month = next;
            }
            monthData.add(Pair.create(page, dates));
            monthLabels.add(labels);
        }
    }

    private static int valueOf(Map<String, Integer> values, Calendar day) {
        // Looks up the day by the same key format that loadDailyValues() uses; a missing key gives
        // 0.
        Integer value = values.get(CalendarUtils.getDateKey(day));
        return value == null ? 0 : value;
    }

    /** Monday is 0 and Sunday is 6. */
    private static int weekdayIndex(Calendar day) {
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so adding 5 modulo 7 maps Monday (2) to 0 and
        // Sunday (1) to 6.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static Calendar startOfDay(Calendar calendar) {
        // Works on a clone, so the caller's calendar keeps its time.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static String format(String pattern, Calendar day) {
        // A new formatter per call; Locale.CHINA makes "EEE" give Chinese weekday names.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(day.getTime());
    }

    public ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> getDayData() {
        // A shallow copy: callers can reorder the outer list, but the int arrays and label lists
        // inside are the stored ones.
        return new ArrayList<>(dayData);
    }

    public ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> getWeekData() {
        return new ArrayList<>(weekData);
    }

    public ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> getMonthData() {
        return new ArrayList<>(monthData);
    }

    public ArrayList<ArrayList<String>> getDayLabels() {
        return new ArrayList<>(dayLabels);
    }

    public ArrayList<ArrayList<String>> getWeekLabels() {
        return new ArrayList<>(weekLabels);
    }

    public ArrayList<ArrayList<String>> getMonthLabels() {
        return new ArrayList<>(monthLabels);
    }

    /** Today's slot in the newest day page. */
    public int getTodayIndex() {
        return todayIndex;
    }
}
