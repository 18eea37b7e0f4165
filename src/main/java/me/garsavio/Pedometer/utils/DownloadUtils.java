/*
 * Builds DownloadManager requests for APK files and records each returned download id in
 * preferences, so later code can match the finished download. isAppInstalled only probes the
 * package manager. downloadCydoctorApp reads its URL from a string resource and passes it to
 * downloadCydoctorApk, which stores the id through PreferenceUtils under its own key. downloadApk
 * and enqueueDownload both write to default SharedPreferences under
 * "prefs_consts.download_apk_id_prefs", storing -1 instead of the id when the URL does not end in
 * ".apk". Each enqueue replaces the id previously stored under its key, so only the latest
 * download per key is remembered.
 */
package me.garsavio.Pedometer.utils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.jzn.R;

public class DownloadUtils {
	
	public static final String GARSAVIO_DOCTOR_PACKAGE = "me.garsavio.GarsavioDoctor";
	
	/**
	 * Returns false only when getPackageInfo throws NameNotFoundException; the returned info is
	 * discarded, because only whether the package exists matters.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void downloadCydoctorApp(Context context) {
		// Takes the download URL from the download_cydoctor_url string resource.
		downloadCydoctorApk(context, context.getString(R.string.download_cydoctor_url));
	}
	
	public static void downloadCydoctorApk(Context context, 
			String downloadUrl) {
		DownloadManager downloadManager = 
				(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downloadUrl); 
		Request request = new Request(uri);        
		// Makes the directory from FileUtility.getDownloadDir; mkdir creates only the last path
		// segment, and its boolean result is not checked.
		FileUtility.getDownloadDir().mkdir();
		// If the concatenated manufacturer and model strings start with "BBKvivo", the file goes
		// to a hidden ".Pedometer/.download/" folder in external storage; on every other device it
		// goes to the public Downloads directory. Both branches use the same apk name resource.
		if( (Build.MANUFACTURER + Build.MODEL).startsWith("BBKvivo")){
			request.setDestinationInExternalPublicDir(".Pedometer/.download/", context.getString(R.string.download_cydoctor_apkname));
		} else {  
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, context.getString(R.string.download_cydoctor_apkname));
		} 
		request.setDescription(context.getString(R.string.download_cydoctor_desc));
		// Wi-Fi only, so on mobile data the download stays queued until Wi-Fi is available.
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Marks the file as an Android package, so the system treats the finished download as an
		// installable APK.
		request.setMimeType("application/vnd.android.package-archive");
		request.setVisibleInDownloadsUi(true);
		
		// The id exists only after enqueue, so it is stored afterwards through the application
		// context, overwriting any earlier id under key_GarsavioDoctor_downloadID.
		long downloadId = downloadManager.enqueue(request);
        PreferenceUtils.set(GarsavioApp.getAppContext(), "key_GarsavioDoctor_downloadID", downloadId);
	}
	
	/**
	 * Every call saves to "default.apk" in public Downloads with a fixed title and an empty
	 * description, using the application context from GarsavioApp rather than a caller-supplied
	 * one.
	 */
	public static void downloadApk(String url) {
	    Context context = GarsavioApp.getAppContext();
        final String title = "下载";
        final String description = "";
        final String fileName = "default.apk";

        Request request;
        try {
            // Request throws for a null URI or a scheme other than http/https; in that case the
            // stack trace is printed and nothing is enqueued or stored.
            request = new Request(Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        request.setTitle(title);
        request.setDescription(description);

        // Media scanning and the completion notification are set only on HONEYCOMB (API 11) and
        // later; older versions keep the default notification behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        //获取DownloadManager  
        final DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        final long id = downloadManager.enqueue(request);
        // store download_apk_id_prefs
        if (url.endsWith(".apk")) {
            sharedPreferences.edit().putLong("prefs_consts.download_apk_id_prefs", id).apply();
        } else {
            sharedPreferences.edit().putLong("prefs_consts.download_apk_id_prefs", -1).apply();
        }
    }
    /**
     * Same steps as downloadApk, but the context, title, description and file name come from the
     * caller. It writes the same preference key under the same ".apk" rule, so the two methods
     * overwrite each other's stored id.
     */
    private static void enqueueDownload(Context context, String url,
                                        String title, String description, String fileName) {
        final String uri = url;

        Request request;
        try {
            request = new Request(Uri.parse(uri));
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
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        //获取DownloadManager  
        final DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        final long id = downloadManager.enqueue(request);
        // store download_apk_id_prefs
        if (url.endsWith(".apk")) {
            sharedPreferences.edit().putLong("prefs_consts.download_apk_id_prefs", id).apply();
        } else {
            sharedPreferences.edit().putLong("prefs_consts.download_apk_id_prefs", -1).apply();
        }
    }
}
