// Stand-in for GcmListenerService of Google Play Services' GCM library (play-services-gcm),
// which no registry serves. Written from the app's caller (gcm.GCMListenerService) only.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * A service that receives downstream push messages. The push transport hands each message over
 * as a {@link #ACTION_RECEIVE} intent whose extras are the message's data plus the sender in
 * {@code from}; this service takes the transport's own keys out and calls
 * {@link #onMessageReceived(String, Bundle)} with the sender and the remaining data, then stops
 * itself for that start.
 */
public abstract class GcmListenerService extends Service {

    /** The action of the intent that delivers a downstream message. */
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String TAG = "GcmListenerService";
    private static final String KEY_FROM = "from";
    private static final String KEY_MESSAGE_TYPE = "message_type";
    private static final String KEY_COLLAPSE = "collapse_key";
    private static final String TRANSPORT_PREFIX = "google.";
    private static final String TYPE_MESSAGE = "gcm";

    /** Called for every downstream message; {@code data} holds only the message's own keys. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                deliver(intent);
            } else if (intent != null) {
                Log.w(TAG, "Ignoring intent with action " + intent.getAction());
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void deliver(Intent intent) {
        Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        String type = data.getString(KEY_MESSAGE_TYPE);
        if (type != null && !TYPE_MESSAGE.equals(type)) {
            // Deleted-messages and upstream-send reports: nothing in the app listens to them.
            Log.d(TAG, "Ignoring message of type " + type);
            return;
        }
        String from = data.getString(KEY_FROM);
        data.remove(KEY_FROM);
        data.remove(KEY_MESSAGE_TYPE);
        data.remove(KEY_COLLAPSE);
        for (String key : new java.util.ArrayList<>(data.keySet())) {
            if (key.startsWith(TRANSPORT_PREFIX)) {
                data.remove(key);
            }
        }
        onMessageReceived(from, data);
    }
}
