/*
 * Reports whether the device currently has an active network that is connected or connecting,
 * using the Context given to the constructor.
 */
package com.zentabex.musicablues.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
    private Context mContext;

    public CheckInternetConnection(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        // Any missing piece, whether no connectivity service or no active network, yields false; a
        // network that is still connecting counts as online.
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        return false;

    }
}
