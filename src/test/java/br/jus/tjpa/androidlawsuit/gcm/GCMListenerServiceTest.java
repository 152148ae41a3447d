/*
 * Feeds push messages to GCMListenerService under Robolectric and checks the notifications it
 * posts and where their intents lead. message() builds the received intent, and deliver() creates
 * the service, starts it with that intent, idles and returns every notification posted so far. The
 * tests open a detail from a notification and turn lawsuit notices off and on in the settings.
 * They also send a message without a service and keep a move's second instance in the recents.
 */
package br.jus.tjpa.androidlawsuit.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.fragment.FavoritesFragment;
import br.jus.tjpa.androidlawsuit.fragment.SearchDetailMainFragment;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.stubs.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class GCMListenerServiceTest {

    /** A message as the push service delivers it: the sender and the data as extras. */
    private static Intent message(String service, String key, String text, String event) {
        // Every message carries the same place and document extras, and callers override only what
        // they test.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "123456789")
                .putExtra("service", service)
                .putExtra(key, text)
                .putExtra("cdcomarca", "1")
                .putExtra("comarca", "Capital")
                .putExtra("cddocumento", "5210001")
                .putExtra("cdinstancia", "1")
                .putExtra("movimento", event);
    }

    /**
     * The notification manager keeps earlier notifications, so a later call also returns those
     * from earlier deliveries in the same test.
     */
    private static List<Notification> deliver(Intent message) {
        // startCommand(0, 1) passes flags 0 and start id 1, which hands the intent to the service
        // once.
        Robolectric.buildService(GCMListenerService.class, message).create().startCommand(0, 1);
        AppTest.idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** A new move is notified with the lawsuit's number; its intent opens that lawsuit's detail. */
    @Test
    public void newMoveNotificationOpensTheLawsuitDetail() throws Exception {
        ActivityController<MainActivity> controller = AppTest.startController();
        List<Notification> posted = deliver(message("1", "cdprocesso", "00812347520218140301", "Juntada de Petição"));

        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // The title is "TJPA " followed by the message's move text.
        assertEquals("TJPA Juntada de Petição", shadowOf(n).getContentTitle().toString());
        // The text begins with the masked number and, on its next line, the place name.
        assertTrue(shadowOf(n).getContentText().toString().startsWith("0081234-75.2021.8.14.0301\nCapital"));

        // Sending the content intent records the activity start that the shadow application hands
        // back.
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller.pause().newIntent(opened).resume(); // the system's order for a singleTop activity
        AppTest.runStartedServices();

        MainActivity activity = controller.get();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        // The notification's intent replaced the content with the detail of the notified lawsuit.
        assertTrue(detail instanceof SearchDetailMainFragment);
        assertEquals("0081234-75.2021.8.14.0301",
                ((TextView) activity.findViewById(R.id.textViewTitleSearchDetail)).getText().toString());

        // the user goes on to the favorites, leaves the app and comes back: favorites stay
        AppTest.openDrawerEntry(activity, 3);
        // A full stop and restart leaves FavoritesFragment in place, so the handled notification
        // intent does not bring back the detail.
        controller.pause().stop().restart().start().resume();
        AppTest.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof FavoritesFragment);
    }

    /**
     * Settings: with lawsuit notices off a new move posts nothing and a deposit still posts;
     * switched on again, a move posted after the deposit opens its own lawsuit.
     */
    @Test
    public void lawsuitSettingOffPostsOnlyDeposits() throws Exception {
        MainActivity activity = AppTest.start();
        AppTest.openDrawerEntry(activity, 5);
        // This click turns lawsuit notices off, and the second click below turns them on again.
        AppTest.clickPreference(activity, R.string.preference_title_lawsuit_general);

        // A move of service "1" posts nothing while the setting is off.
        assertTrue(deliver(message("1", "cdprocesso", "00812347520218140301", "Juntada de Petição")).isEmpty());

        List<Notification> posted = deliver(message("2", "message", "Alvará 20230004512 expedido", "Novo alvará"));
        assertEquals(1, posted.size());
        assertEquals("TJPA Novo alvará", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Alvará 20230004512 expedido", shadowOf(posted.get(0)).getContentText().toString());
        // A deposit notification's intent carries no lawsuit extra.
        assertNull(shadowOf(posted.get(0).contentIntent).getSavedIntent().getParcelableExtra("FAVORITE_LAWSUIT_EXTRA"));

        AppTest.clickPreference(activity, R.string.preference_title_lawsuit_general);
        posted = deliver(message("1", "cdprocesso", "00533908220238140301", "Sentença"));
        // The deposit posted earlier is still listed, hence two.
        assertEquals(2, posted.size());
        // The order of the two notifications is not assumed, so the move is picked by its title.
        Notification move = shadowOf(posted.get(0)).getContentTitle().toString().equals("TJPA Sentença") ? posted.get(0) : posted.get(1);
        FavoriteLawsuitBean f = shadowOf(move.contentIntent).getSavedIntent().getParcelableExtra("FAVORITE_LAWSUIT_EXTRA");
        // The null check lets a missing extra fail the assertion instead of throwing.
        assertEquals("00533908220238140301", f == null ? null : f.getCode());
    }

    /**
     * A second-instance move opens its lawsuit with that instance, which the recents keep;
     * a message without a service posts nothing and does not stop the service.
     */
    @Test
    public void secondInstanceMoveKeepsItsInstance() throws Exception {
        ActivityController<MainActivity> controller = AppTest.startController();
        // A message with a null service posts nothing, and the next delivery still posts.
        assertTrue(deliver(message(null, "message", "Aviso do tribunal", "Aviso")).isEmpty());

        Notification n = deliver(message("1", "cdprocesso", "00812347520218140301", "Sentença")
                .putExtra("cdinstancia", "2")).get(0);
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened intent carries the lawsuit with instance 2 as its type.
        assertEquals(2, ((FavoriteLawsuitBean) opened.getParcelableExtra("FAVORITE_LAWSUIT_EXTRA")).getType());
        controller.pause().newIntent(opened).resume();
        AppTest.runStartedServices();

        // Opening it stored the lawsuit in the recents with type 2.
        assertEquals(2, new LocalParser(controller.get()).getRecentByCode("00812347520218140301").getType());
    }
}
