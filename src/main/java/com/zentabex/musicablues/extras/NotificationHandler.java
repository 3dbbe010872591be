/*
 * Builds and refreshes the ongoing playback notification that keeps PlayerService in the
 * foreground, showing the title, artist, album and cover of Config's current song. Small and big
 * RemoteViews layouts are cached in static fields along with the Notification and its Builder;
 * forced notification builds create a new builder and notification but reuse the cached layouts,
 * so visibility changes carry into each rebuild. Buttons broadcast Config's NOTIFICATION_* actions
 * to NotificationButtonsReceiver. A created flag kept in preferences is set by create and setPlay,
 * cleared by delete, and gates setPause and disableButtons. The public methods call
 * PlayerService.mPlayerService, so that instance must exist.
 */
package com.zentabex.musicablues.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.zentabex.musicablues.ActivityMain;
import com.zentabex.musicablues.MainApplication;
import com.zentabex.musicablues.Pojo.Song;
import com.zentabex.musicablues.R;
import com.zentabex.musicablues.receiver.NotificationButtonsReceiver;
import com.zentabex.musicablues.services.PlayerService;

public class NotificationHandler {
    /**
     * Key under which setCreate and getCreate store the created flag in the shared TinyDB
     * preferences.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION."
            + Config.BASENAME.toUpperCase() + ".CREATE";
    /**
     * The same id is used for startForeground, notify, cancel and the Glide image targets, so they
     * all act on one notification.
     */
    public static final Integer NOTIFICATION_ID =1;
    public static Notification mNotification;

    private static RemoteViews mSmallRemoteViews;
    private static RemoteViews mBigRemoteViews;
    public static NotificationManagerCompat mNotificationManager;
    public static NotificationCompat.Builder mNotificationBuilder;
    private static NotificationTarget notificationTarget;
    private static int PRIORITY_HIGH=1;
    private static boolean create = false;
    /**
     * Channel id used both to create the Android 8+ channel and to build the notification.
     */
    private static String CHANNEL_ID ="com.zentabex.musicablues.01";

