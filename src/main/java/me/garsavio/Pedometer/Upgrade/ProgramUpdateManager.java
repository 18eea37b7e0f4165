package me.garsavio.Pedometer.Upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Keeps the newest version that the server's daily request names and its notes, and the version the
 * user chose to skip; tells whether this installation should be updated.
 */
public class ProgramUpdateManager {
    private static final String PREFS = "program_update";
    private static final String KEY_VERSION = "new_version";
    private static final String KEY_UPDATES = "new_updates";
    private static final String KEY_SKIPPED = "skipped_version";

    private static ProgramUpdateManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ProgramUpdateManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ProgramUpdateManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ProgramUpdateManager(context);
        }
        return instance;
    }

    public void setNewVersion(String version, String updates) {
        prefs.edit().putString(KEY_VERSION, version).putString(KEY_UPDATES, updates).apply();
    }

    /**
     * @param includeSkipped true: a version the user skipped still counts (a check the user asked for);
     *                       false: it doesn't (the prompt at start-up)
     * @return whether the server's newest version is newer than the installed one
     */
    public boolean shouldUpdate(boolean includeSkipped) {
        String version = prefs.getString(KEY_VERSION, null);
        if (version == null || version.isEmpty()) {
            return false;
        }
        if (!includeSkipped && version.equals(prefs.getString(KEY_SKIPPED, null))) {
            return false;
        }
        return compare(version, installedVersion()) > 0;
    }

    /** The newest version is not offered again at start-up. */
    public void skipUpdate() {
        prefs.edit().putString(KEY_SKIPPED, prefs.getString(KEY_VERSION, null)).apply();
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Dotted versions are compared part by part as numbers, so 2.10 > 2.9. */
    private static int compare(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
