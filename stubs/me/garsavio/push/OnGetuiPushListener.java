/*
 * Stand-in for the push library's listener (the push service can't be had here): what the push service
 * hands to the app, a client id once registered and each message's payload.
 */
package me.garsavio.push;

import android.content.Context;

public interface OnGetuiPushListener {
    void onGetClientId(String clientId);

    void onReceiveMessage(Context context, String msg);
}
