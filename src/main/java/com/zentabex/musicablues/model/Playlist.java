/*
 * Row in the ActiveAndroid "Playlists" table with a name and a stored song count, kept as a plain
 * column rather than counted from Song rows.
 */
package com.zentabex.musicablues.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {

    @Column(name = "TotalSongs")
    public int totalSongs;

    @Column(name = "Name")
    public String name;

    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }

}
