package me.garsavio.Assistant.fragment;

import android.media.MediaPlayer;

/**
 * Playback finished: releases the player and clears the playing mark.
 */
class AssistantHomeFragment$17 implements MediaPlayer.OnCompletionListener {
    final AssistantHomeFragment fragment;

    AssistantHomeFragment$17(AssistantHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.fragment.stopPlayback();
    }
}
