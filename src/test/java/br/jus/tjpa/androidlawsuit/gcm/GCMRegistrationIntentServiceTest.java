package br.jus.tjpa.androidlawsuit.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.constants.AuthenticationConstants;
import br.jus.tjpa.constants.GeneralConstants;
import br.jus.tjpa.stubs.AppTestRunner;
import br.jus.tjpa.stubs.CourtServer;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class GCMRegistrationIntentServiceTest {

    /**
     * Only the code, document and alias vary; district and type are fixed at 1. The document is
     * what the server's entry shows after ';'.
     */
    private static FavoriteLawsuitBean favorite(String code, long document, String alias) {
        FavoriteLawsuitBean f = new FavoriteLawsuitBean();
        f.setCode(code);
        f.setDocument(document);
        f.setDistrict(1);
        f.setType(1);
        f.setAlias(alias);
        return f;
    }

    /**
     * Sorts a copy, so the passed list keeps its order and the comparison does not depend on the
     * order of posting.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    /**
     * Each favorite change starts the registration, which posts the device's favorites and
     * favorite deposits under its token, records it and tells MainActivity; an unmarked lawsuit
     * leaves the device's list at the next change.
     */
    @Test
    public void favoriteChangesRegisterTheDeviceFavoritesAndDeposits() throws Exception {
        MainActivity activity = AppTest.start();
        // Running the services started at launch before the receiver exists keeps their completion
        // broadcasts out of the count asserted below.
        AppTest.runStartedServices();
        // A one-element array, because the anonymous receiver can only capture an effectively
        // final local and must still change the count.
        final int[] completed = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0]++;
            }
        }, new IntentFilter(GeneralConstants.REGISTRATION_COMPLETE));

        LocalParser parser = new LocalParser(activity);
        parser.insertOnDeposits(new LabelValueBean("20230004512", "Alvará da Maria"));
        parser.checked(favorite("00812347520218140301", 5210001, "Indenização"));
        parser.checked(favorite("00533908220238140301", 5210004, "Cobrança"));
        // Runs the services started by the three changes above, so that the assertions below see
        // their posts.
        AppTest.runStartedServices();

        String token = InstanceID.getInstance(activity).getToken(AuthenticationConstants.GCM_PROJECT_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        // Entries are "code;document" pairs, and "005..." sorts before "008...".
        assertEquals(Arrays.asList("00533908220238140301;5210004", "00812347520218140301;5210001"),
                sorted(CourtServer.deviceLawsuits(token)));
        assertEquals(Collections.singletonList("20230004512"), CourtServer.deviceDeposits(token));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(GeneralConstants.SENT_TOKEN_TO_SERVER, false));
        assertEquals(2, completed[0]);

        parser.unchecked("00533908220238140301");
        AppTest.runStartedServices();
        assertEquals(Collections.singletonList("00812347520218140301;5210001"), CourtServer.deviceLawsuits(token));
    }
}
