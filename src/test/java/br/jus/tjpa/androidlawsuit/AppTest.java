package br.jus.tjpa.androidlawsuit;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.IntentService;
import android.app.Service;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.content.SyncService;
import br.jus.tjpa.stubs.CourtServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the app started as a user starts it, and the system's part of its runs. */
public final class AppTest {

    private AppTest() {
    }

    /** The court stand-in (back to its data file's state) and MainActivity started on it. */
    public static MainActivity start() {
        return startController().get();
    }

    /** As {@link #start()}, keeping the controller, for the system's steps (recreate, pause ...). */
    public static ActivityController<MainActivity> startController() {
        CourtServer.start();
        CourtServer.reset();
        return Robolectric.buildActivity(MainActivity.class).setup();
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
        RecyclerView list = ((PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.mainContent)).getListView();
        String title = activity.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(android.R.id.title);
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
    public static void runRequestedSync(Account account) throws Exception {
        String authority = "br.jus.tjpa.androidlawsuit.content.pushcontentprovider";
        ShadowContentResolver.Status status =
                ShadowContentResolver.getStatus(account, authority);
        if (status == null || status.syncRequests == 0) {
            throw new AssertionError("no sync requested for " + account);
        }
        status.syncRequests = 0;
        // a test is a new process: no adapter kept from an earlier test's application
        ReflectionHelpers.setStaticField(SyncService.class, "syncAdapter", null);
        IBinder binder = Robolectric.buildService(SyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter"));
        final CountDownLatch done = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager's
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done.countDown();
            }
        }, authority, account, new Bundle());
        ShadowBinder.setCallingUid(Process.myUid());
        if (!done.await(120, TimeUnit.SECONDS)) {
            throw new AssertionError("sync did not finish");
        }
        idle();
    }

    /** Delivers what is waiting on the main thread (broadcasts, posted work, fragment changes). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
