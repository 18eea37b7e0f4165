/*
 * Binds every @Bind field of CenterFragment to its view in the inflated layout, and clears them
 * all again on unbind. findRequiredView looks up each field by resource id and fails at bind time
 * when the id is missing. Unless the field is typed as plain View, castView then narrows the
 * result to the field's declared type. The quoted field names appear only in those failure
 * messages. CenterFragment calls ButterKnife.bind in onViewCreated, so every field below is set
 * before initData, switchTab or refreshPersonInfo use it. A new @Bind field needs one line here
 * and one in unbind.
 */
package me.garsavio.Pedometer.center;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class CenterFragment$$ViewBinder<T extends CenterFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        // The three period rows share one CursorOnClickListener in CenterFragment, which reads the
        // period number from the tag of the row that was clicked.
        target.mRlPeriodDay = finder.castView(finder.findRequiredView(source, R.id.center_rl_date_1, "field 'mRlPeriodDay'"), R.id.center_rl_date_1, "field 'mRlPeriodDay'");
        target.mRlPeriodWeek = finder.castView(finder.findRequiredView(source, R.id.center_rl_date_2, "field 'mRlPeriodWeek'"), R.id.center_rl_date_2, "field 'mRlPeriodWeek'");
        target.mRlPeriodMonth = finder.castView(finder.findRequiredView(source, R.id.center_rl_date_3, "field 'mRlPeriodMonth'"), R.id.center_rl_date_3, "field 'mRlPeriodMonth'");
        // Selection markers for day, week and month; selectPeriod hides all three and then shows
        // only the one for the chosen period.
        target.mIvSelectedDay = finder.castView(finder.findRequiredView(source, R.id.center_iv_date_selected_1, "field 'mIvSelectedDay'"), R.id.center_iv_date_selected_1, "field 'mIvSelectedDay'");
        target.mIvSelectedWeek = finder.castView(finder.findRequiredView(source, R.id.center_iv_date_selected_2, "field 'mIvSelectedWeek'"), R.id.center_iv_date_selected_2, "field 'mIvSelectedWeek'");
        target.mIvSelectedMonth = finder.castView(finder.findRequiredView(source, R.id.center_iv_date_selected_3, "field 'mIvSelectedMonth'"), R.id.center_iv_date_selected_3, "field 'mIvSelectedMonth'");
        // Period labels; selectPeriod enables all three, then disables the chosen one so it reads
        // as selected.
        target.mTvDay = finder.castView(finder.findRequiredView(source, R.id.center_tv_date_1, "field 'mTvDay'"), R.id.center_tv_date_1, "field 'mTvDay'");
        target.mTvWeek = finder.castView(finder.findRequiredView(source, R.id.center_tv_date_2, "field 'mTvWeek'"), R.id.center_tv_date_2, "field 'mTvWeek'");
        target.mTvMonth = finder.castView(finder.findRequiredView(source, R.id.center_tv_date_3, "field 'mTvMonth'"), R.id.center_tv_date_3, "field 'mTvMonth'");
        // ViewPager with one chart page per period; CenterFragment gives it a new or refilled
        // adapter on each tab switch, period switch and activity broadcast.
        target.mVpContainer = finder.castView(finder.findRequiredView(source, R.id.center_vp_chart, "field 'mVpContainer'"), R.id.center_vp_chart, "field 'mVpContainer'");
        // Person block views, filled by refreshPersonInfo according to whether the WX app is
        // installed, the login state and the stored user info.
        target.mIvPersonGender = finder.castView(finder.findRequiredView(source, R.id.center_iv_person_gender, "field 'mIvPersonGender'"), R.id.center_iv_person_gender, "field 'mIvPersonGender'");
        target.mTvPersonName = finder.castView(finder.findRequiredView(source, R.id.center_tv_person_name, "field 'mTvPersonName'"), R.id.center_tv_person_name, "field 'mTvPersonName'");
        target.mIvPersonGenderIcon = finder.castView(finder.findRequiredView(source, R.id.center_iv_person_gender_icon, "field 'mIvPersonGenderIcon'"), R.id.center_iv_person_gender_icon, "field 'mIvPersonGenderIcon'");
        target.mTvPersonWeight = finder.castView(finder.findRequiredView(source, R.id.center_tv_person_weight, "field 'mTvPersonWeight'"), R.id.center_tv_person_weight, "field 'mTvPersonWeight'");
        target.mTvPersonHeight = finder.castView(finder.findRequiredView(source, R.id.center_tv_person_height, "field 'mTvPersonHeight'"), R.id.center_tv_person_height, "field 'mTvPersonHeight'");
        target.mRlPersonInfo = finder.castView(finder.findRequiredView(source, R.id.center_rl_person_info_layout, "field 'mRlPersonInfo'"), R.id.center_rl_person_info_layout, "field 'mRlPersonInfo'");
        // Login and logout panels; refreshPersonInfo makes one VISIBLE and the other INVISIBLE,
        // never GONE, so the layout keeps room for both.
        target.mRlLoginInfo = finder.castView(finder.findRequiredView(source, R.id.center_rl_login_info, "field 'mRlLoginInfo'"), R.id.center_rl_login_info, "field 'mRlLoginInfo'");
        target.mRlLogoutInfo = finder.castView(finder.findRequiredView(source, R.id.center_rl_logout_info, "field 'mRlLogoutInfo'"), R.id.center_rl_logout_info, "field 'mRlLogoutInfo'");
        target.mNoInfoText = finder.castView(finder.findRequiredView(source, R.id.center_tv_no_info_text, "field 'mNoInfoText'"), R.id.center_tv_no_info_text, "field 'mNoInfoText'");
        // No-data label for the chart, set GONE by switchTab.
        target.mTvNoChartData = finder.castView(finder.findRequiredView(source, R.id.center_tv_no_data, "field 'mTvNoChartData'"), R.id.center_tv_no_data, "field 'mTvNoChartData'");
        // Step and sleep tabs; switchTab disables the active one.
        target.mTabStep = finder.castView(finder.findRequiredView(source, R.id.center_tab_step, "field 'mTabStep'"), R.id.center_tab_step, "field 'mTabStep'");
        target.mTabSleep = finder.castView(finder.findRequiredView(source, R.id.center_tab_sleep, "field 'mTabSleep'"), R.id.center_tab_sleep, "field 'mTabSleep'");
        // Four summary rows, each made of an icon, a title and a value. switchTab collects them in
        // the order 1 to 4, and bindDataItems fills them by position from buildDataItems, so the
        // numbering here sets the display order.
        target.mIvDataType1 = finder.castView(finder.findRequiredView(source, R.id.center_iv_data_type_1, "field 'mIvDataType1'"), R.id.center_iv_data_type_1, "field 'mIvDataType1'");
        target.mTvDataDesc1 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_desc_1, "field 'mTvDataDesc1'"), R.id.center_tv_data_desc_1, "field 'mTvDataDesc1'");
        target.mTvDataContent1 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_content_1, "field 'mTvDataContent1'"), R.id.center_tv_data_content_1, "field 'mTvDataContent1'");
        target.mIvDataType2 = finder.castView(finder.findRequiredView(source, R.id.center_iv_data_type_2, "field 'mIvDataType2'"), R.id.center_iv_data_type_2, "field 'mIvDataType2'");
        target.mTvDataDesc2 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_desc_2, "field 'mTvDataDesc2'"), R.id.center_tv_data_desc_2, "field 'mTvDataDesc2'");
        target.mTvDataContent2 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_content_2, "field 'mTvDataContent2'"), R.id.center_tv_data_content_2, "field 'mTvDataContent2'");
        target.mIvDataType3 = finder.castView(finder.findRequiredView(source, R.id.center_iv_data_type_3, "field 'mIvDataType3'"), R.id.center_iv_data_type_3, "field 'mIvDataType3'");
        target.mTvDataDesc3 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_desc_3, "field 'mTvDataDesc3'"), R.id.center_tv_data_desc_3, "field 'mTvDataDesc3'");
        target.mTvDataContent3 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_content_3, "field 'mTvDataContent3'"), R.id.center_tv_data_content_3, "field 'mTvDataContent3'");
        target.mIvDataType4 = finder.castView(finder.findRequiredView(source, R.id.center_iv_data_type_4, "field 'mIvDataType4'"), R.id.center_iv_data_type_4, "field 'mIvDataType4'");
        target.mTvDataDesc4 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_desc_4, "field 'mTvDataDesc4'"), R.id.center_tv_data_desc_4, "field 'mTvDataDesc4'");
        target.mTvDataContent4 = finder.castView(finder.findRequiredView(source, R.id.center_tv_data_content_4, "field 'mTvDataContent4'"), R.id.center_tv_data_content_4, "field 'mTvDataContent4'");
        // Settings frame and two divider lines; hideInfoSettings sets all three GONE when the
        // fragment arguments ask for it.
        target.mFlInfoSetting = finder.castView(finder.findRequiredView(source, R.id.center_fl_info_setting, "field 'mFlInfoSetting'"), R.id.center_fl_info_setting, "field 'mFlInfoSetting'");
        target.mVLine1 = finder.findRequiredView(source, R.id.center_v_line_1, "field 'mVLine1'");
        target.mVLine2 = finder.findRequiredView(source, R.id.center_v_line_2, "field 'mVLine2'");
        // Fields typed as plain View, like the lines above and this placeholder, skip castView
        // because no narrowing is needed.
        target.mPlaceHolder = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
        // Ad views. mAdLayout uses the same ad_layout id that CenterFragment$$Processor wires to
        // toAd, and showAd makes these views visible only after ad data with an image URL arrives.
        target.mBanner = finder.castView(finder.findRequiredView(source, R.id.ad_view, "field 'mBanner'"), R.id.ad_view, "field 'mBanner'");
        target.mAdLayout = finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
        target.closeImage = finder.castView(finder.findRequiredView(source, R.id.ad_close_button, "field 'closeImage'"), R.id.ad_close_button, "field 'closeImage'");
    }

    /**
     * Nulls each field that bind set, so the fragment lets go of its view references. Any fragment
     * code that reads these fields after unbind gets null, so unbind has to follow the last view
     * access.
     */
    @Override
    public void unbind(final T target) {
        target.mRlPeriodDay = null;
        target.mRlPeriodWeek = null;
        target.mRlPeriodMonth = null;
        target.mIvSelectedDay = null;
        target.mIvSelectedWeek = null;
        target.mIvSelectedMonth = null;
        target.mTvDay = null;
        target.mTvWeek = null;
        target.mTvMonth = null;
        target.mVpContainer = null;
        target.mIvPersonGender = null;
        target.mTvPersonName = null;
        target.mIvPersonGenderIcon = null;
        target.mTvPersonWeight = null;
        target.mTvPersonHeight = null;
        target.mRlPersonInfo = null;
        target.mRlLoginInfo = null;
        target.mRlLogoutInfo = null;
        target.mNoInfoText = null;
        target.mTvNoChartData = null;
        target.mTabStep = null;
        target.mTabSleep = null;
        target.mIvDataType1 = null;
        target.mTvDataDesc1 = null;
        target.mTvDataContent1 = null;
        target.mIvDataType2 = null;
        target.mTvDataDesc2 = null;
        target.mTvDataContent2 = null;
        target.mIvDataType3 = null;
        target.mTvDataDesc3 = null;
        target.mTvDataContent3 = null;
        target.mIvDataType4 = null;
        target.mTvDataDesc4 = null;
        target.mTvDataContent4 = null;
        target.mFlInfoSetting = null;
        target.mVLine1 = null;
        target.mVLine2 = null;
        target.mPlaceHolder = null;
        target.mBanner = null;
        target.mAdLayout = null;
        target.closeImage = null;
    }
}
