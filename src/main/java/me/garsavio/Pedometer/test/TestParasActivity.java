/*
 * A test screen that overrides a shared step increment held in the static stepIncrement field. The
 * value stays after this screen closes, for as long as the process lives. One button parses the
 * typed number and the other restores the default of 1. Both go through setStepIncrement, which
 * also shows a toast, and then close the screen. On creation the screen shows the logged-in user's
 * UUID, or a fixed placeholder when no one is logged in.
 */
package me.garsavio.Pedometer.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;

public class TestParasActivity extends AppCompatActivity {

    @Bind(R.id.test_et_set_step)
    EditText mEtSetStep;

    @Bind(R.id.test_b_set_over)
    Button mBSetOver;

    @Bind(R.id.test_b_set_recover)
    Button mBSetRecover;

    @Bind(R.id.test_tv_show_uuid)
    TextView mTvShowUuid;

    /**
     * This is both the starting value and the value the reset button restores. stepIncrement takes
     * it when the class loads.
     */
    static int defaultStep = 1;
    public static int stepIncrement = defaultStep;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paras);

        // Binding must follow setContentView so the views exist, and must come before the listener
        // setup below, which dereferences the bound fields.
        ButterKnife.bind(this);

        mBSetOver.setOnClickListener(v -> saveStepFromInput());
        mBSetRecover.setOnClickListener(v -> recoverDefaultStep());

        if (User.getInstance().isLoggedIn())
            mTvShowUuid.setText(String.valueOf(("UUID: " + User.getInstance().getUUID())));
        else
            mTvShowUuid.setText(String.valueOf(("UUID: " + "未登录")));
    }


    private void saveStepFromInput() {
        // The input must be a decimal int. Empty or non-numeric text, such as "" or "12a", is
        // ignored and the screen stays open.
        int step;
        try {
            // Integer.valueOf accepts a sign, so "-5" or "0" are stored as given. A value outside
            // int range, such as "3000000000", is ignored like other bad text.
            step = Integer.valueOf(mEtSetStep.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        setStepIncrement(step);
        this.finish();
    }

    private void recoverDefaultStep() {
        setStepIncrement(defaultStep);
        this.finish();
    }

    /**
     * Being static, it changes the value for every reader without an instance. The toast shows the
     * new step.
     */
    static void setStepIncrement(int step) {
        stepIncrement = step;
        ToastHelper.getInstance().show("步数增量: " + "设置" + step + "步");
    }

    private static final String logTag = "DEBUG-WCL: " + TestParasActivity.class.getSimpleName();

    private void refreshUuidText() {

        if (User.getInstance().isLoggedIn())
            mTvShowUuid.setText(String.valueOf(("UUID: " + User.getInstance().getUUID())));
        else
            mTvShowUuid.setText(String.valueOf(("UUID: " + "未登录")));
    }
}
