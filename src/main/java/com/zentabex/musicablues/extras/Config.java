/*
 * Central holder of app-wide constants and mutable static state shared by the player, notification
 * and UI code: broadcast action strings, preference keys, cache keys, list tags, API paths and the
 * current playback queue. getPreference lazily builds one TinyDB from the application context.
 * getCurrentData and getCurrentPosition use it to restore the queue and index saved under
 * PLAYER_CURRENT_DATA and PLAYER_CURRENT_POSITION when the in-memory values are empty or unset.
 * Because everything is static, any class that writes these fields changes what every other reader
 * sees.
 */
package com.zentabex.musicablues.extras;

import android.content.Context;
import android.content.Intent;

import com.zentabex.musicablues.MainApplication;
import com.zentabex.musicablues.model.Artist;
import com.zentabex.musicablues.Pojo.Song;

import java.util.ArrayList;

public class Config {

    //region App name setting

    //nombre del paquete de la aplicación principal
    public static final String BASE_PACKAGE_NAME = "com.zentabex.musicablues.";
    /**
     * Prefix for every player and notification action below; NotificationHandler puts the
     * NOTIFICATION_* strings on its button broadcasts, so whatever receives them must match the
     * full prefixed string.
     */
    public static final String PLAYER_BASE_SERVICE = "com.zentabex.musicablues.";
    // aqui el nombre de la aplicacion principal
    public static final String MORE_APP_LIST = "MORE_APP_LIST";
    public static final String BASENAME = "toptheblues";
    /**
     * Cache keys are namespaced by SERVER, so CacheName is "bluesapp.example_CacheMN"; referring
     * to Config.SERVER before its declaration works because it is a qualified reference to a
     * compile-time constant.
     */
    public static final String CacheName = Config.SERVER
            + "_CacheMN";
    // indicador de paso de seg para verificar cambios en cache
    public static final String CacheExpireList = Config.SERVER
            + "_CacheExpire_List";
    public static final String CacheExpireInterstitial = Config.SERVER
            + "_CacheExpire";
    /**
     * The key embeds the whole CACHE_VERSION string, so changing that constant also switches to a
     * fresh ad-list key.
     */
    public static final String ADVERTISING_LIST_OWN = Config.SERVER
            + ".ADVERTISING_LIST_OWN." + Config.CACHE_VERSION;
    public static final String OTHER = "OTHER";

    //definicion de nombre de los playerServices utilizados en notification y en player
    public static final String NOTIFICATION_CLOSE = PLAYER_BASE_SERVICE
            + "notification.CLOSE";
    public static final String NOTIFICATION_PLAY = PLAYER_BASE_SERVICE
            + "notification.PLAY";
    public static final String NOTIFICATION_PAUSE = PLAYER_BASE_SERVICE
            + "notification.PAUSE";
    public static final String NOTIFICATION_NEXT = PLAYER_BASE_SERVICE
            + "notification.NEXT";
    public static final String NOTIFICATION_PREVIOUS = PLAYER_BASE_SERVICE
            + "notification.PREVIOUS";
    public static final String PLAYER_SERVICE_UPDATE = PLAYER_BASE_SERVICE
            + "UPDATE_PLAYER";
    public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = PLAYER_BASE_SERVICE
            + "action.UPDATE_PLAY_PAUSE";
    public static final String PLAYER_SERVICE_REFRESH_REPRO = PLAYER_BASE_SERVICE
            + "action.UPDATE_REPRO";
    public static final String PLAYER_SERVICE_FINISH = PLAYER_BASE_SERVICE
            + "END_PLAYER";

    public static final int timeToLoadInterstitial = 2000;

    public static final int cacheMinDurationList = 6 * 60;
    //tiempo para mantener la cache del interstitial
    public static final int cacheDurationInterstitial = 13;
    //duracion(tiempo) mimina para ser considerado intervalo en los anuncios propios
    public static final int intervalAdOwnMin = 4 * 60;
    //duracion(tiempo) mimina para ser considerado intervalo en los anuncios propios cuando se sale
    public static final int intervalAdOwnMinWhenExit = 4 * 60;

    // nombre de varible static para interval de tiempo para mostar anuncios
    public static final String INTERVAL_ADS_OWN = "ITV_ADS_OWN";
    public static final String INTERVAL_ADS_OWN_WHEN_EXIT = "ITV_ADS_OWN_EXIT";
    /**
     * The value ends with a space, so stored entries are only found through this constant, not
     * through a retyped literal.
     */
    public static final String INDEX_ADS_LIST = "INDEX_ADS_LIST ";
    public static final String LIST_OTHERS_1 = "LIST_OTHERS_1";
    public static final int MinWidthDevice = 480;
    /**
     * Shared value that NotificationHandler.create resets to 2 each time the notification is
     * created.
     */
    public static int imageToLoad = 2;
    // objeto para preferencias de usuario
    private static TinyDB Preference;
    //variable para almacenar informacion del dispositivo
    public static int deviceHeight;
    public static int deviceWidth;
    public static int deviceDensityDpi;
    public static Artist CURRENT_ARTIST;
    public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
    /**
     * -1 means not yet loaded: getCurrentPosition reads the saved index from preferences only
     * while this is negative.
     */
    public static int mCurrentPosition = -1;
    public static String mCurrentId = "";
    public static boolean ShowInterstitial = false;
    public static boolean GetExpireList = false;
    public static Intent serviceIntent;
    public static String SHOWBIGPLAYER = "showbigplayer";

