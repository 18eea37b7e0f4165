/*
 * Parses the reply listing recent nights of sleep. sortList reorders any list of entries in place
 * by time.
 */
package me.garsavio.Pedometer.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply to /robot/p/get_lately_sleep_data/: one entry a night, its time (ms) and its value.
 */
public class SleepListData extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;

    @JSONDict(key = "sleep_list")
    public ArrayList<SleepData> sleepList;

    public static class SleepData extends JSONableObject {
        @JSONDict(key = "time")
        public long time;

        @JSONDict(key = "value")
        public int value;
    }

    /**
     * Newest first.
     */
    public static void sortList(List<SleepData> list) {
        // Comparing b with a reverses the order, so times 300, 100, 200 become 300, 200, 100.
        // Long.compare avoids the overflow that subtracting longs could give.
        Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
    }
}
