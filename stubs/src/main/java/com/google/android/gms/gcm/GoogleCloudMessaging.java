// Stand-in for GoogleCloudMessaging of Google Play Services' GCM library (play-services-gcm),
// which no registry serves: only the token scope constant the registration service names.
package com.google.android.gms.gcm;

/** Holds the scope under which an instance-id token is asked for GCM use. */
public final class GoogleCloudMessaging {

    /** Scope to pass to {@code InstanceID.getToken} for a push (GCM) token. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
