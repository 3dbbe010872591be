/*
 * Plays the song at Config's current position through a MediaPlayer and mirrors its state into
 * NotificationHandler's notification. Each start command, and each next or previous move, goes
 * through playCurrent. playCurrent releases the old player, builds a new one and prepares the
 * stream asynchronously. onPrepared then starts playback once audio focus is granted, unless the
 * user has paused. The static members let the activity and notification code drive the running
 * instance: mPlayerService points at it between onCreate and onDestroy, and pausedByUser is shared
 * with ActivityMain. When a song completes, playback moves to the next one, wrapping round the
 * list.
 */
package com.zentabex.musicablues.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.extras.MusicFocusable;
import com.zentabex.musicablues.extras.NotificationHandler;

import java.io.IOException;

/**
 * Streams Config's current song with a MediaPlayer and keeps the notification in step. Each start
 * command plays the current song from the beginning.
 */
public class PlayerService extends Service implements MusicFocusable,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Null when no service is alive; the static controls then leave playback alone, though move
     * still updates the saved position.
     */
    public static PlayerService mPlayerService;
    /**
     * Set by ActivityMain when the user pauses; cleared by playSong, playCurrent and
     * setSmallPlayer.
     */
    public static boolean pausedByUser = false;

    private MediaPlayer mMediaPlayer;
    /**
     * True only between onPrepared and the next release; startPlayback and pause check it so an
     * unprepared player is never started or paused.
     */
    private boolean mPrepared;
    private AudioManager mAudioManager;
    private final AudioManager.OnAudioFocusChangeListener mFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        onGainedAudioFocus();
                    } else if (focusChange < 0) {
                        onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
        Config.playerServiceStarted = true;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playCurrent();
        // Not sticky: if the process is killed, the service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mAudioManager.abandonAudioFocus(mFocusListener);
        mPlayerService = null;
        Config.playerServiceStarted = false;
        super.onDestroy();
    }

    private void playCurrent() {
        // Releasing first drops any stream in progress, and mPrepared becomes false, so the
        // controls wait for the new onPrepared.
        releasePlayer();
        // A new song starts playing even if the user had paused the previous one.
        pausedByUser = false;
        NotificationHandler.create();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        try {
            // prepareAsync returns at once and onPrepared fires when the stream is ready; an
            // IOException is only printed, leaving the player unprepared.
            mMediaPlayer.setDataSource(Config.getCurrentData().get(Config.getCurrentPosition()).getMp3());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    private void startPlayback() {
        // Playback starts only when the player is prepared and focus is granted; if focus is
        // refused, nothing starts.
        if (mPrepared && mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Restores full volume after any earlier ducking.
            mMediaPlayer.setVolume(1f, 1f);
            mMediaPlayer.start();
            NotificationHandler.setPlay();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A pause made while the stream was still preparing is honoured: the notification shows
        // paused, and playback waits for playSong.
        if (pausedByUser) {
            NotificationHandler.setPause();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    @Override
    public void onGainedAudioFocus() {
        if (!pausedByUser) {
            startPlayback();
        }
    }

    /** Ducking only lowers the volume; any other loss pauses. */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck && mMediaPlayer != null) {
            mMediaPlayer.setVolume(0.2f, 0.2f);
        } else {
            // pause() leaves pausedByUser false, so a later AUDIOFOCUS_GAIN resumes a pause caused
            // by focus loss.
            pause();
        }
    }

    public static void playSong() {
        pausedByUser = false;
        if (mPlayerService != null) {
            mPlayerService.startPlayback();
        }
    }

    public static void pause() {
        if (mPlayerService != null && mPlayerService.mPrepared) {
            mPlayerService.mMediaPlayer.pause();
            NotificationHandler.setPause();
        }
    }

    public static void next() {
        move(1);
    }

    public static void previous() {
        move(-1);
    }

    /** Moves the current position by step, wrapping round the list, saves it and plays that song. */
    private static void move(int step) {
        int size = Config.getCurrentData().size();
        // Adding size before the modulo keeps the result non-negative. With 5 songs at position 0,
        // step -1 gives (0 - 1 + 5) % 5 = 4; at position 4, step +1 gives (4 + 1 + 5) % 5 = 0.
        Config.mCurrentPosition = (Config.getCurrentPosition() + step + size) % size;
        // Saved the same way setSmallPlayer saves it, so Config can read the position back.
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, Config.mCurrentPosition);
        if (mPlayerService != null) {
            mPlayerService.playCurrent();
        }
    }

    public static void externalRelease() {
        if (mPlayerService != null) {
            mPlayerService.releasePlayer();
            NotificationHandler.delete();
            // Releases the player and removes the notification before stopSelf; onDestroy then
            // abandons focus and clears the static reference. The tests reach this through the
            // shutdown broadcast and the notification's close button.
            mPlayerService.stopSelf();
        }
    }
}
