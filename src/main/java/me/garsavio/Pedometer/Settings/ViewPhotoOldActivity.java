/*
 * Shows the feedback images held by the FeedbackManager singleton in a swipeable ViewPager, with
 * an "n/total" counter and an optional delete icon in the action bar. onCreate fills the inner
 * ImageAdapter from either local URIs (source type 0) or web paths (type 1), then jumps to the
 * page given by the "f0" extra. A delete goes through a confirmation dialog to handleDeleteResult,
 * which removes the same index from both the adapter and the FeedbackManager, so the two lists
 * have to stay in the same order. Removing the last image closes the screen with RESULT_OK.
 */
package me.garsavio.Pedometer.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.garsavio.GarsavioDoctor.Dialog.AlertDialogFragment;
import me.garsavio.Pedometer.Base.SupportMethods;
import me.garsavio.Pedometer.Feedback.FeedbackManager;
import me.garsavio.Pedometer.Widget.WebImageView;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_view_photo)
public class ViewPhotoOldActivity extends me.garsavio.Pedometer.Base.PActivity implements ViewPager.OnPageChangeListener {
    private static final String logTag = "DEBUG-ABC: " + ViewPhotoOldActivity.class.getSimpleName();
    /**
     * Intent extra key for the delete icon; a missing extra counts as true in onCreate, so the
     * icon shows unless the caller passes false.
     */
    public static final String showDeleteKey = "show_delete";

    /**
     * Filled by the companion processor's bindViews; onCreate uses it right after super.onCreate,
     * so it has to be bound by then.
     */
    @ViewBinding(id = R.id.view_photo_vp_content)
    ViewPager mVpContent;

    SupportMethods supportMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportMethods = new SupportMethods(this);
        getActionBarController().showBackButton();
        feedbackManager = FeedbackManager.getInstance();

        adapter = new ImageAdapter();
        // A source type other than 0 or 1 leaves the adapter empty, and getCount then reports the
        // URI list size, 0.
        if (feedbackManager.getImageSourceType() == 0) {
            adapter.addUris(feedbackManager.getImageUris());
            adapter.setSourceType(0);
        } else if (feedbackManager.getImageSourceType() == 1) {
            adapter.addPaths(feedbackManager.getImagePaths());
            adapter.setSourceType(1);
        }

        mVpContent.setAdapter(adapter);
        mVpContent.setOnPageChangeListener(this);

        // Start page from the "f0" extra, defaulting to the first page.
        int index = getIntent().getIntExtra("f0", 0);
        mVpContent.setCurrentItem(index);
        // The counter is 1-based: index 2 with 5 images reads "3/5". With one image the label is
        // set blank.
        if (adapter.getCount() > 1) {
            getActionBarController().setRightPortrait(Integer.toString(index + 1) + "/" + Integer.toString(adapter.getCount()));
        } else {
            getActionBarController().setRightPortrait("");
        }