    private static void setCreate(boolean value) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, value);
    }

    /**
     * Defaults to false when nothing has been stored yet.
     */
    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }

    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * Returns the cached notification, building it only when none exists or force is true; a
     * forced build also forces a new builder.
     */
    private static Notification getNotification(boolean force) {
        if (mNotification == null || force) {
            mNotification = getNotificationBuilder(force).build();
        }
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    private static NotificationCompat.Builder getNotificationBuilder(boolean force) {
        if (mNotificationBuilder == null || force) {
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    /**
     * Built once from the application context and reused for notify and cancel.
     */
    private static NotificationManagerCompat getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    /**
     * The new instance is stored before initSmallRemoteViews runs because that init reaches this
     * getter again, directly and through the image loader's getNotification and
     * createNotificationBuilder calls. With the field already set, those calls return this
     * instance instead of recursing.
     */
    private static RemoteViews getSmallRemoteViews(boolean force) {
        if (mSmallRemoteViews == null || force) {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(),
                    R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    /**
     * Same store-then-initialize order as the small views, for the same reason.
     */
    private static RemoteViews getBigRemoteViews(boolean force) {
        if (mBigRemoteViews == null || force) {
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(),
                    R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    /**
     * Each button gets a broadcast PendingIntent with request code 0; they stay distinct because
     * their Intent actions differ, and Android compares actions when matching PendingIntents.
     */
    private static void initSmallRemoteViews() {
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close,
                PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                Config.NOTIFICATION_CLOSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play,
                PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                Config.NOTIFICATION_PLAY), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause,
                PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                Config.NOTIFICATION_PAUSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next,
                PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                Config.NOTIFICATION_NEXT), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_prev,
                PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                        new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                Config.NOTIFICATION_PREVIOUS), 0));
        // The initial state shows the loading indicator with neither play nor pause visible, until
        // setPlay or setPause picks one.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
        setupUIPlayer(getSmallRemoteViews());
    }

    private static void initBigRemoteViews() {
        // The expanded layout is only wired on Jelly Bean and later, matching the version checks
        // that assign bigContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_close,
                    PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                            new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                    Config.NOTIFICATION_CLOSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_play,
                    PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                            new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                    Config.NOTIFICATION_PLAY), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause,
                    PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                            new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                    Config.NOTIFICATION_PAUSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_next,
                    PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                            new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                    Config.NOTIFICATION_NEXT), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev,
                    PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                            new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(
                                    Config.NOTIFICATION_PREVIOUS), 0));
            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
            setupUIPlayer(getBigRemoteViews());
        }
    }

    /**
     * Fills in the title, album, artist and image from Config's current song. Requires a non-empty
     * queue: for an empty one getCurrentPosition returns 0 and the get call throws
     * IndexOutOfBoundsException.
     */
    private static void setupUIPlayer(RemoteViews remoteViews) {
        Song currentSong = Config.getCurrentData().get(Config.getCurrentPosition());
        remoteViews.setTextViewText(R.id.not_song, currentSong.getSong());
        // A null or empty album hides the album line and clears its text so no earlier value
        // remains.
        if (currentSong.getAlbum() != null && currentSong.getAlbum().length() != 0) {
            remoteViews.setViewVisibility(R.id.not_album, View.VISIBLE);
            remoteViews.setTextViewText(R.id.not_album, currentSong.getAlbum());
        } else {
            remoteViews.setViewVisibility(R.id.not_album, View.GONE);
            remoteViews.setTextViewText(R.id.not_album, "");
        }
        remoteViews.setTextViewText(R.id.not_artist, currentSong.getArtist());
        // A song with an empty id gets the bundled default image; any other song has its image URL
        // loaded.
        if (!currentSong.getId().equals("")) {
            putImageRemoteView(MainApplication.getAppContext(), remoteViews, currentSong.getImage());
        } else {
            putDefaultImageRemoteView(MainApplication.getAppContext(), remoteViews);
        }

    }

    private static void putDefaultImageRemoteView(final Context context,
                                                  RemoteViews remoteViews) {
        try {
           // NotificationTarget wraps the current notification and id, so Glide sets the bitmap
           // into not_image and re-posts the notification when loading finishes; any exception is
           // printed and the text views stay as set.
           notificationTarget = new NotificationTarget(
                    context,
                    R.id.not_image,
                    remoteViews,
                    getNotification(),
                    NOTIFICATION_ID
            );
            Glide
                    .with(context.getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.ic_music_default)
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putImageRemoteView(final Context context,
                                           RemoteViews remoteViews, String imageurl) {
        try {
            // Same target setup as for the default image; the default drawable serves as a
            // placeholder while the URL loads.
            notificationTarget = new NotificationTarget(
                    context,
                    R.id.not_image,
                    remoteViews,
                    getNotification(),
                    NOTIFICATION_ID
            );
            Glide
                    .with(context.getApplicationContext())
                    .asBitmap()
                    .load(imageurl)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_music_default))
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh builder for the current song; its content intent opens ActivityMain with
     * SHOWBIGPLAYER set to true.
     */
    private static NotificationCompat.Builder createNotificationBuilder() {
        Song currentSong = Config.getCurrentData().get(Config.getCurrentPosition());
        Intent intent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        // SINGLE_TOP with CLEAR_TOP brings back an existing ActivityMain instead of stacking a new
        // one, and FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android 8, notifications need a channel. It is created on every rebuild, which
        // Android treats as an update when the id already exists, and its sound is set to null so
        // its notifications play no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "toptheblues_chanel_name";
            String description = "toptheblues_chanel_description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.setSound(null,null);
            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // The collapsed layout comes from the cached small views; the expanded layout is not set
        // here, so callers assign bigContentView after each build.
        return new NotificationCompat.Builder(MainApplication.getAppContext(),CHANNEL_ID)
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(currentSong.getSong() + " - " + currentSong.getArtist())
                .setContentTitle(currentSong.getSong() + " - " + currentSong.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(currentSong.getSong() + " - " + currentSong.getArtist())
                .setContentIntent(pIntent);
    }

    /**
     * Sets the created flag, force-rebuilds the notification, re-initializes both layouts from the
     * current song and starts the service in the foreground with it.
     */
    public static Notification create() {
        Config.imageToLoad = 2;
        setCreate(true);
        // FLAG_NO_CLEAR keeps the clear-all action from removing the notification; it has to be
        // added again on each forced rebuild.
        getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
        initSmallRemoteViews();
        initBigRemoteViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // bigContentView must be reattached after every forced rebuild because the builder
            // only carries the small layout.
            getNotification().bigContentView = getBigRemoteViews();
        }
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        return getNotification();
    }

    /**
     * Shows the play button and hides pause and loading on both layouts, then re-posts through
     * startForeground; nothing happens until create or setPlay has set the flag.
     */
    public static void setPause() {
        try {
            if (getCreate()) {
                // Each call rebuilds the notification but keeps the cached RemoteViews and their
                // earlier visibility changes.
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirror of setPause, showing pause instead of play.
     */
    public static void setPlay() {
        try {
            // The flag is set just before being checked, so this branch always runs and setPlay
            // also marks the notification as created.
            setCreate(true);
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to a loading state: the small layout hides previous, play and pause, while the big
     * one shows the disabled next and previous buttons.
     */
    public static void disableButtons() {
        try {
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                // stopForeground(false) takes the service out of the foreground but keeps the
                // notification, which notify then updates with the new layouts.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the created flag, so later setPause and disableButtons calls are ignored, then
     * removes the notification both by stopping the foreground state and by cancelling its id.
     */
    public static void delete() {
        try {
            setCreate(false);
            PlayerService.mPlayerService.stopForeground(true);
            // The cancel is skipped when there is no application context, since the manager is
            // built from it.
            if (MainApplication.getAppContext() != null) {
                getNotificationManager().cancel(NOTIFICATION_ID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
