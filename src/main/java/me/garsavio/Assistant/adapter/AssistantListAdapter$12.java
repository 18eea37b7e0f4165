package me.garsavio.Assistant.adapter;

import java.io.File;

import me.garsavio.Assistant.data.TalkDetail;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.jzn.R;

/**
 * Audio download callback. The file at filePath is checked because a successful request alone does
 * not prove there is usable audio.
 */
class AssistantListAdapter$12 implements WebOperation.WebOperationCallback {
    final /* synthetic */ AssistantListAdapter this$0;
    final /* synthetic */ String val$filePath;
    final /* synthetic */ TalkDetail val$item;
    final /* synthetic */ String val$mp3FilePath;

    AssistantListAdapter$12(AssistantListAdapter assistantListAdapter, String str, String str2, TalkDetail talkDetail) {
        this.this$0 = assistantListAdapter;
        this.val$filePath = str;
        this.val$mp3FilePath = str2;
        this.val$item = talkDetail;
    }

    @Override
    public final void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
        File file = new File(this.val$filePath);
        if(!file.exists()) {
            // A missing file takes the failure path, so the same status, list refresh and toast
            // apply.
            this.onRequestFailed(operation, null);
            return;
        }

        // Both the file size and the duration read from mp3FilePath must be positive. An empty
        // file or a zero duration counts as a failure.
        if(file.length() > 0 && AssistantListAdapter.getAudioDuration(this.val$mp3FilePath) > 0) {
            this.val$item.getContentDetail().setAudioState(2);
            this.val$item.getContentDetail().setDuration(AssistantListAdapter.getAudioDuration(this.val$mp3FilePath));
            this.this$0.notifyDataSetChanged();
            this.this$0.sendAudioMessage(this.val$filePath, this.val$item);
        }
        else {
            this.onRequestFailed(operation, null);
            return;
        }
    }

    @Override
    public final void onRequestFailed(WebOperation operation, Exception exception) {
        // Failure sets status 3, success sets 2. Either way the list is refreshed so the row
        // redraws.
        this.val$item.getContentDetail().setAudioState(3);
        this.this$0.notifyDataSetChanged();
        ToastHelper.getInstance().showResource(R.string.download_audio_fail);
    }
}
