/*
 * Builds the main activity under Robolectric with the project's runner and checks its navigation
 * drawer, its first screen and what survives a recreation. Each test builds its own activity. The
 * second test drives it with AppTest helpers and calls AppTest.idle after recreation and after
 * Back, before it reads the fragment manager.
 */
package br.jus.tjpa.androidlawsuit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.fragment.AboutFragment;
import br.jus.tjpa.androidlawsuit.fragment.CalendarFragment;
import br.jus.tjpa.stubs.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /** The drawer holds the header and six entries, and the home screen is shown. */
    @Test
    public void startShowsDrawerAndHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = (ListView) activity.findViewById(R.id.leftDrawer);
        assertEquals(1, drawer.getHeaderViewsCount());
        // The count includes the header, so 1 header plus 6 entries gives 7, and the first entry
        // sits at adapter position 1.
        assertEquals(7, drawer.getAdapter().getCount());
        String[] nav = activity.getResources().getStringArray(R.array.navigation_drawer_array);
        for (int i = 0; i < 6; i++) {
            // Position i + 1 skips the header, so array item 0 is checked against position 1, and
            // so on up to position 6.
            TextView label = (TextView) drawer.getAdapter().getView(i + 1, null, drawer)
                    .findViewById(R.id.textViewTitleDrawerItem);
            assertEquals(nav[i], label.getText().toString());
        }

        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(home instanceof CalendarFragment);
        assertNotNull(activity.findViewById(R.id.listViewEvent));
        assertNotNull(activity.getSupportActionBar());
    }

    /** An activity recreated (a rotation) keeps the screen shown, and Back still leads home. */
    @Test
    public void recreatedActivityKeepsTheScreenShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTest.openDrawerEntry(controller.get(), 6);

        // recreate() destroys the instance and builds a new one from saved state, so
        // controller.get() must be read again here; the old reference points at the destroyed
        // activity.
        controller.recreate();
        AppTest.idle();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof AboutFragment);

        // Back from the restored about screen returning to the calendar shows that the back stack
        // was restored along with the screen.
        activity.onBackPressed();
        AppTest.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof CalendarFragment);
    }
}
