/*
 * Prepares each Robolectric test of the app. A local HTTP server is started once per JVM from
 * files under stubs/musicserver and is reached through the JVM proxy properties. ShadowMediaPlayer
 * treats any data source as a 180-second stream and records the newest MediaPlayer created, and
 * all static app state is reset. The helpers then follow the user's path: launch the activity,
 * wait for the top list, and tap its play button or a row. Because Robolectric does not start
 * services itself, the helpers also start the service the app requested.
 */
package com.zentabex.musicablues;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.extras.NotificationHandler;
import com.zentabex.musicablues.rest.RestClient;
import com.zentabex.musicablues.services.PlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

/**
 * Runs the app as its host would: the music server stand-in reached as the HTTP proxy, media
 * info for any stream, and the app's static state fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static HttpServer server;
    MediaPlayer player;
    ActivityController<ActivityMain> controller;
    ActivityMain activity;
    PlayerService service;

    @Before
    public void setUpHost() throws Exception {
        // Static, so the server starts once and is reused by every test; port 0 lets it take any
        // free port.
        if (server == null) {
            server = MusicServer.start(0, new File("stubs/musicserver"));
        }
        // With the JVM proxy pointed at the local server, every plain-HTTP request from the app
        // arrives there, whatever its host.
        useProxyPort(server.getAddress().getPort());
        // A duration of 180000 ms and a preparation delay of 0 let prepareAsync finish as soon as
        // the main looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Keeps the newest player, since playCurrent creates a new one for each song.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // Clears Glide's singleton so image loads from one test do not carry into the next.
        Glide.tearDown();
        // Nulling these statics makes Config's preferences and RestClient's API get rebuilt for
        // this test's application and proxy.
        setStatic(Config.class, "Preference");
        setStatic(RestClient.class, "apiService");
        Config.mCurrentData = new ArrayList<>();
        // -1 is also the value PlayerTest sets to make Config read the saved position back.
        Config.mCurrentPosition = -1;
        Config.playerServiceStarted = false;
        // NotificationHandler's statics are cleared so a fresh notification is built against the
        // new application.
        for (String name : new String[]{"mNotification", "mSmallRemoteViews", "mBigRemoteViews",
                "mNotificationManager", "mNotificationBuilder"}) {
            setStatic(NotificationHandler.class, name);
        }
        PlayerService.mPlayerService = null;
        PlayerService.pausedByUser = false;
    }

    static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round so posted Retrofit and Glide callbacks run; afterwards the condition must hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    ActivityMain launch() {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        return activity;
    }

    static RecyclerView songList(ActivityMain activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_top_song_list);
    }

    void showTopSongs() throws InterruptedException {
        launch();
        // More than three rows on screen means the list request has returned and its rows have
        // been laid out.
        waitFor(() -> songList(activity).getChildCount() > 3);
    }

    void playTopSongs() throws InterruptedException {
        showTopSongs();
        activity.findViewById(R.id.ib_top_song_play).performClick();
        startService();
    }

    void playFromRow(int row) throws InterruptedException {
        showTopSongs();
        songList(activity).getChildAt(row).performClick();
        startService();
    }

    /** The notification's big view as the system would show it. */
    static View shownNotification() {
        return shownNotification(true);
    }

    /** The notification's big or collapsed view as the system would show it. */
    static View shownNotification(boolean big) {
        Context context = RuntimeEnvironment.getApplication();
        // Id 1 is the id the tests expect the foreground notification to use.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // Returns null when no notification is posted; otherwise RemoteViews.apply inflates the
        // view the system would display.
        return notification == null ? null
                : (big ? notification.bigContentView : notification.contentView).apply(context, new FrameLayout(context));
    }

    /** The system's part: starts the service that the app asked for. */
    void startService() {
        // Takes the intent from the app's startService call, creates the service and delivers one
        // start command. The idle then lets prepareAsync complete and onPrepared run.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
