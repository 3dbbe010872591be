package com.zentabex.musicablues;

import android.app.Application;
import android.content.Context;

import com.zentabex.musicablues.extras.Config;

public class MainApplication extends Application {

    private static Context appContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The cached top list is fetched again once it was fetched more than cacheMinDurationList
        // seconds ago.
        long now = System.currentTimeMillis() / 1000;
        Config.GetExpireList = now - Config.getPreference().getLong(Config.CacheExpireList, 0) > Config.cacheMinDurationList;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** True while ActivityMain is resumed. */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
