/*
 * Gathers static helpers for the step-counting service: date and duration formatting with fixed
 * yyyy-MM-dd style patterns, device checks (emulator markers, step sensor, screen state, installed
 * packages, running processes) and service start-up. startServiceIfAutoStart ties the pieces
 * together: isServiceRunning looks for PedometerCounterService among running services owned by
 * this app's uid, which getAppUid finds by matching the current pid, and only when none is found
 * does the ConfigConsts auto-start switch decide whether to start it. Several checks are
 * synchronized on the class, so they run one at a time.
 */
package me.garsavio.pedometerservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.garsavio.pedometerservice.debuglog.DebugLog;

public class MainUtils {

    /**
     * Parses a yyyy-MM-dd string and moves it back minus days through Calendar, so month and year
     * borders roll over: minus 1 on the first of a month yields the previous month's last day, and
     * a negative minus moves forward. An unparsable string makes parseDate return null, which
     * Calendar.setTime rejects with an exception.
     */
    private static String shiftDateString(String date, int minus) {
        Date date1 = parseDate(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        calendar.add(Calendar.DAY_OF_YEAR, -minus);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Hours are not wrapped at 24; minutes and seconds are the remainders after removing whole
     * hours and minutes. Example: 3,725,000 ms is 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s,
     * giving 01:02:05, while 100 hours prints 100:00:00.
     */
    public static String formatDuration(long timeDuration) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeDuration),
                TimeUnit.MILLISECONDS.toMinutes(timeDuration)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDuration)),
                TimeUnit.MILLISECONDS.toSeconds(timeDuration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeDuration)));
    }

    public static String formatDate(Date date) {
        // A new SimpleDateFormat per call, because instances are not thread-safe and must not be
        // shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Same day arithmetic as shiftDateString but on a Date, so no parsing step can fail; offset 0
     * just formats the date.
     */
    private static String formatDateDaysAgo(Date date, int offset) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -offset);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns null instead of throwing when parsing fails. The default lenient parser also rolls
     * out-of-range fields over, so month 13 becomes January of the next year, and trailing text
     * after a valid date is ignored.
     */
    private static Date parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date d = null;

        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    // True only on an emulator-like build while ConfigConsts.showLogs is set
    @SuppressWarnings("UnusedDeclaration")
    public static boolean isRealDevice() {
        final StringBuilder holder = new StringBuilder();
        holder.append(
                "Build.FINGERPRINT: ").append(Build.FINGERPRINT)
                .append(", Build.MODEL: ").append(Build.MODEL)
                .append(", Build.MANUFACTURER: ").append(Build.MANUFACTURER)
                .append(", Build.BRAND: ").append(Build.BRAND)
                .append(", Build.DEVICE: ").append(Build.DEVICE)
                .append(", Build.PRODUCT: ").append(Build.PRODUCT);

        // Any single marker is enough; the test-keys check runs on the lower-cased fingerprint,
        // the others are case-sensitive.
        boolean ret = (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT));
        ret = ret && ConfigConsts.showLogs;
        return ret;
    }

    private static final String MEIZU_MX4_PRO_MODEL = "Meizumx4pro";


    @SuppressWarnings("ConstantConditions")
    public synchronized static boolean hasStepCounter(final Context context) {
        boolean ret = false;
        if (null == context) {
            ;

        } else {
            final String model = (Build.MANUFACTURER) + " " + (Build.MODEL);
            if (TextUtils.isEmpty(model) || !model.equals("Meizu MX4 Pro")) {
                final Context ctx = context.getApplicationContext();
                if (Build.VERSION.SDK_INT < 19) {
                    ;

                } else {
                    Sensor sensor = null;
                    try {
                        // Any exception here, such as a missing SensorManager, leaves sensor null
                        // and so reports no counter.
                        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
                        sensor = sensorManager.getDefaultSensor(19);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ret = (null != sensor);
                }

            } else {
                MainUtils.class.getSimpleName();
                DebugLog.trace();
            }
        }
        return ret;
    }

    /**
     * Looks for serviceClass by fully qualified name among running services whose uid equals this
     * app's uid. When getAppUid cannot find its own process it returns -1, no entry matches and
     * the result is false.
     */
    private synchronized static boolean isServiceRunning(
            @NonNull final Context context,
            final Class<?> serviceClass) {
        boolean ret = false;

        boolean error = false;
        ActivityManager manager = null;
        final Context ctx = context.getApplicationContext();
        try {
            manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception ignored) {
            error = true;
            ignored.printStackTrace();
        }

        if (!error && !(null == manager)) {
            final List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if (null != services && !services.isEmpty()) {
                for (ActivityManager.RunningServiceInfo service : services) {
                    if (getAppUid(context) != service.uid) {
                        continue;
                    }

                    final String serviceName = serviceClass.getName();
                    final String getServiceName = service.service.getClassName();
                    if (serviceName.equals(getServiceName)) {
                        ret = true;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Only NameNotFoundException is caught and mapped to false; a null context or empty name
     * returns false without asking PackageManager.
     */
    public static boolean isPackageInstalled(final String packageName,
                                             final Context context) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            ;

        } else {
            final PackageManager packageManager = context.getPackageManager();
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                ret = true;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                ret = false;
            }
        }
        return ret;
    }

    public static String formatDateTimeMillis(final long timeMillis) {
        // Formats in the device's default time zone, so the same millis print differently on
        // devices set to different zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date(timeMillis));
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * Drops the year: subtracting one day from the first of March gives 02-28 or 02-29 depending
     * on leap year.
     */
    private static String formatMonthDayDaysAgo(Date date, int offset) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, -offset);
        return format.format(c.getTime());
    }


    /**
     * Falls back to true whenever the answer is unknown, that is PowerManager unavailable or
     * isInteractive throwing. API 20 and up use isInteractive, older levels isScreenOn.
     */
    public synchronized static boolean isScreenOn(@NonNull final Context context) {
        boolean ret = false;

        boolean error = false;
        PowerManager powerManager = null;

        final Context ctx = context.getApplicationContext();
        try {
            powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        } catch (Exception ignored) {
            error = true;
            ignored.printStackTrace();

        }

        if (!error && null != powerManager) {
            if (Build.VERSION.SDK_INT >= 20) {
                try {
                    ret = powerManager.isInteractive();
                } catch (Exception e) {
                    ret = true;
                    e.printStackTrace();
                }
            } else {
                ret = powerManager.isScreenOn();
            }

        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Compares the exact process name against each running app process; a null context or empty
     * name gives false without a lookup.
     */
    public static boolean isProcessRunning(final String procName, final Context aContext) {
        boolean isRunning = false;

        if (aContext == null || TextUtils.isEmpty(procName)) {
            ;

        } else {
            ActivityManager ACM = null;

            boolean error = false;
            try {
                ACM = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
            } catch (Exception ignored) {
                error = true;
                ignored.printStackTrace();

            }

            if (!error && null != ACM) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = ACM.getRunningAppProcesses();
                if (null != processInfos && !processInfos.isEmpty()) {
                    for (int i = 0; i < processInfos.size(); i++) {
                        final ActivityManager.RunningAppProcessInfo processInfo = processInfos.get(i);
                        if (processInfo.processName.equals(procName)) {
                            isRunning = true;
                            break;
                        }
                    }
                }
            }
        }

        return isRunning;
    }

    /**
     * Does nothing if the service already runs; otherwise starts it unless auto-start is off,
     * which ConfigConsts treats as on when never set. Exceptions from startService, such as the
     * IllegalStateException newer Android levels raise for background starts, are printed and
     * swallowed.
     */
    public static void startServiceIfAutoStart(@NonNull final Context context) {
        if (isServiceRunning(context,
                PedometerCounterService.class)) {
            return;
        }

        if (ConfigConsts.isAutoStartEnabled(context)) {
            try {
                context.startService(new Intent(context, PedometerCounterService.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds this process by pid in the running app process list and returns its uid, or -1 when
     * the ActivityManager or a matching entry is missing.
     */
    private synchronized static int getAppUid(@NonNull final Context context) {
        int ret = -1;

        int pid = android.os.Process.myPid();
        ActivityManager manager = null;
        try {
            manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        if (!(null == manager)) {
            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            if (null != processList && !processList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    if (process.pid == pid) {
                        ret = process.uid;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    private static void stopCounterService(@NonNull final Context context) {
        context.stopService(new Intent(context, PedometerCounterService.class));
    }
}
