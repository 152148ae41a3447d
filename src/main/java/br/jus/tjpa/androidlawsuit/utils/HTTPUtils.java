/*
 * A single static check of connectivity, made through the system's ConnectivityManager.
 */
package br.jus.tjpa.androidlawsuit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HTTPUtils {

    /**
     * True when the device has an active network connection (or one being established).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network instead of throwing.
        if (connectivityManager == null) {
            return false;
        }
        // With no active network this returns null, and the method then returns false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
