package br.jus.tjpa.androidlawsuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.stubs.CourtServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** What the tests share: the app started as a user starts it, and the system's part of its runs. */
public final class AppTest {

    private AppTest() {
    }

    /** The court stand-in (back to its data file's state) and MainActivity started on it. */
    public static MainActivity start() {
        CourtServer.start();
        CourtServer.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps drawer entry {@code position} (1 home ... 6 about; 0 is the header). */
    public static void openDrawerEntry(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.leftDrawer);
        drawer.performItemClick(null, position, position);
        idle();
    }

    /**
     * Runs the services the app started, as the system would (an IntentService's
     * onHandleIntent, another service's onStartCommand), and delivers what they broadcast,
     * until nothing more is started.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idle();
        for (int round = 0; round < 20; round++) {
            Intent intent = app.getNextStartedService();
            if (intent == null) {
                return;
            }
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1).destroy();
            }
            idle();
        }
    }

    /** Delivers what is waiting on the main thread (broadcasts, posted work, fragment changes). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
