package me.garsavio.Assistant.fragment;

import android.media.MediaPlayer;

/**
 * Playback failed: releases the player and clears the playing mark.
 */
class AssistantHomeFragment$18 implements MediaPlayer.OnErrorListener {
    final /* synthetic */ AssistantHomeFragment this$0;

    AssistantHomeFragment$18(AssistantHomeFragment assistantHomeFragment) {
        this.this$0 = assistantHomeFragment;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.this$0.stopPlayback();
        return true;
    }
}
