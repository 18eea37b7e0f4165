/*
 * Maps AssistantHomeFragment's annotations onto the V4FragmentProcessor hooks. It resolves the
 * layout by name at run time and binds ten fields to views looked up by id name. It also lists the
 * eight broadcast actions the fragment listens for and routes each received intent to a handler.
 * Every handler gets the fragment's activity and the intent.
 */
package me.garsavio.Assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import me.garsavio.g7anno.processor.V4FragmentProcessor;

/**
 * Connects the fragment's annotations to the base processor: the layout and views named by
 * string, and the broadcasts of its @BroadcastResponder methods.
 */
public class AssistantHomeFragment$$Processor<T extends AssistantHomeFragment> extends V4FragmentProcessor {

    @Override
    protected int layoutResource(Fragment fragment, Context context) {
        // Looked up by name, so renaming the layout breaks it without a compile error; a name that
        // is not found yields 0.
        return context.getResources().getIdentifier("fragment_assistant_home", "layout", context.getPackageName());
    }

    @Override
    protected void bindViewsInternal(Fragment fragment, View view) {
        AssistantHomeFragment f = (AssistantHomeFragment) fragment;
        // Each call passes the field's current value and stores whatever getView returns back in
        // that field.
        f.mTestLoadTopicEditText = getView(view, "test_for_topic_edit", f.mTestLoadTopicEditText);
        f.mTestLoadTopicButton = getView(view, "test_for_topic_load", f.mTestLoadTopicButton);
        f.mDeleteEhrButton = getView(view, "test_for_delete_ehr", f.mDeleteEhrButton);
        f.mListViewContainer = getView(view, "assistant_listview_container", f.mListViewContainer);
        f.mBottomButton = getView(view, "assistant_listview_bottom_button", f.mBottomButton);
        f.mTestDataLayout = getView(view, "assistant_listview_test_data", f.mTestDataLayout);
        f.mUserSelectLayout = getView(view, "assistant_listview_user_select_layout", f.mUserSelectLayout);
        f.mBottomButtonLayout = getView(view, "assistant_home_bottom_button_layout", f.mBottomButtonLayout);
        f.mBottomButtonLoadAgainLayout = getView(view, "assistant_home_bottom_button_load_again_layout", f.mBottomButtonLoadAgainLayout);
        f.mBottomButtonLoadAgain = getView(view, "assistant_home_bottom_button_load_again", f.mBottomButtonLoadAgain);
    }

    @Override
    protected String[] getBroadcastActions(Fragment fragment) {
        // The first action is the same text as
        // SleepTimeSettingActivity.ACTION_SETTING_SLEEP_FINISHED, written out, so the two must
        // change together.
        return new String[] {"me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED", "activity_assistant_center",
                "activity_switch_pedometer_function", "activity_switch_competition", "activity_switch_center",
                "wechat_login", "wechat_login_out", "share_succeed"};
    }

    @Override
    public void onReceiveBroadcastInternal(Fragment fragment, Intent intent) {
        AssistantHomeFragment f = (AssistantHomeFragment) fragment;
        // A String switch throws NullPointerException on a null action; an action not listed below
        // matches no case and does nothing.
        switch (intent.getAction()) {
            case "me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED":
                f.settingSleepFinished(f.getActivity(), intent);
                break;
            case "activity_assistant_center":
                f.runOnResume(f.getActivity(), intent);
                break;
            // All three switch actions share runOnPause, while activity_assistant_center alone
            // leads to runOnResume.
            case "activity_switch_pedometer_function":
            case "activity_switch_competition":
            case "activity_switch_center":
                f.runOnPause(f.getActivity(), intent);
                break;
            // Login and logout both go to onLoginChanged, which must read the intent's action to
            // tell them apart.
            case "wechat_login":
            case "wechat_login_out":
                f.onLoginChanged(f.getActivity(), intent);
                break;
            case "share_succeed":
                f.shareSuccessed(f.getActivity(), intent);
                break;
        }
    }
}
