/*
 * Holds the user's health profile (gender, age, height, weight) in one lazily created shared
 * instance and syncs it with the server through asynchronous operations. fetchArchives asks
 * whether a profile record exists, stores that in archived, and opens the profile screen.
 * saveArchives sends whatever the four setters last stored, creating or updating the record
 * depending on archived. refreshArchives pulls the server profile into local user info without a
 * dialog. Each method schedules its request only when online, and results arrive in anonymous
 * callbacks that show toasts, dismiss the progress dialog and send local broadcasts.
 */
package me.garsavio.Assistant.db;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import me.garsavio.Assistant.data.ArchivesJsonResult;
import me.garsavio.Assistant.fragment.AssistantHomeFragment;
import me.garsavio.Assistant.operation.CreateArchivesOperation;
import me.garsavio.Assistant.operation.GetArchivesOperation;
import me.garsavio.Assistant.operation.UpdateArchivesOperation;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.network.NetworkHelper;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkControl;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.person.PersonInfoActivity;
import me.garsavio.Pedometer.utils.ProgressDialogUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

public class ArchivesManager {

    private static final String logTag = "DEBUG-DEV: " + ArchivesManager.class.getSimpleName();

    private static ArchivesManager instance;

    private double getHeight() {
        return height;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    private double getWeight() {
        return weight;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }

    private int getGender() {
        return gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    private int getAge() {
        return age;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    /**
     * Created on the first call and reused afterwards, so the setter values and the archived flag
     * carry over between fetch, save and refresh.
     */
    public static ArchivesManager getInstance() {
        if(instance == null) {
            instance = new ArchivesManager();
        }

        return instance;
    }

    /**
     * Gender code: saveArchives sends 0 as "m" and any other value as "f".
     */
    private int gender;

    private int age;

    /**
     * Height and weight are kept as doubles but truncated to int when sent, e.g. 172.8 becomes
     * 172.
     */
    private double height = 0;

    private double weight = 0;

    /**
     * Whether the server holds a profile record. It stays false until fetchArchives gets a success
     * with a non-empty archivesId, and saveArchives reads it to pick between create and update.
     */
    private boolean archived;

    private boolean isArchived() {
        return this.archived;
    }

    /**
     * Once the server responds with a parsed result, PersonInfoActivity is opened for result with
     * request code 784 and slideTo under key "k1", even after a server error. It is not opened on
     * a missing response or a network failure.
     */
    public final void fetchArchives(final Activity activity, final int slideTo) {
        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult requestResult) {
                if(requestResult != null && requestResult.getData() != null) {
                    ProgressDialogUtils.getInstance().dismissProgressDialog();
                    ArchivesJsonResult result = ArchivesJsonResult.class.cast(requestResult.getData());
                    if (result.success == true) {
                        archived = result.archivesId != null && !result.archivesId.equals("");
                    } else {
                        // Error code 2 means no record exists and shows no toast; any other error
                        // keeps the previous archived value and shows a toast.
                        if(result.errorCode == 2) {
                            archived = false;
                        } else {
                            ToastHelper.getInstance().showResource(R.string.get_ehr_error);
                        }
                    }

                    NV.openForResult(activity, 784, PersonInfoActivity.class, "k1", slideTo);
                } else {
                    // A null result or payload is treated as a failure, which also dismisses the
                    // progress dialog.
                    this.onRequestFailed(operation, null);
                }
            }

            @Override
            public final void onRequestFailed(WebOperation operation, Exception exception) {
                ProgressDialogUtils.getInstance().dismissProgressDialog();
                ToastHelper.getInstance().showResource(R.string.get_ehr_error);
            }
        };

        // The operation is built before the connectivity check but only scheduled when online;
        // offline, just a toast appears and no dialog is shown.
        GetArchivesOperation operation = new GetArchivesOperation(callback);
        if(!NetworkControl.isNetworkConnected(GarsavioApp.getInstance())) {
            ToastHelper.getInstance().showResource(R.string.connect_network_error_msg);
        } else {
            ProgressDialogUtils.getInstance().showProgressDialog(activity, GarsavioApp.getInstance().getResources().getString(R.string.get_ehr_data));
            new WebOperationScheduler(GarsavioApp.getInstance()).execute(operation, new G7HttpRequestCallback[0]);
        }
    }

    /**
     * Creates a record when archived is false, which is also the case if fetchArchives never ran,
     * and updates it otherwise. Every completed request clears
     * AssistantHomeFragment.archivesLoginPending and finishes the activity; when offline it only
     * toasts and leaves the activity open.
     */
    public final void saveArchives(final Activity activity) {
        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult requestResult) {
                if(requestResult != null && requestResult.getData() != null) {
                    ProgressDialogUtils.getInstance().dismissProgressDialog();
                    ArchivesJsonResult result = ArchivesJsonResult.class.cast(requestResult.getData());
                    if (result.success) {
                        ToastHelper.getInstance().showResource(R.string.set_archives_success);
                        // Local user info changes only after the server accepts the values, and it
                        // uses the same truncated integers that were sent.
                        UserInfoManager.updateUserInfo(gender, age, (int)weight, (int)height, 5000);

                        String tag = ArchivesManager.logTag;
                        // Three local broadcasts go out on the activity's context so that
                        // receivers registered for these actions can reload.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("login_succeed"));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("person_info_update_filter"));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED"));
                    }
                    else {
                        ToastHelper.getInstance().showResource(R.string.set_archives_failed);
                    }

                    AssistantHomeFragment.archivesLoginPending = false;
                    activity.finish();
                } else {
                    this.onRequestFailed(operation, null);
                }
            }

            @Override
            public final void onRequestFailed(WebOperation operation, Exception exception) {
                ProgressDialogUtils.getInstance().dismissProgressDialog();
                ToastHelper.getInstance().showResource(R.string.set_archives_failed);
                AssistantHomeFragment.archivesLoginPending = false;
                activity.finish();
            }
        };

