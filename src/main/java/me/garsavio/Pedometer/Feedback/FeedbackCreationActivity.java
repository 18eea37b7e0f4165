/*
 * Lets the user write one feedback of the kind given by the Creation extra, attach up to four
 * images, and post it. The picked image URIs live in the shared FeedbackManager: onCreate clears
 * them, onActivityResult appends to them, and the photo viewer may remove some, so showPhotos
 * redraws from that list on every resume. send reads each image into base64, disables the send
 * button and posts the type, content and images to /feedback/create/. On success the returned
 * History is saved in PedometerDb, the images are cleared and the screen finishes with RESULT_OK;
 * on failure the send button is enabled again.
 */
package me.garsavio.Pedometer.Feedback;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.Feedback.Model.Creation;
import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.Settings.ViewPhotoOldActivity;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.jzn.R;

/**
 * Writes a new feedback of one kind: text and up to 4 screenshots. On success the feedback the
 * server made is stored with my other ones and the screen returns RESULT_OK.
 */
@ContentView(id = R.layout.activity_feedback_creation)
public class FeedbackCreationActivity extends PActivity {
    /**
     * Also the number of ImageView children that mLlPhotos must hold, because onCreate and
     * showPhotos index children 0 to 3.
     */
    static final int MAX_PHOTOS = 4;
    private static final int PICK_PHOTO_REQUEST_CODE = 37284;

    @IntentArgs(key = "feedback")
    Creation mCreation;
    @ViewBinding(id = R.id.feedback_creation_tv_type)
    TextView mTvType;
    @ViewBinding(id = R.id.feedback_creation_et_content)
    EditText mEtContent;
    @ViewBinding(id = R.id.feedback_creation_ll_photos)
    LinearLayout mLlPhotos;
    @ViewBinding(id = R.id.feedback_creation_tv_add_photo)
    TextView mTvAddPhoto;
    @ViewBinding(id = R.id.feedback_creation_tv_send)
    TextView mTvSend;

    FeedbackManager feedbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarController().setTitle(R.string.settings_feedback);
        getActionBarController().showBackButton();
        feedbackManager = FeedbackManager.getInstance();
        // The manager is shared, so images left over from an earlier screen are dropped before
        // this one starts.
        feedbackManager.clearPhotos();
        feedbackManager.setImageSourceType(0);
        mTvType.setText(mCreation.getTitle());
        mTvAddPhoto.setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO_REQUEST_CODE));
        for (int i = 0; i < MAX_PHOTOS; i++) {
            final int index = i;
            // Tapping slot i opens the viewer with that index under "f0", so the viewer can show
            // the matching image.
            mLlPhotos.getChildAt(i).setOnClickListener(view ->
                    NV.open(this, ViewPhotoOldActivity.class, "f0", Integer.valueOf(index)));
        }
        mTvSend.setOnClickListener(view -> send());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The viewer may have deleted some.
        showPhotos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries a URI is added; anything else, including a cancelled
        // pick, goes to the parent.
        if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            feedbackManager.getImageUris().add(data.getData());
            showPhotos();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPhotos() {
        ArrayList<android.net.Uri> uris = feedbackManager.getImageUris();
        for (int i = 0; i < MAX_PHOTOS; i++) {
            ImageView view = (ImageView) mLlPhotos.getChildAt(i);
            if (i < uris.size()) {
                // Each image is decoded again on every call. A failed open or decode is logged,
                // and the slot is still made visible.
                try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                    view.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // The add button hides once four images are attached; for example, 4 URIs give GONE and 3
        // give VISIBLE.
        mTvAddPhoto.setVisibility(uris.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
    }

    /** An empty text is refused with a toast; the photos go as base64 PNG/JPEG bytes joined by ','. */
    private void send() {
        // Because the text is trimmed, text made only of spaces counts as empty.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastById(R.string.feedback_empty);
            return;
        }
        StringBuilder images = new StringBuilder();
        for (android.net.Uri uri : feedbackManager.getImageUris()) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Copies the whole stream in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // NO_WRAP keeps each encoded image on one line, so the comma is the only
                // separator. Two images give "A,B", and no images give an empty string.
                images.append(images.length() > 0 ? "," : "").append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(e.toString());
                // One unreadable image aborts the whole send before any request is made, and the
                // button stays enabled.
                return;
            }
        }
        // Disabled before posting, so a second tap cannot send a duplicate. Only the failure path
        // enables it again, since success finishes the screen.
        mTvSend.setEnabled(false);
        SimpleOperation operation = new SimpleOperation("/feedback/create/", History.class,
                new String[] { "type", mCreation.getTitle(), "content", content, "images", images.toString() },
                G7HttpMethod.POST, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                // The History parsed from the reply goes into the local cache, replacing any
                // stored entry with the same id.
                PedometerDb.getInstance(FeedbackCreationActivity.this).saveHistory(result.getData());
                feedbackManager.clearPhotos();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRequestFailed(WebOperation operation, Exception exception) {
                mTvSend.setEnabled(true);
                showToast(exception.toString());
            }
        });
        new WebOperationScheduler(this).executeWithLoading(this, operation);
    }
}
