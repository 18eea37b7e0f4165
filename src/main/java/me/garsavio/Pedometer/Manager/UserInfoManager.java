package me.garsavio.Pedometer.Manager;

import android.content.Context;
import android.content.SharedPreferences;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The user's body info (gender, age, height in cm, weight in kg, daily step target), kept in its own
 * preferences, and what is derived from it: distance and calories for a step count. The callers ask
 * the same things under several names; each such name hands on to the one that does the work.
 */
public class UserInfoManager {
    private static final String PREF_NAME = "UserInfoManager";
    private static UserInfoManager instance;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return GarsavioApp.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void updateUserInfo(int gender, int age, int weight, int height, int stepTarget) {
        prefs().edit().putInt("gender", gender).putInt("age", age).putFloat("weight", weight)
                .putInt("height", height).putInt("step_target", stepTarget).apply();
    }

    public static void saveUserInfo(int gender, int age, int height, int weight, int stepTarget) {
        updateUserInfo(gender, age, weight, height, stepTarget);
    }

    public static boolean hasUserInfo() {
        return prefs().contains("height") && prefs().contains("weight");
    }

    public static boolean isInfoSet() {
        return hasUserInfo();
    }

    public static boolean hasProfile() {
        return hasUserInfo();
    }

    public static boolean hasBodyInfo() {
        return hasUserInfo();
    }

    public static int getGender() {
        return prefs().getInt("gender", -1);
    }

    public static int getAge() {
        return prefs().getInt("age", 0);
    }

    public static int getHeight() {
        return prefs().getInt("height", 0);
    }

    public static float getWeight() {
        return prefs().getFloat("weight", 0f);
    }

    /**
     * Kilometres walked: stride in metres is (height - 155.911) / 26.2, at least 0.2.
     */
    public static float getDistance(int steps) {
        float stride = (getHeight() - 155.911f) / 26.2f;
        if (stride < 0.2f) {
            stride = 0.2f;
        }
        return Math.round(steps * stride / 100f) / 10f;
    }

    /**
     * Kilocalories burnt walking: weight (kg) x distance (km) x 1.036.
     */
    public static int calculateCalories(int steps) {
        return (int) (getWeight() * getDistance(steps) * 1.036f);
    }

    public static int getCalories(int steps) {
        return calculateCalories(steps);
    }

    public static int stepsToCalories(int steps) {
        return calculateCalories(steps);
    }

    public static int calcCalories(int steps) {
        return calculateCalories(steps);
    }
}
