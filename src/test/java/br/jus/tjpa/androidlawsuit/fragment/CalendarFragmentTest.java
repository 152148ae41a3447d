/*
 * Checks that favoriting a lawsuit copies its hearings into the device calendar and that the home
 * screen lists them. startWithCalendar installs CalendarProviderStandIn, routes AsyncTask work to
 * a paused executor, starts the app and grants the calendar permissions it asked for.
 * markFromSearch then favorites CODE from the search screen. Queued AsyncTask work runs only at
 * background.runAll(), so each test calls it before it queries the provider through the content
 * resolver.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.stubs.AppTestRunner;
import br.jus.tjpa.stubs.CalendarProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class CalendarFragmentTest {

    private static final String CODE = "00812347520218140301";
    /**
     * Holds AsyncTask work until runAll(), so each test chooses when background tasks run; JUnit
     * makes a new instance, and so a new executor, for each test method.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /** A favorite's hearings go into the calendar once and are listed on the home screen. */
    @Test
    public void favoriteHearingsFillCalendarAndHomeScreen() throws Exception {
        MainActivity activity = startWithCalendar();
        markFromSearch(activity);                      // marking copies its hearings into the calendar
        background.runAll();
        // The projection computes each event's length as dtend minus dtstart in milliseconds;
        // 3600000 is one hour for each of the two events.
        try (Cursor events = resolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"dtend - dtstart", "title"}, null, null, null)) {
            assertEquals(2, events.getCount());
            while (events.moveToNext()) {
                assertEquals(3600000L, events.getLong(0));
                assertEquals("Audiência TJPA - 0081234-75.2021.8.14.0301", events.getString(1));
            }
        }
        assertEquals(2, count(CalendarContract.Events.CONTENT_URI,   // in the account's own calendar
                "calendar_id IN (SELECT _id FROM calendars WHERE ownerAccount = account_name)"));
        // 1440 minutes is one day; 6 such reminders are expected across the 2 events.
        assertEquals(6, count(CalendarContract.Reminders.CONTENT_URI, "minutes = 1440"));

        AppTest.openDrawerEntry(activity, 1);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listViewEvent);
        // The default period shows a single group, whose first child is the 9:30 hearing.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        LabelValueBean upcoming = hearing(list);
        assertEquals("9:30", upcoming.getLabel());
        assertEquals("Audiência TJPA - 0081234-75.2021.8.14.0301", upcoming.getValue());

        ((Spinner) activity.findViewById(R.id.spinnerCalendarPeriod)).setSelection(1);
        AppTest.idle();
        // Period index 1 still shows one group, but its hearing is the 10:00 one.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("10:00", hearing(list).getLabel());
        ((Spinner) activity.findViewById(R.id.spinnerCalendarPeriod)).setSelection(2);
        AppTest.idle();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());     // all, latest first
        // Index 2 shows both groups with the latest first, and child 0 of group 0 is 9:30, so the
        // 9:30 hearing is the later of the two.
        assertEquals("9:30", hearing(list).getLabel());

        AppTest.openDrawerEntry(activity, 3);          // the favorites screen's refresh adds nothing
        background.runAll();
        // The counts are unchanged at 2 and 6, so hearings already copied are not inserted again.
        assertEquals(2, count(CalendarContract.Events.CONTENT_URI, null));
        assertEquals(6, count(CalendarContract.Reminders.CONTENT_URI, null));

        // a tap on a hearing opens its lawsuit's detail on the hearings tab
        AppTest.openDrawerEntry(activity, 1);
        // Looked up again because reopening the entry builds a new view.
        list = (ExpandableListView) activity.findViewById(R.id.listViewEvent);
        // With group 0 expanded, flat position 0 is the group row and position 1 is its first
        // child, so this taps the 9:30 hearing.
        list.performItemClick(null, 1, 0);
        AppTest.idle();
        assertEquals(4, ((TabHost) activity.findViewById(R.id.tabHostMain)).getCurrentTab());
        activity.onBackPressed();                       // the visit put the lawsuit in the recents
        AppTest.idle();
        ListView recents = (ListView) activity.findViewById(R.id.listViewRecents);
        // The visited lawsuit is now first among the recents.
        assertEquals(CODE, ((FavoriteLawsuitBean) recents.getAdapter().getItem(0)).getCode());
    }

    /** A hearing stays in the calendar after its lawsuit is unmarked, but is no longer listed. */
    @Test
    public void hearingOfUnmarkedLawsuitIsNotListed() throws Exception {
        MainActivity activity = startWithCalendar();
        markFromSearch(activity);
        background.runAll();

        AppTest.openDrawerEntry(activity, 3);
        tapStar((ListView) activity.findViewById(R.id.listViewFavorites));     // unmarked on the favorites screen
        AppTest.openDrawerEntry(activity, 1);

        // Both events are still in the provider, yet the home list shows no groups.
        assertEquals(2, count(CalendarContract.Events.CONTENT_URI, null));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listViewEvent);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    /** The phone's calendar, the court stand-in, the app started; the user grants its calendar request. */
    private MainActivity startWithCalendar() {
        // Both setup steps come before AppTest.start, so the app started next sees the provider
        // and the paused executor.
        CalendarProviderStandIn.install();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity activity = AppTest.start();
        // The app asks for a permission on start with request code 11; the grant comes after it,
        // as a user's answer would.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        return activity;
    }

    /** Searches the lawsuit by number and marks it favorite from its result row, with the alias dialog. */
    private void markFromSearch(MainActivity activity) throws Exception {
        AppTest.openDrawerEntry(activity, 2);
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText(CODE);
        activity.findViewById(R.id.buttonSearch).performClick();
        // Runs the search service so the result list has the row that tapStar uses.
        AppTest.runStartedServices();
        tapStar((ListView) activity.findViewById(R.id.listViewSearch));
        // Accepts the alias dialog with its suggested text unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.runStartedServices();
    }

    private static void tapStar(ListView list) {
        // getView with a null convertView builds a fresh row for item 0 rather than using a child
        // already shown.
        list.getAdapter().getView(0, null, list).findViewById(R.id.toggleButtonMainFavorite).performClick();
    }

    private static LabelValueBean hearing(ExpandableListView list) {
        return (LabelValueBean) list.getExpandableListAdapter().getChild(0, 0);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static int count(Uri uri, String selection) {
        // Only _id is projected, because just the row count is used; a null selection counts every
        // row, and try-with-resources closes the cursor.
        try (Cursor cursor = resolver().query(uri, new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }
}
