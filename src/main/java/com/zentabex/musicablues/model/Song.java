/*
 * Row in the ActiveAndroid "Songs" table holding a track's id, title, artist, album, links, image
 * and duration as strings, plus a reference to one Playlist row; getters return the public column
 * fields.
 */
package com.zentabex.musicablues.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

    @Column(name = "SongId")
    public String songId;

    @Column(name = "Artist")
    public String artist;

    @Column(name = "Album")
    public String album;

    @Column(name = "Url")
    public String url;

    @Column(name = "Mp3")
    public String mp3;

    @Column(name = "Image1")
    public String image1;

    @Column(name = "Duration")
    public String duration;

    @Column(name = "Song")
    public String song;

    /**
     * Because of CASCADE, deleting the referenced Playlist row also deletes the Song rows that
     * point to it.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }

}
