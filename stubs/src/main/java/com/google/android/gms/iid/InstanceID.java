// Stand-in for InstanceID of Google Play Services' instance-id library (play-services-iid),
// which no registry serves. Written from the app's caller (the GCM registration service).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

/**
 * The identity of this app install. {@link #getToken} hands out a token for a sender and a
 * scope; the token is made once from random bytes and kept in the app's SharedPreferences, so
 * every later call (in this or any later process) returns the same token.
 */
public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.stand_in";
    private static final String KEY_ID = "instance_id";
    private static final String KEY_TOKEN_PREFIX = "token|";
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    /** The instance id of the app that {@code context} belongs to. */
    public static InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new InstanceID(app != null ? app : context);
    }

    /**
     * The token that lets {@code authorizedEntity} (the sender id) reach this install for
     * {@code scope}. Options are accepted and not needed here.
     *
     * @throws IOException when the sender or the scope is missing
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        if (authorizedEntity == null || authorizedEntity.trim().isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        if (scope == null || scope.trim().isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = KEY_TOKEN_PREFIX + authorizedEntity + "|" + scope;
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(key, null);
            if (token == null) {
                String id = prefs.getString(KEY_ID, null);
                SharedPreferences.Editor edit = prefs.edit();
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    edit.putString(KEY_ID, id);
                }
                byte[] secret = new byte[48];
                RANDOM.nextBytes(secret);
                token = id + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(secret);
                edit.putString(key, token);
                if (!edit.commit()) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return token;
        }
    }
}