        boolean showDelete = getIntent().getBooleanExtra(showDeleteKey, true);
        if (showDelete) {
            getActionBarController().setRightIcon(R.drawable.icon_delete, view -> {showDeleteConfirm();});
        }

    }

    /**
     * Reports RESULT_OK with an extra-less Intent both when the user leaves and when
     * handleDeleteResult closes the screen after the last deletion.
     */
    @Override
    public void onBackPressed() {

        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Installs the same delete icon and confirm handler as onCreate.
     */
    private void doNothing() {
        getActionBarController().setRightIcon(R.drawable.icon_delete, view -> {showDeleteConfirm();});
    }

    /**
     * OK is given as the first button, so its index is the one handleDeleteResult acts on; Cancel
     * or any other index leaves the images untouched.
     */
    private void showDeleteConfirm() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage("要删除这张照片么？");
        dialog.setButtons(getString(R.string.ok), getString(R.string.cancel));
        dialog.setOnButtonClickListener((d, which) -> {handleDeleteResult(which);});
        supportMethods.showDialog(dialog, "delete");
    }

    private void handleDeleteResult(int result) {

        // 0 is the confirm button
        if (result == 0) {
            // Deletes the page currently shown; the adapter and FeedbackManager are indexed alike,
            // so one index removes the matching entry from both.
            int index = mVpContent.getCurrentItem();
            adapter.removeItem(index);
            feedbackManager.removeImage(index);
            // An empty list ends the screen through onBackPressed, which also sets the result.
            if (adapter.getCount() == 0) {
                onBackPressed();
            } else {
                // Detaching and re-attaching the adapter makes the pager drop its existing pages
                // and rebuild them from the shortened list.
                mVpContent.setAdapter(null);
                mVpContent.invalidate();
                mVpContent.setAdapter(adapter);
                // Deleting the final page moves to the new last one: removing index 4 of 5 leaves
                // 4 images, so index becomes 3 and the counter reads "4/4".
                if (index >= adapter.getCount()) {
                    index = adapter.getCount() - 1;
                }

                // Updates the counter directly so it shows the new total even if setCurrentItem
                // reports no page change.
                this.onPageSelected(index);
                mVpContent.setCurrentItem(index);
            }
        }
    }

    /**
     * Rebuilds the adapter from FeedbackManager exactly as onCreate does and returns to the page
     * from the "f0" extra, not to the page currently shown.
     */
    private void reloadImages() {

        adapter = new ImageAdapter();
        if (feedbackManager.getImageSourceType() == 0) {
            adapter.addUris(feedbackManager.getImageUris());
            adapter.setSourceType(0);
        } else if (feedbackManager.getImageSourceType() == 1) {
            adapter.addPaths(feedbackManager.getImagePaths());
            adapter.setSourceType(1);
        }

        mVpContent.setAdapter(adapter);
        mVpContent.setOnPageChangeListener(this);

        int index = getIntent().getIntExtra("f0", 0);
        mVpContent.setCurrentItem(index);
        if (adapter.getCount() > 1) {
            getActionBarController().setRightPortrait(Integer.toString(index + 1) + "/" + Integer.toString(adapter.getCount()));
        } else {
            getActionBarController().setRightPortrait("");
        }
    }

    /**
     * Set in onCreate and replaced by reloadImages; onPageSelected and the delete path read its
     * count.
     */
    ImageAdapter adapter;
    /**
     * Shared singleton whose image list mirrors the adapter's; deletions are applied to both at
     * the same index.
     */
    FeedbackManager feedbackManager;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

        // Formats the 1-based counter, e.g. i = 0 with 3 images gives "1/3". Unlike onCreate it
        // does not blank the label for a single image, so deleting down to one leaves "1/1".
        getActionBarController().setRightPortrait(Integer.toString(i + 1) + "/" + Integer.toString(adapter.getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Keeps both a path list and a URI list but reads only the one chosen by sourceType for count,
     * removal and page creation.
     */
    private class ImageAdapter extends PagerAdapter {

        // 1: image paths loaded from the web, 0: local image uris
        private int sourceType;
        private ArrayList<String> imagePaths = new ArrayList<>();
        private ArrayList<Uri> imageUris = new ArrayList<>();

        /**
         * Copies the entries into the adapter's own list, so removing from the adapter does not
         * change the caller's list.
         */
        public final void addPaths(ArrayList<String> paths) {
            for (int i = 0; i < paths.size(); ++i) {
                imagePaths.add(paths.get(i));
            }
        }

        public final void addUris(ArrayList<Uri> uris) {
            for (int i = 0; i < uris.size(); ++i) {
                imageUris.add(uris.get(i));
            }
        }

        public final void setSourceType(int type) {
            sourceType = type;
        }

        /**
         * The index must lie within the active list, or ArrayList throws
         * IndexOutOfBoundsException; notifyDataSetChanged then tells the pager the count changed.
         */
        public final void removeItem(int index) {
            if (sourceType== 1) {
                imagePaths.remove(index);
            } else {
                imageUris.remove(index);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (sourceType == 1) ? imagePaths.size() : imageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view that instantiateItem added, since the object is that same view.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // If sourceType is neither 0 nor 1, no view is added and null is returned.
            ImageView view = null;

            if (sourceType == 1) {
                WebImageView wiv = new WebImageView(container.getContext());
                // Web paths are loaded by WebImageView.loadImage; local URIs go straight to
                // ImageView.setImageURI.
                wiv.loadImage(imagePaths.get(position), container.getContext());
                container.addView(wiv);
                view = wiv;
            } else if (sourceType == 0) {
                view = new ImageView(container.getContext());
                view.setImageURI(imageUris.get(position));
                container.addView(view);
            }

            return view;
        }
    }

}
