/*
 * Receives the gold-coin balance for SettingsFragment. On success it shows mGoldCoinView and
 * writes coinNum into mGoldCoinNum. On failure it shows a toast and hides the view, so no balance
 * from an earlier success stays on screen.
 */
package me.garsavio.Pedometer.Settings;

import android.view.View;

import me.garsavio.Pedometer.Competition.WebResults.AccountCoin;
import me.garsavio.Pedometer.WebOperations.WebOperation;

class GoldCoinCallback implements WebOperation.WebOperationCallback {
    final SettingsFragment fragment;

    GoldCoinCallback(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
        AccountCoin accountCoin = (AccountCoin) result.getData();
        fragment.mGoldCoinView.setVisibility(View.VISIBLE);
        fragment.mGoldCoinNum.setText(accountCoin.data.coinNum);
    }

    @Override
    public final void onRequestFailed(WebOperation operation, Exception ex) {
        fragment.showToast("获取金币数失败");
        fragment.mGoldCoinView.setVisibility(View.GONE);
    }
}
