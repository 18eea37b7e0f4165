/*
 * Handles the response to the feedback-history request that SettingsFragment starts. It counts the
 * unread History entries and stores that count under the badge_count preference. It then replaces
 * every cached History row in PedometerDb with the fetched list and has the fragment show or hide
 * its badge. A failed request changes nothing, so the cached rows and the stored count stay as
 * they were.
 */
package me.garsavio.Pedometer.Settings;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.base.GarsavioApp.GarsavioApp;

class FeedbackHistoryCallback implements WebOperation.WebOperationCallback {
    final SettingsFragment fragment;

    FeedbackHistoryCallback(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
        FeedbackSelectionActivity.FeedbackHistory feedbackHistory = (FeedbackSelectionActivity.FeedbackHistory) result.getData();
        // A null payload skips every step, so the previous badge count and the cache survive.
        if (feedbackHistory != null) {
            int unreadCount = 0;
            for (History history : feedbackHistory.histories) {
                if (history.unread) {
                    unreadCount++;
                }
            }
            PreferenceUtils.set(GarsavioApp.getAppContext(), "badge_count", unreadCount);

            final PedometerDb pedometerDb = PedometerDb.getInstance(fragment.getActivity());
            // Deleting before inserting makes the table hold exactly the latest server list
            // instead of piling up repeated rows.
            pedometerDb.deleteAll(History.class);
            pedometerDb.insertAll(feedbackHistory.histories);
            fragment.updateBadge(unreadCount);
        }
    }

    @Override
    public final void onRequestFailed(WebOperation operation, Exception ex) {
    }
}
