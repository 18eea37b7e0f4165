/*
 * Connects each of the four share buttons in the dialog's layout to the target dialog's share
 * method. The listeners are DebouncingOnClickListener instances, so a quick second tap is dropped.
 * Each button is looked up with findRequiredView, so a layout that lacks one of these ids fails
 * when binding rather than when tapped.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.garsavio.jzn.R;

public class GarsavioShareDialog$$ViewBinder<T extends GarsavioShareDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up the views in the source passed to ButterKnife.bind. All four listeners call the
     * same share(View) method, which tells the buttons apart by view id.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        ((View) finder.findRequiredView(source, R.id.dialog_dau_share_wx, "method 'share'")).setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view) {
                target.share(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.dialog_dau_share_wx_timeline, "method 'share'")).setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view) {
                target.share(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.dialog_dau_share_weibo, "method 'share'")).setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view) {
                target.share(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.dialog_dau_share_qq, "method 'share'")).setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view) {
                target.share(view);
            }
        });
    }

    /**
     * No view fields are stored during bind, so there is nothing to release here.
     */
    @Override
    public void unbind(T target)
    {
    }
}
