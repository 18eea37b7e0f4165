/*
 * Enqueues an app update download through DownloadManager and stores the assigned id in default
 * SharedPreferences under "prefs_consts.download_apk_id_prefs", the same key DownloadUtils writes.
 * downloadLatestVersion uses the fixed constants below, while downloadWithTitle takes the title,
 * description, URL and file name from its caller. Both require API 9 through checkSdkVersion, then
 * trim the URL and add a scheme if it is missing. Both return silently if the Request cannot be
 * built.
 */
package me.garsavio.Pedometer.utils;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

public class UpdateAppUtils {
	private static final String TAG = "DEBUG-DEV: " + UpdateAppUtils.class.getSimpleName();
	private static final String APP_NAME = "健康计步器";
	private static final String APP_DESCRIPTION = "更新健康计步器版本";
	private static final String DOWNLOAD_URL = "www.health-portal.example/download/app/latest/?vendor=vendor&app=7";
	/**
	 * File name under public Downloads; every update download reuses this name.
	 */
	private static final String APK_FILE_NAME = "Pedometer.apk";
	
	/**
     * 下载回调
     */
    public static interface UpdateCallback {
        public void onSuccess();
        public void onFailure();
    }
    
    /**
     * 下载最新版本
     */
    @SuppressWarnings("deprecation")
	public static void downloadLatestVersion(Context context) {
    	Context appContext = context.getApplicationContext();
    	// Below GINGERBREAD the method does nothing: no request is made and no preference is
    	// written.
    	boolean supportDownload = checkSdkVersion();
    	if (supportDownload) {
			String url = DOWNLOAD_URL;
			// Emptiness is checked before trimming.
			if (!url.isEmpty()) {
				url = url.trim();
				if (!url.startsWith("http"))
					url = "https://" + url;

				Request request;
				try {
					// The Request constructor rejects null URIs and URIs that are not http/https;
					// on failure the stack trace is printed and the method returns before
					// enqueueing.
					request = new Request(Uri.parse(url));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				request.setTitle(APP_NAME);
				request.setDescription(APP_DESCRIPTION);

				// The completion notification and media scanning are applied only on API 11 and
				// later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_FILE_NAME);

				final DownloadManager downloadManager = (DownloadManager) appContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
				final SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(appContext.getApplicationContext());
				// The id is stored unconditionally, replacing any earlier value under the shared
				// key, whatever the URL ends with.
				final long id = downloadManager.enqueue(request);
				sharedPreferences.edit().putLong("prefs_consts.download_apk_id_prefs", id).apply();
			}
		}
    }
    
	private static void downloadWithTitle(Context context, String title, String description, String downloadUrl, String apkName) {
		final boolean supportDownload = checkSdkVersion();
		if (supportDownload) {
			String url = downloadUrl;
			if (!url.isEmpty()) {
				url = url.trim();
				if (!url.startsWith("http"))
					url = "http://" + url;

				Request request;
				try {
					request = new Request(Uri.parse(url));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				request.setTitle(title);
				request.setDescription(description);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

				//获取DownloadManager  
				final DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
				final SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context.getApplicationContext());
				// Enqueue first, because the id to store exists only after the request is queued.
				final long id = downloadManager.enqueue(request);
				// store download_apk_id_prefs
				sharedPreferences.edit().putLong("prefs_consts.download_apk_id_prefs", id).apply();
			}
		}
	}
	
	/**
     * 判断sdk版本是否支持下载
     */
    private static boolean checkSdkVersion() {
        // GINGERBREAD is API 9, the first level that provides DownloadManager.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }
}
