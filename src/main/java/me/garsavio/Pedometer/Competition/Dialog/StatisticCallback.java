/*
 * Receives the result of the head-to-head statistics request made by StatisticCardDialog and hands
 * the two parsed records to that dialog, or shows a network-error toast when the request fails.
 */
package me.garsavio.Pedometer.Competition.Dialog;

import java.util.ArrayList;

import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.jzn.R;

class StatisticCallback implements WebOperation.WebOperationCallback {
    final StatisticCardDialog dialog;

    StatisticCallback(StatisticCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRequestSucceeded(WebOperation operation
            , WebOperation.WebOperationRequestResult result) {
        ArrayList<StatisticCardDialog.Statistic> statisticList =
                ((StatisticCardDialog.WebResult) result.getData()).result;
        // Any list that is null or not exactly two entries is ignored; entry 0 is shown as "me"
        // and entry 1 as the friend.
        if (statisticList != null && statisticList.size() == 2) {
            dialog.updateStatistics(statisticList.get(0), statisticList.get(1));
        }
    }

    @Override
    public final void onRequestFailed(WebOperation operation, Exception ex) {
        ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
    }
}
