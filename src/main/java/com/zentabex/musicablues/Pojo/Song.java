package com.zentabex.musicablues.Pojo;

/**
 * A song as the server's JSON gives it. id is "" for a song that has none.
 */
public class Song {

    private String id = "";
    private String song;
    private String artist;
    private String album;
    private String image;
    private String mp3;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public String getMp3() {
        return mp3;
    }
}
