package me.garsavio.Pedometer.person;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.garsavio.Pedometer.Base.PFragment;

/**
 * Base of the profile-setup pages: a page moves the wizard by the local broadcast that
 * PersonInfoActivity listens for.
 */
public class PersonFragment extends PFragment {

    protected void switchPage(int page) {
        Intent intent = new Intent("intent_consts.person_info_switch_filter");
        intent.putExtra("PersonInfoActivity.person_info_page_num_arg", page);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
