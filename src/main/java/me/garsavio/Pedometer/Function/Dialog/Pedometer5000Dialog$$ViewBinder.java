/*
 * Wires Pedometer5000Dialog to its layout. bind fills eleven view fields by id and attaches five
 * click listeners: four send share buttons to share and one sends the close button to close.
 * unbind nulls the fields again. Because all four share buttons call the same method, share tells
 * them apart by the clicked view's id.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.garsavio.jzn.R;

public class Pedometer5000Dialog$$ViewBinder<T extends Pedometer5000Dialog>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Each lookup fails with its quoted description if the id is missing from the inflated layout,
     * so the layout must contain every id listed here.
     */
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source)
    {
        // mContentLayout and mLogo are plain views taken without castView; share later captures
        // both as images.
        target.mContentLayout = finder.findRequiredView(source, R.id.step_counter_record_rl_content, "field 'mContentLayout'");
        target.mLogo = finder.findRequiredView(source, R.id.bottom_logo, "field 'mLogo'");
        // castView converts each found view to the type of the target field it fills, such as
        // TextView for the day labels.
        target.mDayText = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_tv_days, "field 'mDayText'"), R.id.step_counter_record_tv_days, "field 'mDayText'");
        target.mTextDay2 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_tv_day2, "field 'mTextDay2'"), R.id.step_counter_record_tv_day2, "field 'mTextDay2'");
        target.mImage23 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_iv_23, "field 'mImage23'"), R.id.step_counter_record_iv_23, "field 'mImage23'");
        target.mTextDay3 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_tv_day3, "field 'mTextDay3'"), R.id.step_counter_record_tv_day3, "field 'mTextDay3'");
        target.mImage34 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_iv_34, "field 'mImage34'"), R.id.step_counter_record_iv_34, "field 'mImage34'");
        target.mTextDay4 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_tv_day4, "field 'mTextDay4'"), R.id.step_counter_record_tv_day4, "field 'mTextDay4'");
        target.mImage45 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_iv_45, "field 'mImage45'"), R.id.step_counter_record_iv_45, "field 'mImage45'");
        target.mTextDay5 = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_tv_day5, "field 'mTextDay5'"), R.id.step_counter_record_tv_day5, "field 'mTextDay5'");
        target.mIVEnvironment = finder.castView(finder.findRequiredView(source, R.id.pedometer_5000_iv_environment, "field 'mIVEnvironment'"), R.id.pedometer_5000_iv_environment, "field 'mIVEnvironment'");
        // The one local view variable is reused for each button, and every anonymous listener
        // captures the final target.
        View view = finder.findRequiredView(source, R.id.dialog_dau_share_wx, "method 'share'");
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a
        // quick double tap produces a single share call.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.share(v);
            }
        }
);
        view = finder.findRequiredView(source, R.id.dialog_dau_share_wx_timeline, "method 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.share(v);
            }
        }
);
        view = finder.findRequiredView(source, R.id.dialog_dau_share_weibo, "method 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.share(v);
            }
        }
);
        view = finder.findRequiredView(source, R.id.dialog_dau_share_qq, "method 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.share(v);
            }
        }
);
        // Unlike the four share buttons, this button calls close, which dismisses the dialog.
        view = finder.findRequiredView(source, R.id.step_counter_record_iv_close, "method 'close'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v)
            {
                target.close(v);
            }
        }
);
    }

    /**
     * Only the eleven fields are cleared here; the listeners set in bind stay on their views.
     */
    @Override
    public void unbind(T t)
    {
        t.mContentLayout = null;
        t.mLogo = null;
        t.mDayText = null;
        t.mTextDay2 = null;
        t.mImage23 = null;
        t.mTextDay3 = null;
        t.mImage34 = null;
        t.mTextDay4 = null;
        t.mImage45 = null;
        t.mTextDay5 = null;
        t.mIVEnvironment = null;
    }

}