        // Example: gender 0, age 30, height 175.5, weight 68.9 are sent as "m", 30, 175, 68.
        String genderStr = this.gender == 0 ? "m" : "f";
        int age = this.age;
        int height = (int)this.height;
        int weight = (int)this.weight;
        WebOperation archiveOperation = !getInstance().isArchived() ? new CreateArchivesOperation(genderStr, age, height, weight, callback) : new UpdateArchivesOperation(genderStr, age, height, weight, callback);
        if(!NetworkHelper.isNetworkAvailable()) {
            ToastHelper.getInstance().showResource(R.string.connect_network_error_msg);
        } else {
            ProgressDialogUtils.getInstance().showProgressDialog(activity, activity.getResources().getString(R.string.is_setting_archives));
            new WebOperationScheduler(GarsavioApp.getInstance()).execute(archiveOperation, new G7HttpRequestCallback[0]);
        }
    }

    /**
     * Listeners on "person_info_update_filter" are notified whether the request succeeds or fails,
     * but not when offline, where the method returns after the toast.
     */
    public final void refreshArchives() {
        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult requestResult) {
                if(requestResult != null && requestResult.getData() != null) {
                    ArchivesJsonResult result = ArchivesJsonResult.class.cast(requestResult.getData());
                    // Only a successful response with a non-empty archivesId overwrites local
                    // info; otherwise the broadcast still fires with local info unchanged.
                    if (result.success && result.archivesId != null && !result.archivesId.equals("")) {
                        // Each number falls back to a default when its string is empty or its
                        // truncated value is not positive: age 25, weight 60, height 165. For
                        // example, age "0" becomes 25 and age "31.6" becomes 31.
                        UserInfoManager.updateUserInfo(parseGender(result.gender), ((int)Double.parseDouble((!TextUtils.isEmpty(result.age)) && ((int)Double.parseDouble(result.age)) > 0 ? result.age : "25")), ((int)Double.parseDouble((!TextUtils.isEmpty(result.weight)) && ((int)Double.parseDouble(result.weight)) > 0 ? result.weight : "60")), ((int)Double.parseDouble((!TextUtils.isEmpty(result.height)) && ((int)Double.parseDouble(result.height)) > 0 ? result.height : "165")), 5000);
                    }

                    LocalBroadcastManager.getInstance(GarsavioApp.getInstance()).sendBroadcast(new Intent("person_info_update_filter"));
                } else {
                    this.onRequestFailed(operation, null);
                }
            }

            @Override
            public final void onRequestFailed(WebOperation operation, Exception exception) {
                LocalBroadcastManager.getInstance(GarsavioApp.getInstance()).sendBroadcast(new Intent("person_info_update_filter"));
            }
        };
        GetArchivesOperation operation = new GetArchivesOperation(callback);
        if(!NetworkControl.isNetworkConnected(GarsavioApp.getInstance())) {
            ToastHelper.getInstance().showResource(R.string.connect_network_error_msg);
            return;
        }

        new WebOperationScheduler(GarsavioApp.getInstance()).execute(operation, new G7HttpRequestCallback[0]);
    }

    // "m" or empty means 0, anything else 1
    private static int parseGender(String gender) {
        // This mirrors the mapping in saveArchives, so a profile saved with gender 0 reads back as
        // 0.
        if(TextUtils.isEmpty(gender) || "m".equals(gender)) {
            return 0;
        }

        return 1;
    }
}
