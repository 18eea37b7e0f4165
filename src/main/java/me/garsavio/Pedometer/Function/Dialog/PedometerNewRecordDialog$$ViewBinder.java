/*
 * Connects PedometerNewRecordDialog to its layout. bind fills the content, logo, step text and arc
 * view fields and attaches five debounced click listeners, four calling share and one calling
 * close. unbind clears the four fields.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.garsavio.jzn.R;

public class PedometerNewRecordDialog$$ViewBinder<T extends PedometerNewRecordDialog>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Every findRequiredView fails with its quoted description when the id is missing, so the
     * layout must provide all nine ids used here.
     */
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source)
    {
        target.mContentLayout = finder.findRequiredView(source, R.id.step_counter_record_rl_content, "field 'mContentLayout'");
        target.mLogo = finder.findRequiredView(source, R.id.bottom_logo, "field 'mLogo'");
        target.mStepText = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_tv_steps, "field 'mStepText'"), R.id.step_counter_record_tv_steps, "field 'mStepText'");
        // castView gives mStepText and mArcView their declared TextView and PedometerArcView
        // types. mContentLayout and mLogo stay plain views, which share captures as images.
        target.mArcView = finder.castView(finder.findRequiredView(source, R.id.step_counter_record_dauarcview, "field 'mArcView'"), R.id.step_counter_record_dauarcview, "field 'mArcView'");
        // All share buttons pass the clicked view, and share compares its id to pick the service.
        View view = finder.findRequiredView(source, R.id.dialog_dau_share_wx, "method 'share'");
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
     * Only the fields are cleared here; the click listeners remain on their views.
     */
    @Override
    public void unbind(T t)
    {
        t.mContentLayout = null;
        t.mLogo = null;
        t.mStepText = null;
        t.mArcView = null;
    }

}
