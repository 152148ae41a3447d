/*
 * Opens the settings and about screens through the drawer and checks what they write or show. The
 * help switch is checked through the four tutorial flags in the default SharedPreferences. The
 * about screen's texts are compared with the app name and the package's versionName.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.stubs.AppTestRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SettingsFragmentTest {

    private static boolean[] tutorialFlags(SharedPreferences prefs) {
        // An absent key reads as true, so a flag never written counts as set.
        boolean[] flags = new boolean[4];
        for (int i = 0; i < 4; i++) {
            flags[i] = prefs.getBoolean("PREFERENCE_TUTORIAL_" + (i + 1), true);
        }
        return flags;
    }

    /** Switching help off clears the four tutorial flags, switching it on sets them again. */
    @Test
    public void helpSwitchSetsTheFourTutorialFlags() throws Exception {
        MainActivity activity = AppTest.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Drawer entry 5 opens the settings.
        AppTest.openDrawerEntry(activity, 5);
        System.gc(); // SharedPreferences holds its listeners weakly

        // The first click turns help off, and the second turns it back on.
        AppTest.clickPreference(activity, R.string.preference_title_help);
        assertFalse(prefs.getBoolean("PREFERENCE_TITLE_HELP", true));
        assertEquals("[false, false, false, false]", Arrays.toString(tutorialFlags(prefs)));

        AppTest.clickPreference(activity, R.string.preference_title_help);
        assertEquals("[true, true, true, true]", Arrays.toString(tutorialFlags(prefs)));
    }

    /** The about screen shows the app's name and the manifest's version. */
    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        MainActivity activity = AppTest.start();
        // Drawer entry 6 opens the about screen.
        AppTest.openDrawerEntry(activity, 6);

        // The expected version comes from the package manager, not from a fixed string.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("Processos", ((TextView) activity.findViewById(R.id.textViewAppNameAbout)).getText().toString());
        assertEquals(version, ((TextView) activity.findViewById(R.id.textViewAppVersionAbout)).getText().toString());
    }
}
