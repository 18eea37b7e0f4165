/*
 * Hosts a CenterFragment whose arguments hide its info settings and select the data type held in
 * showType, then wires the back row to close the activity and sets the list title. showType is an
 * intent argument under key z4, the same key the generated processor reads from the extras bundle.
 */
package me.garsavio.Assistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.center.CenterFragment;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

/**
 * 以 CenterFragment 展示计步/睡眠列表，可通过 showType 指定选中的数据类型
 */
@ContentView(id = R.layout.activity_assistant_center)
public class AssistantShowCenter extends PActivity {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;

    /**
     * Keys under which the fragment's argument bundle gets the hide flag and the selected data
     * type.
     */
    public static final String ARG_HIDE_INFO_SETTINGS = "arg_hide_info_settings";
    public static final String ARG_SELECTED_DATA_TYPE = "arg_selected_data_type";

    @ViewBinding(id = R.id.assistant_ll_back_button)
    LinearLayout mLlBackButton;
    @ViewBinding(id = R.id.assistant_center_tv_title)
    TextView mTvTitle;

    /**
     * An int field starts at 0 and parseExtras keeps the current value when the key is absent, so
     * a launch without it selects type 0.
     */
    @IntentArgs(key = "z4")
    int showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CenterFragment centerFragment = new CenterFragment();
        int startDataType = showType;
        Bundle args = new Bundle();
        args.putBoolean(ARG_HIDE_INFO_SETTINGS, true);
        args.putInt(ARG_SELECTED_DATA_TYPE, startDataType);
        centerFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.assistant_center_fl_container, centerFragment).commit();
        // Runs the queued add now instead of later, so the fragment is attached before onCreate
        // continues.
        fragmentManager.executePendingTransactions();

        mLlBackButton.setOnClickListener(v -> finish());
        mTvTitle.setText("计步/睡眠列表");
    }

    private static Bundle createArguments(int dataType) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_HIDE_INFO_SETTINGS, true);
        args.putInt(ARG_SELECTED_DATA_TYPE, dataType);
        return args;
    }

    private void setTitleText(String title) {
        mTvTitle.setText(title);
    }
}
