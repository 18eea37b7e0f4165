/*
 * Sends step files and sleep records written through PedometerFileManager to StandInServer and
 * reads the server's sleep summary back into SleepManager, all under Robolectric. setUp resets the
 * server and the app's singletons through CoreTestSupport.freshProcess, then marks a user as
 * logged in so the uploads have an account. Results of the upload and fetch calls are not read at
 * once. Each test polls them through waitFor until the local files are gone or the server or list
 * holds the expected data.
 */
package me.garsavio.core;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.cypedometer.services.StepDataReceiver;
import standin.server.StandInServer;
import standin.server.StepRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pending step files and sleep records go to the stand-in server; the recent sleep list comes back. */
@RunWith(RobolectricTestRunner.class)
public class UploadSleepTest {
    private StandInServer server;
    private PedometerFileManager files;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        CoreTestSupport.freshProcess();
        // The username walker is the key the tests later use to read uploads back from the server
        // through StepRoutes.
        User.getInstance().setLoggedIn(new JSONObject().put("username", "walker").put("union_id", "u_walker"));
        files = PedometerFileManager.getInstance();
    }

    /**
     * Returns the local date daysAgo days before now as a yyyy-MM-dd key; day(0) is today and
     * day(1) yesterday, the same keys the uploaded days are checked against.
     */
    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Polls for up to 10 seconds, idling the Robolectric main looper before each 20 ms sleep so
     * posted callbacks can run; if the condition is still false at the deadline, the final
     * assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pendingStepFilesUploadAndAreCleared() throws Exception {
        // Yesterday's record is stamped 24 hours back, so it lands in its own day file, separate
        // from today's.
        files.appendStepRecord(day(1), System.currentTimeMillis() - 86400000L, 4321);
        StepCounterManager counter = StepCounterManager.getInstance();
        // Setting the display count and then saving writes today's 1234 as a second pending day
        // file; the check below confirms both files exist before the upload.
        counter.updateDisplaySteps(1234);
        counter.saveDailyData();
        assertEquals(2, files.getStepFileDays(2).length);

        counter.uploadPendingSteps();
        // The wait below rereads this same map's size, so the test relies on the map filling as
        // the uploads arrive.
        Map<String, Integer> uploaded = StepRoutes.stepsByDay(server, "walker");
        // Success needs both conditions: the local step files are deleted and the server holds
        // both days.
        waitFor(() -> files.getStepFileDays(2).length == 0 && uploaded.size() == 2);
        assertEquals(Integer.valueOf(4321), uploaded.get(day(1)));
        assertEquals(Integer.valueOf(1234), uploaded.get(day(0)));
    }

    @Test
    public void stepStreamWritesSleepRecords() throws Exception {
        Intent steps = new Intent("me.garsavio.pedometer.step_counter_sensor_value_filter")
                .putExtra("intent_consts.cy_step_sensor_value_extra", 40);
        // Calling onReceive directly with a total of 40 steps is enough to write exactly one sleep
        // file.
        new StepDataReceiver().onReceive(RuntimeEnvironment.getApplication(), steps);
        String[] sleepFiles = files.getSleepFiles(SleepManager.FILE_TYPE);
        assertEquals(1, sleepFiles.length);
        String records = new String(Files.readAllBytes(new File(files.getFilePath(sleepFiles[0])).toPath()));
        // The file must hold a timestamp made only of digits, colons, spaces and dashes, then the
        // literal #2#0.0@ ending; on failure the record text becomes the assertion message.
        assertTrue(records, records.matches("[0-9: -]+#2#0\\.0@"));
    }

    @Test
    public void sleepRecordsUploadAndRecentNightsComeBack() throws Exception {
        // Last night, still from 23:00 to 23:30 (three ten-minute records), then a restless one.
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DAY_OF_MONTH, -1);
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 0);
        // The four records are ten minutes apart, starting at 23:00, with shake values 0.05, 0.0,
        // 0.08 and then 1.5.
        for (float shake : new float[] {0.05f, 0.0f, 0.08f, 1.5f}) {
            files.writeSleepRecord(day(1), night.getTimeInMillis(), 2, shake);
            night.add(Calendar.MINUTE, 10);
        }
        SleepManager sleep = SleepManager.getInstance();
        sleep.uploadSleepData();
        // The upload counts as done once no file of SleepManager.FILE_TYPE is left; the server
        // must then hold all four records.
        waitFor(() -> files.getSleepFiles(SleepManager.FILE_TYPE).length == 0);
        assertEquals(4, StepRoutes.sleepRecords(server, "walker").size());

        sleep.fetchSleepList();
        // fetchSleepList fills the static list returned by getSleepRecords, and exactly one night
        // is expected back.
        waitFor(() -> SleepManager.getSleepRecords().size() == 1);
        List<SleepListData.SleepData> nights = SleepManager.getSleepRecords();
        // The night that began yesterday at 23:00 is listed under today's date, with a value of 30
        // for the three still ten-minute records; getSleepCount reports the same 30.
        assertEquals(day(0), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(nights.get(0).time));
        assertEquals(30, nights.get(0).value);
        assertEquals(30, sleep.getSleepCount());
    }

    @Test
    public void aNightOlderThanAYearLeavesTheRecentOnes() {
        ArrayList<SleepListData.SleepData> nights = new ArrayList<>();
        // Two nights are created, 1 day and 400 days back, with values 31 and 430. After
        // saveSleepList, yesterday's 31 must be the second-to-last entry of buildDailySleepList,
        // so the year-old night does not displace the recent days.
        for (int daysAgo : new int[] {1, 400}) {
            SleepListData.SleepData night = new SleepListData.SleepData();
            night.time = System.currentTimeMillis() - daysAgo * 86400000L;
            night.value = 30 + daysAgo;
            nights.add(night);
        }
        files.saveSleepList(nights);
        List<Pair<String, Integer>> days = SleepManager.buildDailySleepList();
        assertEquals(Pair.create(day(1), 31), days.get(days.size() - 2));
    }
}
