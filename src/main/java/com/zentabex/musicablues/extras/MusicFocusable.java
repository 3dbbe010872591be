package com.zentabex.musicablues.extras;

/**
 * Receives audio focus changes; canDuck means playback may continue at lowered volume.
 */
public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();

    /** Signals that audio focus was lost. */
    public void onLostAudioFocus(boolean canDuck);
}
