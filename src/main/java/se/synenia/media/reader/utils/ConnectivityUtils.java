package se.synenia.media.reader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

public class ConnectivityUtils {

    /**
     * Asks the system whether the active network is connected. It says nothing about whether the
     * server can be reached.
     */
    public static boolean isConnectedToInternet() {
        Context context = SyneniaReaderApplication.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that counts as offline rather than throwing.
        if (manager == null) {
            return false;
        }
        // Null when no network is active at all.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
