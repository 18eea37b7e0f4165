package me.garsavio.Pedometer.Settings;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.test.TestParasActivity;
import me.garsavio.Pedometer.wxapi.VersionView;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.base.GarsavioApp.VersionInfo;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_about)
public class AboutActivity extends PActivity {

    private static final String logTag = "DEBUG-DEV: " + AboutActivity.class.getSimpleName();

    @ViewBinding(id = R.id.about_tv_version)
    VersionView mIvVersion;

    @ViewBinding(id = R.id.about_tv_copy_right)
    TextView mTvCopyRight;

    @ViewBinding(id = R.id.about_tv_official_website)
    TextView mTvWebsite;
    @ViewBinding(id = R.id.about_tv_vendor)
    TextView mTvVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarController().setTitle(R.string.settings_about);
        getActionBarController().showBackButton();
        ButterKnife.bind(this);

        mIvVersion.setText(VersionInfo.getVersionNumber());

        mTvWebsite.setText(Html.fromHtml("<a href=\"http://www.health-site.example\"><u>"
                + "示例健康官方网站" + "</u></a>"));
        // Without LinkMovementMethod the anchor produced by Html.fromHtml is drawn, but taps on it
        // do nothing.
        mTvWebsite.setMovementMethod(LinkMovementMethod.getInstance());

        mTvVendor.setText(NetworkConfig.getInstance().getVendor());

        if(getResources().getBoolean(R.bool.on_test)) {
			mTvCopyRight.setOnClickListener(v -> doNothing());
		}
    }

    /**
     * Static and never reset on leaving the screen, so taps made on earlier visits count toward
     * the five.
     */
    static int clickCount = 0;

    // 连续点击5次打开测试参数页面
    private void doNothing() {
        new StringBuilder("次数: ").append(clickCount);


        clickCount++;
        // Example: the fifth tap makes the count 5, resets it to 0 and opens the test page, so the
        // next five taps open it again.
        if (clickCount == 5) {
            clickCount = 0;
            NV.open(this, TestParasActivity.class);
        }
    }
}
