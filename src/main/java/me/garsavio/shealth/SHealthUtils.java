/*
 * Pushes the app's step counts into Samsung Health's step_count data, and keeps a user preference
 * that says whether that link is on. A caller creates an instance and calls updateStepCount. With
 * no store yet, it connects; MyConnectionListener checks the read and write permissions in
 * permissionKeys, asks for them when they are missing, and reports through connectionListener.
 * That listener, set by updateStepCount, queues the save on a worker HandlerThread. There
 * saveSteps reads this app's latest recent record, adds the new steps, distance and calories, and
 * updates that record or inserts a new one. The store, the connected flag, the listener and the
 * permission set are shared by all these callbacks.
 */
package me.garsavio.shealth;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.garsavio.Pedometer.Manager.UserInfoManager;

public class SHealthUtils {

    private static final String PREF_CONN_ENABLED = "shealth_conn_enabled";

    /**
     * Reads the flag from the default shared preferences; it is false until
     * setConnectionEnabled(true) has been stored.
     */
    public static boolean isConnectionEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_CONN_ENABLED, false);
    }

    public static void setConnectionEnabled(Context context, boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_CONN_ENABLED, enabled)
                .apply();
    }

    /**
     * Told whether the connection to Samsung Health, with its permissions, succeeded.
     */
    public interface DataConnectionListener {
        void onConnectionResult(boolean connected);
    }

    public abstract static class ServiceConnectionListener implements DataConnectionListener {
        public abstract void connectSuccess();

        public abstract void requestPermission(Set<String> permissions);

        public abstract void connectFailed();

        @Override
        public void onConnectionResult(boolean connected) {
            if (connected) {
                connectSuccess();
            } else {
                connectFailed();
            }
        }
    }

    private Context context = null;
    private static final String TAG = "DEBUG-WCL: " + SHealthUtils.class.getSimpleName();

    private static SHealthUtils instance = null;

    private HealthDataStore store;

    /**
     * Receives each connection outcome. updateStepCount replaces it with its own listener on every
     * call, so a listener set through setDataConnectionListener lasts only until the next update.
     */
    private DataConnectionListener connectionListener;

    /**
     * Set once the store is connected with its permissions; the store is dropped when its
     * connection fails or is closed, so the next update connects again.
     */
    private boolean connected = false;

    /**
     * Created on the first queued save and reused afterwards, so saves run one at a time in the
     * order they were posted.
     */
    private HandlerThread workerThread = null;

    public SHealthUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void setDataConnectionListener(DataConnectionListener listener) {
        this.connectionListener = listener;
    }

    public final void start() {
        connect();
    }

    /**
     * 连接到健康数据存储
     */
    private void connect() {
        // Initialization errors are only printed; the store is still built and connectService is
        // still called.
        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        store = new HealthDataStore(this.context.getApplicationContext(), new MyConnectionListener());

        // permissionKeys is a HashSet initialized with the instance, so it exists before the first
        // connect. It holds a read key and a write key for the same data type.
        permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.WRITE));

        store.connectService();
    }

    private void requestPermissions() {
        HealthPermissionManager healthPermissionManager = new HealthPermissionManager(store);
        try {
            // The answer arrives at permissionResultListener. If requestPermissions throws, the
            // exception is caught and no result is reported to connectionListener.
            healthPermissionManager.requestPermissions(permissionKeys).setResultListener(permissionResultListener);
        } catch (Exception e) {
            new StringBuilder().append(e.getClass().getName()).append(" - ").append(e.getMessage());
        }

    }

    public final void disconnect() {
        if (store != null) {
            store.disconnectService();
            store = null;
            connected = false;
        }
    }

    /**
     * 更新步数
     */
    public final void updateStepCount(final int stepCount, final long timestamp) {
        // The new listener captures this call's count and timestamp. If several updates arrive
        // while a connection is pending, only the latest one is saved when the connection
        // completes.
        connectionListener = new DataConnectionListener() {
            @Override
            public final void onConnectionResult(boolean connected) {
                if (connected) {
                    postStepUpdate(stepCount, timestamp);
                }
            }
        };

        // With a connected store the save is posted directly. A pending connection posts it through
        // the listener above when its result arrives.
        if (store == null) {
            // connect assigns store before it returns, so a second update during the same pending
            // connection takes neither branch and only swaps the listener.
            connect();
        } else if (connected) {
            postStepUpdate(stepCount, timestamp);
        }
    }

    /**
     * 在后台线程中保存步数
     */
    private void postStepUpdate(final int stepCount, final long timestamp) {
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                saveSteps(stepCount, timestamp);
            }
        };

        if (workerThread == null) {
            workerThread = new HandlerThread("worker");
            workerThread.start();
        }

        // A new Handler on the same looper each time is enough, because all of them feed one
        // message queue.
        Handler handler = new Handler(workerThread.getLooper());
        handler.post(updateTask);
    }

    private class MyConnectionListener implements HealthDataStore.ConnectionListener {
        private boolean permissionRequested = false;

        private void setPermissionRequested(boolean requested) {
            permissionRequested = requested;
        }

        @Override
        public void onConnected() {
            // 检查权限
            HealthPermissionManager mgr = new HealthPermissionManager(store);
            // A key counts as missing only when the map holds FALSE for it. Keys absent from the
            // map, or mapped to null, do not block success.
            Map<HealthPermissionManager.PermissionKey, Boolean> map = mgr.isPermissionAcquired(permissionKeys);
            boolean hasPermission = true;
            for (Boolean b : map.values()) {
                if (Boolean.FALSE.equals(b)) {
                    hasPermission = false;
                    break;
                }
            }

            // 如果没有权限，请求之
            if (!hasPermission) {
                // Here the user is asked for the permissions and the method returns without
                // setting connected; permissionResultListener then reports the outcome.
                if (!permissionRequested) {
                    requestPermissions();
                    return;
                }

                if (connectionListener != null) {
                    connectionListener.onConnectionResult(false);
                }
            }

            connected = true;
            if (connectionListener != null) {
                connectionListener.onConnectionResult(true);
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            // Dropping the store makes the next updateStepCount start a fresh connection.
            store = null;
            Toast.makeText(context, "连接到S Health失败", Toast.LENGTH_SHORT).show();
            if (connectionListener != null) {
                connectionListener.onConnectionResult(false);
            }
        }

        @Override
        public void onDisconnected() {
        }
    }

    /**
     * Merges the new steps into this app's most recent step_count record, or starts a new record.
     * It runs on the worker thread because read(...).await() blocks until the result arrives.
     */
    private void saveSteps(final int stepCount, final long timestamp) {
        float calories;
        float distance;
        HealthDataResolver resolver = new HealthDataResolver(store, null);

        // Make a read request.
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.step_count")
                .setSort("update_time", HealthDataResolver.SortOrder.DESC)
                .setPackageName(context.getPackageName())
                .setFilter(HealthDataResolver.Filter.greaterThanEquals("update_time", timestamp - 5 * 60 * 1000))
                .setResultCount(0, 1)
                .build();

        calories = 0;
        distance = 0;
        long createTime = 0;
        int step2 = 0;
        boolean hasData = false;

        try {
            // The request sorts by update_time descending and returns at most one row. It is
            // limited to this package's records whose update_time is at or after timestamp −
            // 300000 (five minutes in milliseconds). Any exception here ends the save with nothing
            // written.
            HealthDataResolver.ReadResult res = resolver.read(request).await();
            Cursor cursor = res.getResultCursor();

            if (cursor != null) {
                // At most one row comes back. If there is none, hasData stays false and the zeros
                // above become the base for a new record.
                while (cursor.moveToNext()) {
                    hasData = true;
                    createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calorie"));
                    step2 = cursor.getInt(cursor.getColumnIndex("count"));
                    distance = cursor.getFloat(cursor.getColumnIndex("distance"));
                }
                cursor.close();
            }

        } catch (final Exception e) {
            return;
        }

        // Worked example: height 180 gives (180 − 155.911) / 26.2 ≈ 0.919 added per step, so 1000
        // new steps add about 919 to the stored distance. Any height below about 161.15 gives less
        // than 0.2, which is raised to 0.2.
        float slen = (UserInfoManager.getHeight() - 155.911f) / 26.2f;
        if (slen < 0.2f) {
            slen = 0.2f;
        }

        distance += slen * stepCount;

        // Any total above 18000 is stored as 17999.99, so the written distance stays below 18000.
        if (distance > 18000.0f) {
            distance = 17999.99f;
        }

        if (UserInfoManager.hasBodyInfo()) {
            // Calories are added only when body info exists; otherwise the existing record's
            // calories pass through unchanged.
            calories += (float)UserInfoManager.calculateCalories(stepCount);
        }

        HealthData healthData = new HealthData();
        healthData.putLong("time_offset", 0);
        healthData.putLong("end_time", timestamp);
        // count is the stored count plus the new steps; for example, 1200 already saved plus 300
        // new gives 1500.
        healthData.putInt("count", step2 + stepCount);
        healthData.putFloat("distance", distance);
        // A calorie total of 0.01 or less, such as a new record without body info, leaves the
        // calorie field out.
        if (calories > 0.01) {
            healthData.putFloat("calorie", calories);
        }

        if (!hasData) { //GALAXY S HEATH新建数据
            healthData.putLong("start_time", timestamp);
            HealthDataResolver.InsertRequest insertRequest = new HealthDataResolver.InsertRequest.Builder()
                    .setDataType("com.samsung.health.step_count")
                    .build();
            try {
                HealthDeviceManager mHealthDeviceMgr = new HealthDeviceManager(store);
                HealthDevice mLocalDevice = mHealthDeviceMgr.getLocalDevice();
                // The local device UUID is set as the source before the data is added to the
                // request. If getting the device throws, the insert is skipped.
                healthData.setSourceDevice(mLocalDevice.getUuid());
                insertRequest.addHealthData(healthData);
                resolver.insert(insertRequest).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
                    @Override
                    public final void onResult(HealthResultHolder.BaseResult result) {
                        Log.e(TAG, "result insert: " + result.getStatus());
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else { //更新原来的数据
            HealthDataResolver.UpdateRequest updateRequest = new HealthDataResolver.UpdateRequest.Builder()
                    .setDataType("com.samsung.health.step_count")
                    .setFilter(HealthDataResolver.Filter.eq("create_time", createTime))
                    .setHealthData(healthData)
                    .build();

            try {
                HealthDeviceManager mHealthDeviceMgr = new HealthDeviceManager(store);
                HealthDevice mLocalDevice = mHealthDeviceMgr.getLocalDevice();
                healthData.setSourceDevice(mLocalDevice.getUuid());
                // Results are only logged; neither the insert nor the update reports back to
                // connectionListener.
                resolver.update(updateRequest).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
                    @Override
                    public final void onResult(HealthResultHolder.BaseResult result) {
                        Log.e(TAG, "result update: " + result.getStatus());
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled by connect with read and write keys for step_count; checked in onConnected and
     * requested in requestPermissions.
     */
    Set<HealthPermissionManager.PermissionKey> permissionKeys = new HashSet<>();

    /**
     * Receives the user's answer to the permission dialog. Any denied key shows a toast and
     * reports failure. If all keys are granted, it sets connected and reports success, which lets
     * a pending updateStepCount queue its save.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionResultListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
        @Override
        public final void onResult(HealthPermissionManager.PermissionResult result) {
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
            if (resultMap.values().contains(Boolean.FALSE)) {
                Toast.makeText(context, "连接到S Health失败，您必须选择全部的权限", Toast.LENGTH_SHORT).show();
                if (connectionListener != null) {
                    connectionListener.onConnectionResult(false);
                }
            } else {
                connected = true;
                if (connectionListener != null) {
                    connectionListener.onConnectionResult(true);
                }
            }
        }

        private void handleResult(HealthPermissionManager.PermissionResult result) {
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
            if (resultMap.values().contains(Boolean.FALSE)) {
                Toast.makeText(context, "连接到S Health失败，您必须选择全部的权限", Toast.LENGTH_SHORT).show();
                if (connectionListener != null) {
                    connectionListener.onConnectionResult(false);
                }
            } else {
                if (connectionListener != null) {
                    connectionListener.onConnectionResult(true);
                }
            }
        }
    };
}
