/*
 * Checks playback end to end against the local server's five-song top list. It covers which song
 * starts, the small bar, the notification's text, cover and buttons, next and previous with
 * wrap-round, shutdown, audio focus and the saved position. Each test starts from AppTest's reset
 * state and goes through playTopSongs or playFromRow. So service is the instance those helpers
 * started, and player is the newest MediaPlayer it created.
 */
package com.zentabex.musicablues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.receiver.NotificationButtonsReceiver;
import com.zentabex.musicablues.services.PlayerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics give decoded cover bitmaps real pixels to sample.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String barText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ShadowMediaPlayer playerShadow() {
        // The shadow of the latest player, which holds its data source, state and volume.
        return shadowOf(player);
    }

    @Test
    public void playButtonPlaysTheListFromItsFirstSong() throws Exception {
        playTopSongs();
        // The list's play button starts from index 0.
        assertEquals(0, Config.getCurrentPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.small_player).getVisibility());
        assertEquals("Midnight Train Blues", barText(R.id.small_player_song));
        assertEquals("Ruby Lee", barText(R.id.small_player_artist));
        // ShadowMediaPlayer keys its source as a DataSource, so the expected stream URL is wrapped
        // the same way before comparing.
        assertEquals(DataSource.toDataSource("http://cdn.bluesapp.example/mp3/102.mp3"), playerShadow().getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void tappingARowPlaysFromThatRow() throws Exception {
        playFromRow(2);
        assertEquals(2, Config.getCurrentPosition());
        assertEquals("Crossroad Shuffle", barText(R.id.small_player_song));
        // The tapped row's own stream is playing, not the first song's.
        assertEquals(DataSource.toDataSource("http://cdn.bluesapp.example/mp3/101.mp3"), playerShadow().getDataSource());
        assertTrue(player.isPlaying());
    }

    /** Waits for the notification's image to show the given colour. */
    private void waitForCover(int colour) throws InterruptedException {
        waitFor(() -> {
            Drawable cover = ((ImageView) shownNotification().findViewById(R.id.not_image)).getDrawable();
            // The check passes only once the image is a decoded bitmap whose pixel at (8, 8) has
            // the expected colour.
            return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getPixel(8, 8) == colour;
        });
    }

    @Test
    public void notificationShowsTheSongWithItsCover() throws Exception {
        playTopSongs();
        // Id 1 shows the service moved to the foreground with this notification.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        View shown = shownNotification();
        assertEquals("Midnight Train Blues", ((TextView) shown.findViewById(R.id.not_song)).getText());
        assertEquals("Ruby Lee", ((TextView) shown.findViewById(R.id.not_artist)).getText());
        assertEquals("Night Songs", ((TextView) shown.findViewById(R.id.not_album)).getText());
        // The pause button is visible because playback is running.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.not_pause).getVisibility());
        waitForCover(0xFF2E7D32);
    }

    @Test
    public void songWithoutIdOrAlbumShowsTheDefaults() throws Exception {
        playFromRow(3);
        assertEquals("Field Holler", ((TextView) shownNotification().findViewById(R.id.not_song)).getText());
        // The song in row 3 is expected to get a cover of this colour.
        waitForCover(0xFF5C6BC0);
        // next() runs synchronously on the live service and rebuilds the notification for position
        // 4, whose album view must then be hidden.
        PlayerService.next();
        assertEquals(View.GONE, shownNotification().findViewById(R.id.not_album).getVisibility());
    }

    private void press(String action) throws Exception {
        // FLAG_NO_CREATE returns only the PendingIntent the notification already made for this
        // action, so a successful send shows the button was wired up.
        PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationButtonsReceiver.class).setAction(action),
                PendingIntent.FLAG_NO_CREATE).send();
        // Idling delivers the broadcast and the bar's refresh broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationButtonsDriveThePlayerAndTheBar() throws Exception {
        playTopSongs();
        press(Config.NOTIFICATION_PAUSE);
        assertFalse(player.isPlaying());
        // The bar follows through the refresh broadcast, because the activity is still resumed.
        assertEquals("Play", barText(R.id.small_player_play_pause));
        press(Config.NOTIFICATION_PLAY);
        assertTrue(player.isPlaying());
        assertEquals("Pause", barText(R.id.small_player_play_pause));
        press(Config.NOTIFICATION_NEXT);
        assertEquals("Chicago Stomp", barText(R.id.small_player_song));
        assertTrue(player.isPlaying());
        press(Config.NOTIFICATION_PREVIOUS);
        assertEquals("Midnight Train Blues", barText(R.id.small_player_song));
        // Clicking the collapsed view's previous button fires its PendingIntent like a real tap;
        // from index 0, previous wraps to the last song.
        shownNotification(false).findViewById(R.id.not_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rainy Day Woman", barText(R.id.small_player_song));
        // Closing has to stop playback, remove the notification and leave the bar offering Play.
        press(Config.NOTIFICATION_CLOSE);
        assertFalse(player.isPlaying());
        assertNull(shownNotification());
        assertEquals("Play", barText(R.id.small_player_play_pause));
    }

    @Test
    public void nextAndPreviousWrapRoundAndCompletionPlaysTheNext() throws Exception {
        playTopSongs();
        // From 0, previous wraps to 4, and the saved preference must hold 4 as well.
        PlayerService.previous();
        assertEquals(4, Config.getCurrentPosition());
        assertEquals(4, Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, -1));
        // Completing the last song wraps to 0 and starts the newly created player.
        playerShadow().invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Config.getCurrentPosition());
        assertTrue(player.isPlaying());
    }

    @Test
    public void shutdownReleasesThePlayer() throws Exception {
        playTopSongs();
        // Lets the cover load finish before shutting down.
        waitForCover(0xFF2E7D32);
        // The shutdown broadcast is expected to take the player to END, remove the notification
        // and stop the service by itself.
        context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, playerShadow().getState());
        assertNull(shownNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private void focusChange(int change) {
        // Calls the listener the service passed in its last focus request, as the system would on
        // a focus change.
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener.onAudioFocusChange(change);
    }

    @Test
    public void losingAudioFocusPausesAndRegainingResumes() throws Exception {
        playTopSongs();
        // A transient loss pauses without setting pausedByUser, so the following gain resumes.
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
    }

    @Test
    public void duckingLowersTheVolumeAndAUserPauseIsNotResumed() throws Exception {
        playTopSongs();
        focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(player.isPlaying());
        // Ducking drops the volume to 0.2 while playback continues.
        assertTrue(playerShadow().getLeftVolume() < 1f);
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        // On gain, startPlayback restores the volume to 1.
        assertEquals(1f, playerShadow().getLeftVolume(), 0f);
        // A pause from the bar sets pausedByUser, so the loss and gain that follow must not resume
        // playback.
        activity.findViewById(R.id.small_player_play_pause).performClick();
        focusChange(AudioManager.AUDIOFOCUS_LOSS);
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
    }

    @Test
    public void playbackStateSurvivesTheListBeingEmptied() throws Exception {
        showTopSongs();
        // Tapping a row saves the list and position 2 before the activity is torn down.
        songList(activity).getChildAt(2).performClick();
        controller.pause().stop().destroy();
        // With the in-memory position cleared, the getter has to restore 2 from preferences.
        Config.mCurrentPosition = -1;
        assertEquals(5, Config.getCurrentData().size());
        assertEquals("Crossroad Shuffle", Config.getCurrentData().get(Config.getCurrentPosition()).getSong());
        // A saved position of 9 lies outside the five songs, and the getter is expected to give 0
        // for it.
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, 9);
        Config.mCurrentPosition = -1;
        assertEquals(0, Config.getCurrentPosition());
    }
}
