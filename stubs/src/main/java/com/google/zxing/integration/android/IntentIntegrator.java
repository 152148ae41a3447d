// Stand-in for ZXing's IntentIntegrator (zxing-android-integration / zxing-android-embedded),
// which no registry serves here. Written from the app's callers (SearchListFragment,
// DepositSearchFragment) only.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

/**
 * Asks a barcode scanner app for a scan through the scanner's intent and reads its answer.
 * The scanner is started for a result with {@link #REQUEST_CODE}; it answers with the decoded
 * text in {@code SCAN_RESULT} and the barcode format's name in {@code SCAN_RESULT_FORMAT}.
 */
public class IntentIntegrator {

    /** Request code of the scan; the scanner's answer comes back with it. */
    public static final int REQUEST_CODE = 0x0000c0de;

    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    static final String EXTRA_RESULT = "SCAN_RESULT";
    static final String EXTRA_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    private static final String TAG = "IntentIntegrator";

    private final Fragment fragment;

    private IntentIntegrator(Fragment fragment) {
        this.fragment = fragment;
    }

    /** An integrator whose scan result goes to {@code fragment}'s onActivityResult. */
    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment is null");
        }
        return new IntentIntegrator(fragment);
    }

    /** Starts the scanner app; without one installed, says so and starts nothing. */
    public void initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app handles " + ACTION_SCAN, e);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                Toast.makeText(activity, "No barcode scanner app is installed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The scan's answer when {@code requestCode} is this integrator's, else null. A cancelled
     * or failed scan gives a result whose contents and format are null.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(EXTRA_RESULT),
                    intent.getStringExtra(EXTRA_RESULT_FORMAT));
        }
        return new IntentResult(null, null);
    }
}
