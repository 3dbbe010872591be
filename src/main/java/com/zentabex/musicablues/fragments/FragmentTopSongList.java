/*
 * Shows the top-songs screen: once the activity is created it sets up the host activity's toolbar
 * and a vertical list, then loads songs either from the network or from a JSON copy kept in
 * preferences. The network is used when the stored string is empty or Config.GetExpireList is set;
 * a successful response is serialized back into preferences with a timestamp in seconds. Both load
 * paths end in setSongListAdapter, which swaps in a filled adapter on the UI thread and wires the
 * play button. onCreateView must run first, because it sets mActivity and mRootView, which every
 * later step uses.
 */
package com.zentabex.musicablues.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentabex.musicablues.ActivityMain;
import com.zentabex.musicablues.Pojo.DataSongs;
import com.zentabex.musicablues.Pojo.Song;
import com.zentabex.musicablues.R;
import com.zentabex.musicablues.adapters.AdapterSongItem;
import com.zentabex.musicablues.extras.Config;
import com.zentabex.musicablues.rest.API;
import com.zentabex.musicablues.rest.RestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTopSongList extends Fragment {

    /**
     * Host activity, cast in onCreateView; used for toolbar setup, dialogs, resources and player
     * calls.
     */
    private ActivityMain mActivity;

    private View mRootView;
    private RecyclerView mTopSongList;
    /**
     * Replaced as a whole by the results list of a response or cached copy, never appended to.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();
    private AdapterSongItem mAdapter;
    private Button mSongPlay;

    /**
     * Created lazily by showProgressDialog and reused for later loads.
     */
    public ProgressDialog mProgressDialog;

    public static FragmentTopSongList newInstance() {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is inflated and no view is returned.
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_top_song_list, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records this screen as the current one in shared Config state.
        Config.CURRENT_FRAGMENT = Config.TOP_SONG_LIST;

        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mSongPlay = mRootView.findViewById(R.id.ib_top_song_play);
        mTopSongList = mRootView.findViewById(R.id.rv_top_song_list);

        LinearLayoutManager layoutManagerSongList = new LinearLayoutManager(mActivity);
        layoutManagerSongList.setOrientation(LinearLayoutManager.VERTICAL);
        mTopSongList.setLayoutManager(layoutManagerSongList);
        mTopSongList.setHasFixedSize(true);
        // An empty adapter is attached so the list has one before data arrives; setSongListAdapter
        // replaces it.
        mTopSongList.setAdapter(new AdapterSongItem());

        getTopSongList();
    }

    public void getTopSongList() {

        showProgressDialog();
        // Example: with an empty stored string, or with GetExpireList true even though a copy
        // exists, the request is sent; a non-empty string with GetExpireList false reads the cache
        // instead.
        if(Config.getPreference().getString(Config.LIST_OTHERS_1).equals("") || Config.GetExpireList) {
            API apiService = RestClient.getApiService();
            Call<DataSongs> call = apiService.GetTopSongs();
            // enqueue is asynchronous, so getTopSongList returns before either callback runs.
            call.enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    // A non-success status or a null body leaves the list and the stored copy
                    // unchanged, but the dialog is still dismissed.
                    if(response.isSuccessful()) {
                        DataSongs dataSongs = response.body();
                        if (dataSongs != null) {
                            mTopSongData = dataSongs.getResults();
                            setSongListAdapter();
                            String topSongsJSON = new Gson().toJson(dataSongs);
                            Config.getPreference().putString(Config.LIST_OTHERS_1, topSongsJSON);
                            // Stored in whole seconds, e.g. 5999 ms becomes 5.
                            Config.getPreference().putLong(Config.CacheExpireList, System.currentTimeMillis() / 1000);
                        }
                    }
                    dismissProgressDialog();
                }
                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    // On failure the in-memory list is emptied; the stored JSON copy is left as it
                    // was.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    mTopSongData.clear();
                    dismissProgressDialog();

                }
            });
        } else {
            // This path runs synchronously and reads back the same DataSongs shape the network
            // path stores.
            String topSongsJSON = Config.getPreference().getString(Config.LIST_OTHERS_1);
            Type type = new TypeToken<DataSongs>(){}.getType();
            DataSongs dataSongs = new Gson().fromJson(topSongsJSON, type);
            mTopSongData = dataSongs.getResults();
            setSongListAdapter();
            dismissProgressDialog();
        }
    }

    private void setSongListAdapter() {
        // Adapter swaps must run on the UI thread; when called from it already, runOnUiThread runs
        // the block at once.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);

                // The play listener is set only when there is at least one song; it hands the
                // whole list to the player starting at index 0.
                if(mTopSongData.size() > 0) {
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the list and closes any showing dialog before the fragment is destroyed.
        mTopSongData.clear();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog(){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }

        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Guards both a dialog never created and one already dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
