/*
 * Wraps the app's default SharedPreferences with typed getters and setters, and each write is
 * applied through its own editor. Lists are stored as one JSON string under a single key.
 * putListObject serialises the list with Gson. getListObject parses it back using an ArrayList
 * type built at run time, because the generic element type is otherwise erased.
 */
package com.zentabex.musicablues.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Config's store over the app's default SharedPreferences; lists are kept as Gson JSON.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** "" when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /** An empty list when the key is absent. */
    public <T> ArrayList<T> getListObject(String key, Class<T> type) {
        String json = getString(key);
        // An absent key reads as empty text, which is not list JSON, so it is turned into a new
        // empty list rather than parsed.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        // TypeToken.getParameterized builds ArrayList<type> at run time, so Gson creates elements
        // of the given class instead of generic maps; the stored JSON has to be an array.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public <T> void putListObject(String key, ArrayList<T> list) {
        putString(key, gson.toJson(list));
    }
}
