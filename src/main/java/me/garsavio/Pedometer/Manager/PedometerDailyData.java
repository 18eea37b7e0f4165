package me.garsavio.Pedometer.Manager;

import java.util.ArrayList;

/**
 * One day's steps: the running total at the end of each half hour (48 slots), the motion time
 * (savedSteps, ms) and the active time in ms.
 */
public class PedometerDailyData {
    public String date;
    public long savedSteps;
    public long activeMillis;
    public String dayTag;
    public long motionTime;
    public ArrayList<Integer> halfHourSteps = new ArrayList<Integer>();

    public PedometerDailyData(String date) {
        this.date = date;
        for (int i = 0; i < 48; i++) {
            halfHourSteps.add(0);
        }
    }

    /**
     * Slots hold running totals, so the day's total is the largest of them.
     */
    public int getTotalSteps() {
        int total = 0;
        for (int steps : halfHourSteps) {
            total = Math.max(total, steps);
        }
        return total;
    }

    public int getSteps() {
        return getTotalSteps();
    }

    public void setSteps(int slot, int steps) {
        halfHourSteps.set(slot, steps);
    }
}