    public static boolean playerServiceStarted = false;
    public static String CURRENT_FRAGMENT;
    public static boolean playerShufleActive = false;
    /**
     * Preference keys for persisted player state; the current-data and current-position keys are
     * read back by the getters at the end of this class.
     */
    public static final String PLAYER_CURRENT_DATA = "player_current_data";
    public static final String PLAYER_CURRENT_INDEX = "player_current_index";
    public static final String PLAYER_CURRENT_MILLISECONDS = "player_current_time";
    public static final String PLAYER_LIST = "player_list";
    public static final String PLAYER_START_AT_SECONDS = "player_start_at_seconds";
    public static final String PLAYER_CURRENT_POSITION = "player_current_position";
    public static String CURRENT_DURATION = "currentDuration";
    public static String CURRENT_BUFFERING = "currentBuffering";
    public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";
    public static boolean availableOwnAds = true;


    /**
     * Screen and list tags are plain names, while the constants ending in .json are path fragments
     * beginning with a slash.
     */
    public static final String HOME = "HOME";
    public static final String TOP_SONG_LIST = "TOP_SONG_LIST";
    public static final String ARTIST_SONG_LIST = "ARTIST_SONG_LIST";
    public static final String ARTIST_ALBUMS_LIST = "ARTIST_ALBUMS_LIST";
    public static final String MYPLAYLIST = "MY_PLAYLIST";
    public static final String MYPLAYLIST_SONG = "MY_PLAYLIST_SONG";
    public static final String PLAYLIST = "PLAYLIST";
    public static final String ARTISTS_DETAIL_URL = "/artist-songs.json";
    public static final String ARTIST_FAVORITE = "ARTIST_FAVORITE";
    public static final String ARTIST = "ARTIST";
    public static final String PLAYLIST_DETAIL_URL = "/playlist-songs.json";
    public static final String ALBUMS_URL = "/albums.json";
    public static final String ALBUMS_DETAIL_URL = "/album-songs.json";
    public static final String ALBUM = "ALBUM";
    public static final String GENRE_ARTISTS_SONGS_URL = "/genre-artists-songs.json";
    public static final String GENRE = "GENRE";
    public static final String SEARCH = "SEARCH";
    public static final String FULL_SEARCH = "/full-search.json";
    public static final String TOP_SONGS_URL = "/top.json";
    public static final String TOP_ARTISTS_URL = "/artists.json";
    public static final String TOP_ARTISTS = "/artists-top.json";
    public static final String TOP_GENRES_URL = "/genres.json";
    public static final String TOP_PLAYLISTS_URL = "/playlist.json";
    public static final String RECOMMENDED = "RECOMMENDED";
    public static final String GENRE_LIST = "GENRE_LIST";
    public static final String SONG_DETAIL_URL = "/song-detail.json";
    public static final String ARTIST_URL = "/artist.json";

    /**
     * Fixed hosts for the site, CDN images and API; CACHE_VERSION is a full URL rather than a path
     * fragment.
     */
    public static final String DOMAIN = "http://www.bluesapp.example";
    public static final String SERVER = "bluesapp.example";
    public static final String CDN_DOMAIN = "http://cdn.bluesapp.example/artists/";
    public static final String BASE_URL = "http://api.bluesapp.example/";
    public static final String CACHE_VERSION = "http://api.bluesapp.example/vcache.admin";
    public static final String UPGRADE_URL = "/upgrade.admin";

    /**
     * Lazily creates the single TinyDB from MainApplication's context, so the first call must come
     * after that context is available; later calls return the same instance.
     */
    public static TinyDB getPreference() {
        if (Preference == null) {
            Context context = MainApplication.getAppContext();
            Preference = new TinyDB(context);
        }
        return Preference;
    }

    /**
     * Reloads the queue from preferences only when the in-memory list is null or empty, so a
     * non-empty list in memory always wins over the saved one; the loaded list replaces
     * mCurrentData for later callers.
     */
    public static ArrayList<Song> getCurrentData() {
        if (mCurrentData == null || mCurrentData.size() <= 0) {
            mCurrentData = getPreference().getListObject(PLAYER_CURRENT_DATA, Song.class);
        }
        return mCurrentData;
    }

    /**
     * Restores the saved index on first use, defaulting to 0, then resets anything past the end of
     * the queue to 0. A saved index of 5 with a 3-song queue returns 0, and an empty queue also
     * yields 0. The adjusted value is stored back in mCurrentPosition.
     */
    public static int getCurrentPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = getPreference().getInt(PLAYER_CURRENT_POSITION, 0);
        }
        if (mCurrentPosition >= getCurrentData().size()) {
            mCurrentPosition = 0;
        }
        return mCurrentPosition;
    }
}
