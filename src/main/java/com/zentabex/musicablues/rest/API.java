/*
 * Retrofit interface in which each method maps to an HTTP GET of a JSON path, with @Query
 * arguments added as URL-encoded query parameters. Paths start with "/", so Retrofit resolves them
 * against the root of the base URL's host. Each method returns an unexecuted Call that the caller
 * must enqueue or execute, and the response body is converted into the named Pojo type.
 */
package com.zentabex.musicablues.rest;

import com.zentabex.musicablues.Pojo.AdvertisingOwnData;
import com.zentabex.musicablues.Pojo.DataAlbums;
import com.zentabex.musicablues.Pojo.DataApps;
import com.zentabex.musicablues.Pojo.DataArtist;
import com.zentabex.musicablues.Pojo.DataArtists;
import com.zentabex.musicablues.Pojo.DataArtistsSongs;
import com.zentabex.musicablues.Pojo.DataGenres;
import com.zentabex.musicablues.Pojo.DataPlaylist;
import com.zentabex.musicablues.Pojo.DataSearch;
import com.zentabex.musicablues.Pojo.DataSongs;
import com.zentabex.musicablues.Pojo.NeedUpgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    @GET("/artists-top.json")
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String id);

    @GET("/genres.json")
    Call<DataGenres> GetGenres();

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();

    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistid);

    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String id);

    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistid, @Query("top") int top);

    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumid);

    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreid);

    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistid);

    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String query);

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();
}
