/*
 * Holds a song list response; results starts empty when the key is absent.
 */
package com.zentabex.musicablues.Pojo;

import java.util.ArrayList;

/**
 * A list response: {"results":[…]}.
 */
public class DataSongs {

    private ArrayList<Song> results = new ArrayList<>();

    public ArrayList<Song> getResults() {
        return results;
    }
}
