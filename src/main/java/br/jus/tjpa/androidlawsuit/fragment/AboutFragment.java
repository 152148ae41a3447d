/*
 * Shows the about screen. onCreateView inflates the layout and fills in the app name and the
 * version name taken from ViewUtils. onResume sets the action bar title again each time the
 * fragment returns to the foreground.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

/**
 * Tela sobre: o nome e a versao do aplicativo.
 */
public class AboutFragment extends Fragment {

    public AboutFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // coloca titulo: o mesmo texto da entrada do menu lateral
        AppCompatActivity act = (AppCompatActivity) getActivity();
        // getActivity returns null once the fragment is detached, and getSupportActionBar returns
        // null when the activity has no action bar; in either case no title is set.
        if (act != null && act.getSupportActionBar() != null) {
            String nav[] = getResources().getStringArray(R.array.navigation_drawer_array);
            // Index 5 is the title this screen uses from the drawer array; the length check stops
            // a shorter array from throwing.
            if (nav.length > 5) {
                act.getSupportActionBar().setTitle(nav[5]);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_layout, container, false);

        TextView textViewName = (TextView) rootView.findViewById(R.id.textViewAppNameAbout);
        TextView textViewVersion = (TextView) rootView.findViewById(R.id.textViewAppVersionAbout);

        textViewName.setText(getResources().getString(R.string.app_name));
        textViewVersion.setText(ViewUtils.getAppVersionName(inflater.getContext()));

        return rootView;
    }
}
