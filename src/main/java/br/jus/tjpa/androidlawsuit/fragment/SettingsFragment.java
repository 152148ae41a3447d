/*
 * Shows the preferences screen from R.xml.preferences and, when the help preference changes,
 * copies its value onto the four tutorial flags. Turning help on therefore makes each tutorial,
 * including the search screen's PREFERENCE_TUTORIAL_3, show again on its next visit.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceFragmentCompat;

import br.jus.tjpa.androidlawsuit.R;

public class SettingsFragment extends PreferenceFragmentCompat
{
    // SharedPreferences holds its listeners weakly: the fragment keeps this one alive.
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {
        addPreferencesFromResource(R.xml.preferences);

        listener = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
            {
                // The new value is read with default true, and all four flags are committed in one
                // edit.
                if (key.equals("PREFERENCE_TITLE_HELP"))
                {
                    boolean  tutorialEnabled = sharedPreferences.getBoolean(key, true);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("PREFERENCE_TUTORIAL_1", tutorialEnabled);
                    editor.putBoolean("PREFERENCE_TUTORIAL_2", tutorialEnabled);
                    editor.putBoolean("PREFERENCE_TUTORIAL_3", tutorialEnabled);
                    editor.putBoolean("PREFERENCE_TUTORIAL_4", tutorialEnabled);
                    editor.commit();
                }
            }
        };

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
}
