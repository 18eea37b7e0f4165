/*
 * Runs a four-page intro pager. GuidanceAdapter builds every page up front, each with a scaled
 * image, a title and a message, and tapping any page but the last advances the pager. Each page
 * selection calls updateDots, which highlights the current dot, shows the start view only on the
 * last page and decides whether the download checkbox is shown and checked. The start view calls
 * gotoNextActivity. On first launch it may start the download, opens the activity chosen by
 * MeizuUtils, then finishes. On first launch, back presses are ignored except on the last page.
 */
package me.garsavio.Pedometer.Settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.G7SupportActivity;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.utils.DownloadUtils;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_intro)
public class IntroActivity extends G7SupportActivity {

    private static final String logTag = "DEBUG-DEV: " + IntroActivity.class.getSimpleName();
    /**
     * The last-page checks use pageCount - 1, which is 3, so this value must stay equal to the
     * adapter's page count and the lengths of its resource arrays.
     */
    private static final int pageCount = 4;

    @ViewBinding(id = R.id.intro_vp_content)
    ViewPager mVPContent;
    @ViewBinding(id = R.id.intro_iv_start)
    View mIVStart;
    @ViewBinding(id = R.id.intro_cb_download)
    CheckBox mCBDownload;
    @ViewBinding(id = R.id.intro_ll_dots)
    LinearLayout mLLDots;

    @IntentArgs(key = "k1")
    boolean mFirstLaunch = true;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixel) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // 点击到下一个page； 最后一个page除外
    private View.OnClickListener nextPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // The adapter never attaches this listener to the last page's view, so tapping that
            // page does not try to move past the end.
            mVPContent.setCurrentItem(mVPContent.getCurrentItem() + 1);
        }
    };

    @Override
    protected final void onCreateViews(Bundle savedInstanceState) {
        super.onCreateViews(savedInstanceState);

        // Building the adapter inflates all four pages and decodes their bitmaps at once. The
        // pages reuse nextPageListener, which the field initializers have already set by this
        // point.
        mVPContent.setAdapter(new GuidanceAdapter());
        mVPContent.setOnPageChangeListener(pageChangeListener);
        mVPContent.setOnClickListener(nextPageListener);
        if (getResources().getBoolean(R.bool.is_bind_doctor)) {
            mCBDownload.setChecked(true);
        } else {
            mCBDownload.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.b(getClass().getSimpleName());
        FlurryAgent.b();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        // Example: on first launch, on pages 0 to 2 the method returns and back does nothing. On
        // page 3 it opens the next activity and then falls through to the normal back handling.
        // When mFirstLaunch is false, back behaves normally.
        if (mFirstLaunch) {
            if (mVPContent.getCurrentItem() == pageCount - 1) {
                NV.open(this, MeizuUtils.getNextActivityClass());
            } else {
                return;
            }
        }
        super.onBackPressed();
    }

    // 关闭Intro活动， 首次启动时打开下一个页面
    @ClickResponder(idStr = "intro_iv_start")
    public void gotoNextActivity(View view) {

        if (mFirstLaunch) {
            if(getResources().getBoolean(R.bool.is_bind_doctor)) {
                if (mCBDownload.isChecked()) {
                    try {
                        DownloadUtils.downloadCydoctorApp(getApplicationContext());
                    } catch (Exception e) {
                        // The exception is discarded, so a failed download request still lets
                        // navigation continue.
                        e.toString();
                    }

                }
            }

            NV.open(this,MeizuUtils.getNextActivityClass());
        }
        finish();
        // Called right after finish so the fade replaces the default exit animation of this
        // activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 设置指示点样式
    private void updateDots(int position) {
        // The number of dots comes from the layout's children. A position with no matching child
        // leaves every dot unhighlighted.
        for (int i = 0; i < mLLDots.getChildCount(); i++) {
            if (i == position) {
                mLLDots.getChildAt(i).setBackgroundResource(R.drawable.circle_red);
            } else {
                mLLDots.getChildAt(i).setBackgroundResource(R.drawable.circle_red_alpha);
            }
        }
        mIVStart.setVisibility(position == pageCount - 1 ? View.VISIBLE : View.GONE);
        // Example: the checkbox is visible only on page 3 of a first launch in a build where
        // is_bind_doctor is true.
        mCBDownload.setVisibility(getResources().getBoolean(R.bool.is_bind_doctor) && mFirstLaunch && position == pageCount - 1 ? View.VISIBLE : View.GONE);
        // The checks below can only hide the box, never show it. They also uncheck it, because
        // gotoNextActivity reads isChecked whether or not the box is visible.
        if (DownloadUtils.isAppInstalled(this, "me.garsavio.GarsavioDoctor")) {
            mCBDownload.setChecked(false);
            mCBDownload.setVisibility(View.GONE);
        }
        if(!getResources().getBoolean(R.bool.is_bind_doctor) || getResources().getBoolean(R.bool.is_first_release)) {
            mCBDownload.setVisibility(View.GONE);
            mCBDownload.setChecked(false);
        }
    }

    private class GuidanceAdapter extends PagerAdapter {
        private final static int pageCount = 4;
        private View pageViews[];
        private int imageResIds[] = new int[]{R.drawable.guidance_1, R.drawable.guidance_2, R.drawable.guidance_3, R.drawable.guidance_4};
        private int titleResIds[] = new int[]{R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3, R.string.intro_title_4};
        private int messageResIds[] = new int[]{R.string.intro_message_1, R.string.intro_message_2, R.string.intro_message_3, R.string.intro_message_4};

        // 初始化各个View
        private GuidanceAdapter() {
            float widthPixels = getResources().getDisplayMetrics().widthPixels;
            pageViews = new View[pageCount];
            for (int i = 0; i < pageViews.length; i++) {
                View guideView = getLayoutInflater().inflate(R.layout.view_guidance, null);
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), imageResIds[i]);
                bitmap = UIUtils.scaleBitmapToWidth(bitmap, widthPixels);
                ((ImageView) guideView.findViewById(R.id.guidance_iv_image)).setImageBitmap(bitmap);
                ((TextView) guideView.findViewById(R.id.guidance_tv_title)).setText(titleResIds[i]);
                ((TextView) guideView.findViewById(R.id.guidance_tv_message)).setText(messageResIds[i]);
                // The last page gets no tap listener, so leaving it requires the start view or the
                // back button.
                if (i != pageCount - 1) {
                    guideView.setOnClickListener(nextPageListener);
                }
                pageViews[i] = guideView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached here and stays in pageViews, so instantiateItem can add
            // the same view again later. That relies on the view having been removed before it is
            // re-added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity
            // comparison matches the two.
            return view == object;
        }
    }
}
