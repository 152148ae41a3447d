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

    /** Taps the row of the settings screen whose title is {@code titleRes}, as the user does. */
    public static void clickPreference(MainActivity activity, int titleRes) {
        android.support.v7.widget.RecyclerView list = ((android.support.v7.preference.PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.mainContent)).getListView();
        String title = activity.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView text = (android.widget.TextView) row.findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no setting " + title + " among " + list.getChildCount() + " rows");
    }

    /**
     * Runs the favorites sync the app requested for {@code account} as the sync manager does:
     * binds SyncService and starts the sync through its binder, waits for it to finish, then
     * delivers what it broadcast.
     */
    public static void runRequestedSync(android.accounts.Account account) throws Exception {
        String authority = "br.jus.tjpa.androidlawsuit.content.pushcontentprovider";
        org.robolectric.shadows.ShadowContentResolver.Status status =
                org.robolectric.shadows.ShadowContentResolver.getStatus(account, authority);
        if (status == null || status.syncRequests == 0) {
            throw new AssertionError("no sync requested for " + account);
        }
        status.syncRequests = 0;
        // a test is a new process: no adapter kept from an earlier test's application
        org.robolectric.util.ReflectionHelpers.setStaticField(br.jus.tjpa.androidlawsuit.content.SyncService.class, "syncAdapter", null);
        android.os.IBinder binder = Robolectric.buildService(br.jus.tjpa.androidlawsuit.content.SyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter"));
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // the sync manager's
        android.content.ISyncAdapter.Stub.asInterface(binder).startSync(new android.content.ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(android.content.SyncResult result) {
                done.countDown();
            }
        }, authority, account, new android.os.Bundle());
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.myUid());
        if (!done.await(120, java.util.concurrent.TimeUnit.SECONDS)) {
            throw new AssertionError("sync did not finish");
        }
        idle();
    }

    /** Delivers what is waiting on the main thread (broadcasts, posted work, fragment changes). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
