/*
 * Shared dispatcher that gets a network location through a client loaded by reflection. The
 * constructor sets the client's API key, then creates a main-looper handler, a response parser and
 * three worker threads. requestLocation adds an entry to a priority queue and wakes the workers. A
 * worker takes the entry, calls getNetworkLocation through reflection and posts the raw string to
 * the handler together with the entry. The handler parses it into an AMapNetLocation, copies it
 * into a UMLocationObject and calls the entry's listener on the main thread. destroy stops the
 * threads and clears the singleton only when the queue is empty, and getInstance then builds a new
 * instance.
 */
package com.umeng.commonsdk.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.commonsdk.statistics.common.MLog;
import com.umeng.commonsdk.statistics.common.UMLog;

import java.lang.reflect.Method;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UMLocation {
    //TAG
    private static final String TAG = "UMLocation";
    //定位结果 键
    private static final String LOC_RES_KEY = "loc_res";
    //线程数量
    private static final int THREAD_COUNT = 3;
    //单例
    private static UMLocation instance;
    //开关
    private volatile boolean running = true;
    //线程列表
    private LocationWorker[] workers = new LocationWorker[THREAD_COUNT];
    //请求队列
    private PriorityBlockingQueue<UMLocationRequestEntry> requestQueue = new PriorityBlockingQueue<UMLocationRequestEntry>(20, new UMLocationRequestEntry(null));
    //高德 API key
    private String apiKey = "YOUR_AMAP_API_KEY";
    //上下文
    private Context context;
    //解析器
    private ChannelResponseParser responseParser;
    /**
     * Delivers results on the main thread. destroy sets it to null.
     */
    private LocationHandler handler;
    //客户类 高德
    private Class<?> amapClientClass;
    /**
     * Stays null when the client class is missing or construction fails. Workers then post a null
     * result, which the handler reports as STATUS_ERROR.
     */
    private Object amapClient;

    /**
     * With a null context, no client, handler, parser or worker is created, yet running stays
     * true, so getInstance keeps returning this instance.
     */
    private UMLocation(Context context) {
        UMLog.log(TAG, "new UMLocation");
        if (context == null) {
            MLog.d("Context参数不能为null");
        } else {
            this.context = context.getApplicationContext();
            try {
                // Class.forName throws when the client library is absent. The exception is caught
                // below, and the handler, parser and threads are still set up.
                amapClientClass = Class.forName("com.amap.api.netlocation.AMapNetworkLocationClient");
                if (amapClientClass != null) {
                    amapClient = amapClientClass.getConstructor(Context.class).newInstance(this.context);
                    if (amapClient != null) {
                        Method setApiKeyMethod = amapClientClass.getMethod("setApiKey", String.class);
                        if (setApiKeyMethod != null) {
                            setApiKeyMethod.invoke(amapClient, apiKey);
                        }
                    }
                }
            } catch (Exception e) {
                UMLog.log(TAG, "e is " + e);
            }
            // The main looper makes every listener callback run on the UI thread.
            handler = new LocationHandler(Looper.getMainLooper());
            responseParser = new ChannelResponseParser();
            // The threads start at once and keep looping until running becomes false.
            for (int i = 0; i < THREAD_COUNT; i++) {
                workers[i] = new LocationWorker();
                workers[i].start();
            }
        }
    }

    /**
     * Replaces the instance when there is none or it has stopped. The context is used only when a
     * new instance is built.
     */
    public synchronized static UMLocation getInstance(Context context) {
        UMLog.log(TAG, "getInstance");
        if (instance == null || !instance.isRunning()) {
            instance = new UMLocation(context);
        }
        return instance;
    }

    private synchronized boolean isAvailable() {
        return true;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    /**
     * A null queue counts as empty.
     */
    private synchronized boolean isQueueEmpty() {
        if (requestQueue == null || requestQueue.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while requests are queued. Otherwise workers stop at their next check of
     * running, after up to 1 s of polling plus 2 s of waiting. Messages still pending in the
     * handler are dropped.
     */
    public final synchronized void destroy() {
        UMLog.log(TAG, "destory");
        if (isQueueEmpty()) {
            running = false;
            instance = null;
            try {
                if (amapClientClass != null && amapClient != null) {
                    Method destroyMethod = amapClientClass.getMethod("destroy");
                    if (destroyMethod != null) {
                        destroyMethod.invoke(amapClient);
                    }
                }
            } catch (Exception e) {
                UMLog.log(TAG, "e is " + e);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (responseParser != null) {
                responseParser = null;
            }
        }
    }

    /**
     * offer does not block because the priority queue has no upper bound. Waking every worker cuts
     * short their 2 s wait; a worker already polling takes the entry directly.
     */
    public final void requestLocation(UMLocationRequestEntry entry) {
        synchronized (this) {
            UMLog.log(TAG, "location");
            requestQueue.offer(entry);
            for (int i = 0, length = workers.length; i < length; i++) {
                synchronized (this) {
                    // notify must hold the worker's own monitor, or it throws
                    // IllegalMonitorStateException.
                    synchronized (workers[i]) {
                        workers[i].notify();
                    }
                }
            }
        }
    }

    class LocationWorker extends Thread {
        private void wakeUp() {
            synchronized (this) {
                notify();
            }
        }

        @Override
        public void run() {
            while (running) {
                try {
                    UMLog.log(TAG, "run");
                    UMLocationRequestEntry requestEntry = null;
                    try {
                        // Waits up to 1 s for an entry; an interrupt ends the thread.
                        requestEntry = requestQueue.poll(1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ie) {
                        break;
                    }
                    if (requestEntry == null) {
                        UMLog.log(TAG, "requestEntry == null");
                        synchronized (this) {
                            try {
                                // After an empty poll, waits up to 2 s or until requestLocation
                                // notifies, so an idle worker cycles about every 3 s.
                                wait(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                    }
                    // Stays null when the client is missing or the call throws, and the handler
                    // turns that into STATUS_ERROR.
                    String result = null;
                    try {
                        if (amapClientClass != null && amapClient != null) {
                            Method locationMethod = amapClientClass.getMethod("getNetworkLocation");
                            if (locationMethod != null) {
                                result = (String) locationMethod.invoke(amapClient);
                            }
                        }
                    } catch (Exception e) {
                        UMLog.log(TAG, "e is " + e);
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString(LOC_RES_KEY, result);
                    message.setData(bundle);
                    // The entry travels with the message so the handler knows which listener to
                    // call.
                    message.obj = requestEntry;
                    // If destroy has already set handler to null, this throws; the catch below
                    // sees the null handler and sends nothing.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Failure messages carry a null obj, and handleMessage ignores any message
                    // whose obj is not a request entry.
                    UMLog.log(TAG, "e is " + e);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString(LOC_RES_KEY, null);
                    message.setData(bundle);
                    message.obj = null;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } catch (Throwable e) {
                    UMLog.log(TAG, "e is " + e);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString(LOC_RES_KEY, null);
                    message.setData(bundle);
                    message.obj = null;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }

    class LocationHandler extends Handler {
        public LocationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg != null && msg.obj instanceof UMLocationRequestEntry) {
                    UMDispatchObject dispatchObject = new UMDispatchObject();
                    UMLocationRequestEntry requestEntry = (UMLocationRequestEntry) msg.obj;
                    Bundle data = msg.getData();
                    if (data == null) {
                        dispatchObject.setStatus(UMDispatchObject.STATUS_ERROR);
                        requestEntry.getListener().onResult(dispatchObject);
                        return;
                    }
                    String loc_res = data.getString(LOC_RES_KEY);
                    if (loc_res == null) {
                        dispatchObject.setStatus(UMDispatchObject.STATUS_ERROR);
                        requestEntry.getListener().onResult(dispatchObject);
                        return;
                    }
                    if (responseParser == null) {
                        dispatchObject.setStatus(UMDispatchObject.STATUS_ERROR);
                        requestEntry.getListener().onResult(dispatchObject);
                        return;
                    }
                    AMapNetLocation location = responseParser.parse(loc_res);
                    if (location == null) {
                        dispatchObject.setStatus(UMDispatchObject.STATUS_ERROR);
                        requestEntry.getListener().onResult(dispatchObject);
                        return;
                    }
                    dispatchObject.setStatus(UMDispatchObject.STATUS_OK);
                    UMLocationObject locationObject = new UMLocationObject();
                    locationObject.setLongitude(location.a());
                    locationObject.setLatitude(location.b());
                    if (!TextUtils.isEmpty(location.d())) {
                        // q already kept only integer text, so "3F" from the response arrives here
                        // as 3.
                        locationObject.setFloor(Integer.valueOf(location.d()));
                        UMLog.log(TAG, "floor is " + location.d());
                    }
                    locationObject.setAccuracy(location.c());
                    // No angle comes from the response, so it is set to 0.
                    locationObject.resetAngle();
                    dispatchObject.setResult(locationObject);
                    UMLog.log(TAG, "lon is " + location.a() + ", lat is " + location.b() + ", foolr is " + location.d() + ", accuracy is " + location.c());
                    requestEntry.getListener().onResult(dispatchObject);
                }
            } catch (Exception e) {
                UMLog.log(TAG, "e is " + e);
            } catch (Throwable e) {
                UMLog.log(TAG, "e is " + e);
            }
        }
    }
}
