/*
 * Handles the result of an audio download for one chat item. A reported success is still checked
 * against the file on disk and the audio's duration. Passing items are updated and handed back to
 * the adapter for sending, and any failed check goes down the same path as a network error.
 */
package me.garsavio.Assistant.adapter;

import java.io.File;

import me.garsavio.Assistant.data.TalkDetail;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.jzn.R;

class AssistantListAdapter$12 implements WebOperation.WebOperationCallback {
    final AssistantListAdapter adapter;
    final String filePath;
    final TalkDetail item;
    final String mp3FilePath;

    AssistantListAdapter$12(AssistantListAdapter adapter, String filePath, String mp3FilePath, TalkDetail item) {
        this.adapter = adapter;
        this.filePath = filePath;
        this.mp3FilePath = mp3FilePath;
        this.item = item;
    }

    @Override
    public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
        File file = new File(this.filePath);
        if(!file.exists()) {
            this.onRequestFailed(operation, null);
            return;
        }

        // The file at filePath must be non-empty and mp3FilePath must report a positive duration;
        // a zero-length download or a zero duration is routed to onRequestFailed instead.
        if(file.length() > 0 && AssistantListAdapter.getAudioDuration(this.mp3FilePath) > 0) {
            this.item.getContentDetail().setAudioState(2);
            this.item.getContentDetail().setDuration(AssistantListAdapter.getAudioDuration(this.mp3FilePath));
            this.adapter.notifyDataSetChanged();
            this.adapter.sendAudioMessage(this.filePath, this.item);
        }
        else {
            this.onRequestFailed(operation, null);
            return;
        }
    }

    @Override
    public final void onRequestFailed(WebOperation operation, Exception exception) {
        // Audio state 3 is set and the list refreshed before the toast, so the row shows the
        // failure even if the toast is missed.
        this.item.getContentDetail().setAudioState(3);
        this.adapter.notifyDataSetChanged();
        ToastHelper.getInstance().showResource(R.string.download_audio_fail);
    }
}
