/*
 * Keeps one process-wide copy of the server's assistant texts. init sends a single request through
 * WebOperationScheduler and stores the parsed Documents on success. getDocuments maps a key to the
 * matching list and copies it into an array. A failed request or a reply without data leaves the
 * stored documents as they were.
 */
package me.garsavio.Assistant.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpRequestCallback;

/**
 * The assistant's texts as the server holds them, fetched once when the main screen starts.
 * Until they arrive getDocuments answers null and the callers use LocalDocuments.
 */
public class LocalDocumentsManager {
    private static final LocalDocumentsManager INSTANCE = new LocalDocumentsManager();
    /**
     * Written by the request callback and read by getDocuments; null until the first successful
     * reply.
     */
    private Documents documents;

    public static LocalDocumentsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call starts a new request, and a later success replaces the stored documents.
     */
    public void init(Activity activity) {
        new WebOperationScheduler(activity).execute(new SimpleOperation("/robot/p/local_documents/",
                Documents.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                if (result != null && result.getData() != null) {
                    documents = (Documents) result.getData();
                }
            }

            @Override
            public void onRequestFailed(WebOperation operation, Exception exception) {
            }
        }), new G7HttpRequestCallback[0]);
    }

    /**
     * Keys: self_introduction_tip, create_archives_tip, login_tip. Null when not loaded.
     */
    public static String[] getDocuments(Context context, String key) {
        Documents d = INSTANCE.documents;
        ArrayList<String> texts = d == null ? null
                : "self_introduction_tip".equals(key) ? d.selfIntroductionTips
                : "create_archives_tip".equals(key) ? d.createArchivesTips
                : "login_tip".equals(key) ? d.loginTips : null;
        // An unknown key, a missing list or an empty list all give null. For example, "login_tip"
        // with an empty loginTips returns null rather than a zero-length array.
        return texts == null || texts.isEmpty() ? null : texts.toArray(new String[texts.size()]);
    }

    /**
     * Filled by the JSONableObject base from the reply; any list the reply lacks stays null.
     */
    public static class Documents extends JSONableObject {
        @JSONDict(key = "self_introduction_tip")
        ArrayList<String> selfIntroductionTips;
        @JSONDict(key = "create_archives_tip")
        ArrayList<String> createArchivesTips;
        @JSONDict(key = "login_tip")
        ArrayList<String> loginTips;
    }
}
