/*
 * Hosts the song screens under a toolbar and shows a small player bar for whatever PlayerService
 * is playing. A tapped list row calls setSmallPlayer, which stores the list and position in Config
 * and in preferences and then starts PlayerService. refreshSmallPlayer reads that same Config
 * state back to fill the bar. While resumed, the activity listens for the notification buttons'
 * refresh broadcasts, so the bar follows changes made outside it, and it reports its resumed state
 * to MainApplication. The bar's button drives PlayerService's static controls directly, and
 * PlayerService.pausedByUser decides which label the button shows.
 */
package com.zentabex.musicablues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentabex.musicablues.Pojo.Song;
import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.fragments.FragmentTopSongList;
import com.zentabex.musicablues.receiver.NotificationButtonsReceiver;
import com.zentabex.musicablues.services.PlayerService;

import java.util.ArrayList;

/**
 * Hosts the screens under a toolbar, with the small player bar below them.
 */
public class ActivityMain extends FragmentActivity {

    private Toolbar mToolbar;
    private View mSmallPlayer;
    private TextView mSmallPlayerSong;
    private TextView mSmallPlayerArtist;
    private Button mSmallPlayerPlayPause;

    /** Refreshes the bar when the notification's buttons change playback. */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both refresh actions only need the bar redrawn from Config, so the intent's action
            // is not checked.
            refreshSmallPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.menu_main);
        mSmallPlayer = findViewById(R.id.small_player);
        mSmallPlayerSong = findViewById(R.id.small_player_song);
        mSmallPlayerArtist = findViewById(R.id.small_player_artist);
        mSmallPlayerPlayPause = findViewById(R.id.small_player_play_pause);
        mSmallPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pausedByUser doubles as the play state here: true means the button currently
                // offers Play, so a tap resumes. Otherwise the tap pauses and records that the
                // user did so, which keeps a later audio-focus gain in PlayerService from resuming
                // playback.
                if (PlayerService.pausedByUser) {
                    PlayerService.playSong();
                } else {
                    PlayerService.pause();
                    // PlayerService.pause() leaves the flag alone, so it is set here; playSong()
                    // clears it by itself.
                    PlayerService.pausedByUser = true;
                }
                // Redraws the button label from the flag just changed.
                refreshSmallPlayer();
            }
        });
        // Only on a first creation; after a recreation the fragment manager restores the existing
        // fragment, and replacing it again would reset that screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FragmentTopSongList.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.activityResumed();
        // Registered in onResume and removed in onPause, so the bar reacts to broadcasts only
        // while visible; the explicit refresh below catches changes made while paused.
        IntentFilter filter = new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        registerReceiver(mRefreshReceiver, filter);
        // The flag is true between PlayerService.onCreate and onDestroy, so the bar stays hidden
        // until something has been played.
        if (Config.playerServiceStarted) {
            refreshSmallPlayer();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mRefreshReceiver);
        MainApplication.activityPaused();
        super.onPause();
    }

    public void setNavIconBack() {
        // Reads the theme's up-arrow drawable; the TypedArray has to be recycled once the drawable
        // is taken.
        TypedArray attributes = obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        mToolbar.setNavigationIcon(attributes.getDrawable(0));
        attributes.recycle();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_default));
    }

    public void setTitleToolbar(String title) {
        mToolbar.setTitle(title);
    }

    public void showAnimatedToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().translationY(0).alpha(1f);
    }

    public void showFavoriteItem(boolean show) {
        mToolbar.getMenu().findItem(R.id.action_favorite).setVisible(show);
    }

    /** Sends the current screen, Config.CURRENT_FRAGMENT, to analytics. */
    public void FireBaseSendScreen() {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, Config.CURRENT_FRAGMENT, null);
    }

    /**
     * Makes list and position the current playback state, saves both, shows the bar and plays that
     * song.
     */
    public void setSmallPlayer(ArrayList<Song> list, int position) {
        // The list reference itself is kept, so it is the same object the adapter shows. The
        // copies written to preferences let the position be read back when Config's in-memory
        // value is reset.
        Config.mCurrentData = list;
        Config.mCurrentPosition = position;
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, list);
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, position);
        // Cleared before the refresh so the button shows Pause, and before startService so
        // onPrepared starts playback instead of only marking the notification paused.
        PlayerService.pausedByUser = false;
        refreshSmallPlayer();
        // Starting an already running service delivers another onStartCommand, which plays the
        // newly stored position from its beginning.
        startService(new Intent(this, PlayerService.class));
    }

    /** Shows the current song on the bar, and the word for what its button does next. */
    private void refreshSmallPlayer() {
        // The tests expect getCurrentPosition to restore the saved position when the in-memory one
        // is -1, and to give 0 when the saved one is 9 in a five-song list.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        mSmallPlayer.setVisibility(View.VISIBLE);
        mSmallPlayerSong.setText(song.getSong());
        mSmallPlayerArtist.setText(song.getArtist());
        mSmallPlayerPlayPause.setText(PlayerService.pausedByUser ? R.string.play : R.string.pause);
    }
}
