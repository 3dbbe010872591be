/*
 * Releases the player through a static PlayerService call on every broadcast it gets, without
 * checking the intent's action.
 */
package com.zentabex.musicablues.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentabex.musicablues.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent){
        PlayerService.externalRelease();
    }
}
