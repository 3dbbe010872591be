/*
 * Turns notification button intents into static PlayerService calls, then sends a refresh
 * broadcast, but only when the app's activity is visible. Play, pause and close send the
 * play-pause refresh; next and previous send the repro refresh. Pause and close both set
 * PlayerService.pausedByUser, and close also removes the notification. Next and previous disable
 * the notification buttons before they change track.
 */
package com.zentabex.musicablues.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentabex.musicablues.MainApplication;
import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.extras.NotificationHandler;
import com.zentabex.musicablues.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    /**
     * Action strings are taken from Config so the receiving side can register for the same values.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE;
    public static final String BROADCAST_ACTION_REFRESH_REPRO      = Config.PLAYER_SERVICE_REFRESH_REPRO;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An action matching no case is ignored.
        switch (intent.getAction()) {

            case Config.NOTIFICATION_PLAY:
                PlayerService.playSong();
                // With no visible activity the player call still happens but no refresh broadcast
                // is sent.
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case Config.NOTIFICATION_PAUSE:
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case Config.NOTIFICATION_NEXT:
                // Buttons are disabled before the track change starts; previous keeps the same
                // order.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            case Config.NOTIFICATION_CLOSE:
                PlayerService.pause();
                // Close pauses exactly as the pause button does before removing the notification.
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
        }
    }
}
