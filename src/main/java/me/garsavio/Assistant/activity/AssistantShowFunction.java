/*
 * Places a PedometerFunctionFragment in the container with an argument asking it to hide the
 * calorie view, then wires the back row to finish and titles the page. The layout is set before
 * ButterKnife.bind because binding looks up the back-button and title ids in that layout, and both
 * fields must be bound before the listener and title calls use them.
 */
package me.garsavio.Assistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Function.PedometerFunctionFragment;
import me.garsavio.jzn.R;

/**
 * 展示 PedometerFunctionFragment 的计步详情页
 * - 通过传递arguments隐藏卡路里
 */
public class AssistantShowFunction extends PActivity {
    public static final String ARG_HIDE_CALORIE_VIEW = "arg_hide_calorie_view";

    @Bind(R.id.assistant_ll_back_button)
    LinearLayout mLlBackButton;
    @Bind(R.id.assistant_step_tv_title)
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_function);
        ButterKnife.bind(this);

        PedometerFunctionFragment funcFragment = new PedometerFunctionFragment();
        Bundle argument = new Bundle();
        argument.putBoolean(ARG_HIDE_CALORIE_VIEW, true);
        funcFragment.setArguments(argument);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.assistant_function_fl_container, funcFragment).commit();
        // commit only schedules the add; this runs it right away so the fragment is attached
        // before onCreate returns.
        fragmentManager.executePendingTransactions();

        mLlBackButton.setOnClickListener(v -> finish());
        mTvTitle.setText("计步详情");
    }

    private void setTitleText(String title) {
        mTvTitle.setText(title);
    }
}
