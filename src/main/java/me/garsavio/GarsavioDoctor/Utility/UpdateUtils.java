/*
 * Checks for a newer app version, shows an update or up-to-date dialog, and fetches daily server
 * data holding version details and adverts. checkUpdate asks ProgramUpdateManager whether to
 * update and passes the caller's fragment transaction to one of two dialog builders. Each builder
 * adds an AlertDialogFragment and commits the transaction. The update dialog's buttons lead either
 * to a download or to skipping the version. requestDailyData runs a web operation and stores the
 * returned version in ProgramUpdateManager and the adverts in PedometerAdManager.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.GarsavioDoctor.Dialog.AlertDialogFragment;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerAdManager;
import me.garsavio.Pedometer.Upgrade.ProgramUpdateManager;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.utils.UpdateAppUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.VersionInfo;
import me.garsavio.cypedometer.PedometerApp;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class UpdateUtils {
    /**
     * Separate tags let the two dialog fragments be told apart in the fragment manager.
     */
    private static final String yesUpdateDialogTag = "update_utils.yes_update_dialog_tag";
    private static final String noUpdateDialogTag = "update_utils.no_update_dialog_tag";

    private static final String logTag = "DEBUG-ABC: " + UpdateUtils.class.getSimpleName();

    /**
     * Response body of the daily request; each field is filled from the JSON key named in its
     * annotation.
     */
    public static class WebVersion extends JSONableObject {
        @JSONDict(key = "new_version")
        public String newVersion;

        @JSONDict(key = "new_updates")
        public String newUpdates;

        @JSONDict(key = "advert")
        public ArrayList<Advert> advert;
    }

    /**
     * One advert entry of that response; requestDailyData saves only entries whose number is 1.
     */
    public static class Advert extends JSONableObject {
        @JSONDict(key = "number")
        public Integer number;

        @JSONDict(key = "ad_type")
        public String adType;

        @JSONDict(key = "image_url")
        public String imageUrl;

        @JSONDict(key = "stay_time")
        public Integer stayTime;

        @JSONDict(key = "share")
        public boolean share;

        @JSONDict(key = "share_title")
        public String shareTitle;

        @JSONDict(key = "share_content")
        public String shareContent;

        @JSONDict(key = "share_icon")
        public String shareIcon;

        @JSONDict(key = "full_screen")
        public boolean fullScreen;

        @JSONDict(key = "url")
        public String url;

        public Advert() {

        }
    }

    /**
     * One transaction is opened here and given to at most one dialog method, which commits it.
     * When no update is due and showNoUpdate is false, nothing is added or committed. An exception
     * from the check is handled as if no update were due.
     */
    public static void checkUpdate(final FragmentActivity activity, final boolean isForceUpdate, boolean showNoUpdate) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        try {
            if (ProgramUpdateManager.getInstance(PedometerApp.getAppContext()).shouldUpdate(true)) {
                showUpdateDialog(ft, isForceUpdate);
            }else if (showNoUpdate) {
                showNoUpdateDialog(ft);
            }
        }catch(Exception e){
            if(showNoUpdate) {
                showNoUpdateDialog(ft);
            }
        }
    }

    private static void showUpdateDialog(final FragmentTransaction ft, final boolean isForceUpdate) {
        String title = "";
        String okBtnText = "";
        String cancelBtnText = "";

        // Forced and optional updates differ only in wording; in both, the first button downloads
        // and the second skips.
        if (!isForceUpdate) {
            title = "检测到新版本，是否更新？";
            okBtnText = "更新";
            cancelBtnText = "取消";
        } else {
            title = "我们发布了新版本，\n快升级体验吧。";
            okBtnText = "马上升级";
            cancelBtnText = "以后再说";
        }

        final Context context = PedometerApp.getAppContext();
        // The check is repeated with the argument negated from isForceUpdate, so a forced update
        // asks with false after checkUpdate asked with true; the dialog is added only if this
        // check also passes.
        final boolean shouldShow = ProgramUpdateManager.getInstance(context).shouldUpdate(!isForceUpdate);
        if (shouldShow) {
            ft.add(
                    new AlertDialogFragment().setTitle(title)
                            .setButtons(okBtnText, cancelBtnText)
                            .setOnButtonClickListener((dialog, index) -> handleUpdateClick(context, index)),
                    yesUpdateDialogTag);
            ft.commit();
        }
    }

    private static void handleUpdateClick(final Context context, final int btnId) {
        // Index 0, the first button, starts the download; any other index marks the version as
        // skipped.
        if (btnId == 0) {
            UpdateAppUtils.downloadLatestVersion(context);
        } else {
            ProgramUpdateManager.getInstance(GarsavioApp.getAppContext()).skipUpdate();
        }
    }

    private static void showNoUpdateDialog(final FragmentTransaction ft) {
        String title = "您的计步器已是最新版本";
        String okBtnText = "确定";

        ft.add(
                new AlertDialogFragment().setTitle(title)
                        .setSingleButton(okBtnText),
                noUpdateDialogTag);
        ft.commit();
    }

    private static String getVersionName() {
        return VersionInfo.getVersionName();
    }

    public interface DailyRequestCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * A request is sent only when the date stored under version_date differs from today's date as
     * CalendarUtils formats it; otherwise the method returns without calling the callback.
     */
    public static void requestDailyData(final Context context, final DailyRequestCallback callback) {
        String shakeDateKey = "version_date";
        String shakeDate =  PreferenceUtils.get(GarsavioApp.getAppContext(), shakeDateKey, "");

        final String currentDate = CalendarUtils.formatDate(Calendar.getInstance());
        if (!currentDate.equals(shakeDate)) {
            final SimpleOperation op = new SimpleOperation("/api/pedometer/daily_request/", WebVersion.class, new WebOperation.WebOperationCallback() {
                @Override
                public void onRequestSucceeded(final WebOperation operation, final WebOperation.WebOperationRequestResult result) {
                    WebVersion webVersion = (WebVersion) result.getData();

                    ProgramUpdateManager.getInstance(context.getApplicationContext())
                            .setNewVersion(webVersion.newVersion, webVersion.newUpdates);

                    // Each entry with number 1 goes to saveAd in list order; an empty list clears
                    // the stored advert state instead.
                    ArrayList<Advert> advertList = webVersion.advert;
                    if (advertList.size() > 0) {
                        for (int j = 0; j < advertList.size(); j++) {
                            if (advertList.get(j).number == 1) {
                                Advert advert = advertList.get(j);
                                PedometerAdManager.getInstance().saveAd(advert);
                            }
                        }
                    } else {
                        PedometerAdManager.getInstance();
                        PedometerAdManager.clearHasAd();
                    }
                    // The callback is optional and runs only after the version and adverts have
                    // been stored.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onRequestFailed(final WebOperation operation, final Exception exception) {
                    // The callback may be null.
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            });

            // The operation runs only once handed to the scheduler, and its results come back
            // through the callback above.
            WebOperationScheduler scheduler = new WebOperationScheduler(context);
            scheduler.execute(op);
        }
    }
}
