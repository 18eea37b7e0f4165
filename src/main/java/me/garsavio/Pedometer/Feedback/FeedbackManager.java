package me.garsavio.Pedometer.Feedback;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The photos of the feedback being written (local uris, source type 0) or being viewed (web urls,
 * source type 1), shared with the photo viewer.
 */
public class FeedbackManager {
    private static FeedbackManager instance;

    private int imageSourceType;
    private final ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private final ArrayList<String> imagePaths = new ArrayList<String>();

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public void clearPhotos() {
        imageUris.clear();
        imagePaths.clear();
    }

    public void addPhoto(String path) {
        imagePaths.add(path);
    }

    public int getImageSourceType() {
        return imageSourceType;
    }

    public void setImageSourceType(int type) {
        imageSourceType = type;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /** Removes the index-th photo of the current source. */
    public void removeImage(int index) {
        if (imageSourceType == 1) {
            imagePaths.remove(index);
        } else {
            imageUris.remove(index);
        }
    }
}
