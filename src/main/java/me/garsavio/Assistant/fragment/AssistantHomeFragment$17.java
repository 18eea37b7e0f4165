package me.garsavio.Assistant.fragment;

import android.media.MediaPlayer;

/**
 * Playback finished: releases the player and clears the playing mark.
 */
class AssistantHomeFragment$17 implements MediaPlayer.OnCompletionListener {
    final /* synthetic */ AssistantHomeFragment this$0;

    AssistantHomeFragment$17(AssistantHomeFragment assistantHomeFragment) {
        this.this$0 = assistantHomeFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.this$0.stopPlayback();
    }
}
