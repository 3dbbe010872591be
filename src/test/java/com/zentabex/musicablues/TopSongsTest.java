/*
 * Robolectric tests of the top-songs screen: that it opens as the list fragment with the default
 * toolbar, loads songs from the server and then from the stored JSON in Config preferences until
 * the stored expiry time has passed, ends with an empty list on failed requests, logs one
 * analytics screen per resume, and detects connectivity. Config preferences are shared state
 * between steps, and restartApp must follow any preference change for a new start to act on it.
 */
package com.zentabex.musicablues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;
import com.zentabex.musicablues.extras.CheckInternetConnection;
import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.fragments.FragmentTopSongList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class TopSongsTest extends AppTest {

    /**
     * Reads the first laid-out row rather than adapter data, so the list must already show at
     * least one row, or getChildAt(0) returns null.
     */
    private String firstTitle() {
        return ((TextView) songList(activity).getChildAt(0).findViewById(R.id.item_song)).getText().toString();
    }

    /** The app's next start: MainApplication decides again whether the cached list expired. */
    private static void restartApp() {
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void opensOnTopSongs() {
        launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentTopSongList);
        assertEquals("Top songs", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals(activity.getColor(R.color.toolbar_default), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertFalse(toolbar.getMenu().findItem(R.id.action_favorite).isVisible());
    }

    @Test
    public void topSongsComeFromTheServerThenFromTheCacheUntilItExpires() throws Exception {
        showTopSongs();
        assertEquals(5, songList(activity).getAdapter().getItemCount());
        assertEquals("Midnight Train Blues", firstTitle());
        assertEquals("Big Willie", ((TextView) songList(activity).getChildAt(1).findViewById(R.id.item_artist)).getText());
        assertTrue(Config.getPreference().getString(Config.LIST_OTHERS_1).contains("Chicago Stomp"));

        // One cached song stands in for the five the server gives, so a single row after the
        // restart proves the list came from the cache.
        Config.getPreference().putString(Config.LIST_OTHERS_1, "{\"results\":[{\"song\":\"Cached Song\"}]}");
        // Re-running onCreate makes the application decide again, from the preferences just
        // written, whether the cache has expired.
        restartApp();
        launch();
        waitFor(() -> songList(activity).getChildCount() == 1);
        assertEquals("Cached Song", firstTitle());

        // Times are in seconds: with now at 10000 and cacheMinDurationList at 3600 this stores
        // 6399, one second past the minimum, so the next start treats the cache as expired and
        // fetches from the server again.
        long expired = System.currentTimeMillis() / 1000 - Config.cacheMinDurationList - 1;
        Config.getPreference().putLong(Config.CacheExpireList, expired);
        restartApp();
        showTopSongs();
        assertEquals("Midnight Train Blues", firstTitle());
    }

    @Test
    public void failedRequestShowsAnEmptyListWithoutTheSpinner() throws Exception {
        // A proxy on port 1 makes the request fail, which must raise the error toast and leave the
        // adapter empty.
        useProxyPort(1);
        launch();
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.error_list_top)));
        assertEquals(0, songList(activity).getAdapter().getItemCount());

        // Port 0 lets the system pick a free port, which is read back for the proxy; each request
        // gets status 500 and no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        useProxyPort(failing.getAddress().getPort());
        launch();
        FragmentTopSongList topSongs = (FragmentTopSongList) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waiting on the fragment's progress dialog checks that the spinner closes even when the
        // server answers with an error.
        waitFor(() -> !topSongs.mProgressDialog.isShowing());
        assertEquals(0, songList(activity).getAdapter().getItemCount());
        failing.stop(0);
    }

    @Test
    public void everyResumeSendsTheScreenToAnalytics() {
        launch();
        // Pausing and resuming adds a second resume, so the log holds two screen entries and index
        // 1 is the later one.
        controller.pause().resume();
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertEquals("screen: TOP_SONG_LIST", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
    }

    @Test
    public void checkInternetConnectionTellsConnectedFromNot() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new CheckInternetConnection(context).isConnectingToInternet());
        // With no active network recorded, the same checker must report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new CheckInternetConnection(context).isConnectingToInternet());
    }
}
