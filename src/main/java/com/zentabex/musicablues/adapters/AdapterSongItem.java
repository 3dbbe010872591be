/*
 * Binds each Song in the list to a row showing its title and artist. On a tap, the adapter hands
 * the whole list and the tapped row's position to ActivityMain.setSmallPlayer, which starts
 * playback from there. The list is kept by reference, so the same object becomes the player's
 * current list.
 */
package com.zentabex.musicablues.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentabex.musicablues.ActivityMain;
import com.zentabex.musicablues.Pojo.Song;
import com.zentabex.musicablues.R;

import java.util.ArrayList;

/**
 * One row a song, with its artist; tapping a row plays the list from that row.
 */
public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.SongHolder> {

    private final ArrayList<Song> mData;
    private final ActivityMain mActivity;

    /**
     * Builds an adapter with no rows and no activity.
     */
    public AdapterSongItem() {
        this(new ArrayList<Song>(), null);
    }

    public AdapterSongItem(ArrayList<Song> data, ActivityMain activity) {
        mData = data;
        mActivity = activity;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongHolder holder, int position) {
        Song song = mData.get(position);
        holder.song.setText(song.getSong());
        holder.artist.setText(song.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right if rows have moved since binding.
                mActivity.setSmallPlayer(mData, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the two text views once per row view, so binding does no view lookups.
     */
    static class SongHolder extends RecyclerView.ViewHolder {
        final TextView song;
        final TextView artist;

        SongHolder(View itemView) {
            super(itemView);
            song = itemView.findViewById(R.id.item_song);
            artist = itemView.findViewById(R.id.item_artist);
        }
    }
}
