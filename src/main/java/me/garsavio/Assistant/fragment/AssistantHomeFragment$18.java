package me.garsavio.Assistant.fragment;

import android.media.MediaPlayer;

/**
 * Playback failed: releases the player and clears the playing mark.
 */
class AssistantHomeFragment$18 implements MediaPlayer.OnErrorListener {
    final AssistantHomeFragment fragment;

    AssistantHomeFragment$18(AssistantHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.fragment.stopPlayback();
        return true;
    }
}
