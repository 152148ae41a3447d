/*
 * Hosts the app's screens in one content area and switches between them from a navigation drawer.
 * onCreate builds the drawer list (a header plus six icon entries), wires the drawer toggle,
 * starts push registration when Play services are available, and shows the calendar first. Drawer
 * clicks go through selectItem, which replaces the content fragment and, for every entry except
 * the calendar, pushes a back-stack entry. The back-stack depth decides the toolbar icon (drawer
 * indicator or up arrow) and what back and home do. onResume, fed by onNewIntent, opens a lawsuit
 * detail through openSearchDetail when the current intent asks for it.
 */
package br.jus.tjpa.androidlawsuit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.TextIconAdapter;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.TitleIconBean;
import br.jus.tjpa.androidlawsuit.fragment.AboutFragment;
import br.jus.tjpa.androidlawsuit.fragment.CalendarFragment;
import br.jus.tjpa.androidlawsuit.fragment.DepositSearchFragment;
import br.jus.tjpa.androidlawsuit.fragment.FavoritesFragment;
import br.jus.tjpa.androidlawsuit.fragment.SearchDetailMainFragment;
import br.jus.tjpa.androidlawsuit.fragment.SearchListFragment;
import br.jus.tjpa.androidlawsuit.fragment.SettingsFragment;
import br.jus.tjpa.androidlawsuit.gcm.GCMRegistrationIntentService;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.GeneralConstants;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MainActivity extends AppCompatActivity {

    /**
     * Tag for the log line written when Play services cannot be used on this device.
     */
    private static final String LOCAL_TAG = "MAIN_ACTIVITY";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    /**
     * Application context, set in onCreate and used only for the Play services availability check.
     */
    private Context context;

    /**
     * Refreshed on each resume from the current intent's OPEN_IN_SEARCH_FRAGMENT extra.
     */
    public boolean openInSearch = false;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getApplicationContext();

        // With false, the defaults from the preferences resource are applied only if they have not
        // been applied before, so user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.main_layout);

        // Created here but only registered between onResume and onPause, listening for the local
        // REGISTRATION_COMPLETE broadcast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                sharedPreferences.getBoolean("SENT_TOKEN_TO_SERVER", false);
            }
        };

        // Registration starts only when checkPlayServices returns true; otherwise the user may
        // instead see the Play services error dialog.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, GCMRegistrationIntentService.class);
            startService(intent);
        }

        ArrayList<TitleIconBean> mTitles = new ArrayList<>();
        String nav[] = getResources().getStringArray(R.array.navigation_drawer_array);

        // List order must match selectItem: with the header at list position 0, nav[0] sits at
        // position 1 (calendar) and nav[5] at position 6 (about). The string array needs at least
        // six entries or these lookups throw.
        mTitles.add(new TitleIconBean(nav[0], getResources().getDrawable(R.drawable.ic_action_go_to_today)));
        mTitles.add(new TitleIconBean(nav[1], getResources().getDrawable(R.drawable.ic_action_search)));
        mTitles.add(new TitleIconBean(nav[2], getResources().getDrawable(R.drawable.ic_action_important)));
        mTitles.add(new TitleIconBean(nav[3], getResources().getDrawable(R.drawable.icon_deposit)));
        mTitles.add(new TitleIconBean(nav[4], getResources().getDrawable(R.drawable.ic_action_settings)));
        mTitles.add(new TitleIconBean(nav[5], getResources().getDrawable(R.drawable.ic_action_about)));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.leftDrawer);

        View header = getLayoutInflater().inflate(R.layout.header_drawer, null);
        // The header is added before setAdapter, which older platform versions require, and it
        // takes position 0, so the entries start at position 1.
        mDrawerList.addHeaderView(header);
        mDrawerList.setAdapter(new TextIconAdapter(this, mTitles));

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                boolean tutorial_2 = sharedPref.getBoolean("PREFERENCE_TUTORIAL_2", true);
                // getChildCount counts only the rows currently laid out, and child 0 is the
                // header, so children 2, 3 and 4 are the second, third and fourth entries. At
                // least five children are needed for index 4 to exist; if fewer are shown, the
                // flag stays true and the tutorial waits for a later opening.
                if (tutorial_2 && mDrawerList != null && mDrawerList.getChildCount() >= 5) {
                    ShowcaseConfig config = new ShowcaseConfig();

                    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(MainActivity.this);
                    sequence.setConfig(config);
                    sequence.addSequenceItem(mDrawerList.getChildAt(2), getResources().getString(R.string.message_tutorial_4), getResources().getString(R.string.message_got_it));
                    sequence.addSequenceItem(mDrawerList.getChildAt(3), getResources().getString(R.string.message_tutorial_5), getResources().getString(R.string.message_got_it));
                    sequence.addSequenceItem(mDrawerList.getChildAt(4), getResources().getString(R.string.message_tutorial_6), getResources().getString(R.string.message_got_it));

                    // The flag is cleared and committed before the sequence starts, so the
                    // tutorial runs once even if it is interrupted.
                    SharedPreferences.Editor edit = sharedPref.edit();
                    edit.putBoolean("PREFERENCE_TUTORIAL_2", false);
                    edit.commit();

                    sequence.start();
                }
            }
        };

        // Using the toggle as the listener keeps the toolbar icon in step with the drawer's open
        // and closed state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the header row and is passed on unchanged, so a header tap
                // arrives as 0.
                selectItem(position);
            }
        });

        // Enabling the home button routes its taps to onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // Any screen above the calendar swaps the drawer icon for an up arrow; at depth
                // zero the drawer icon comes back.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    mDrawerToggle.setDrawerIndicatorEnabled(false);
                } else {
                    mDrawerToggle.setDrawerIndicatorEnabled(true);
                }
            }
        });

        // Position 1 is the first entry under the header view, so the calendar opens as the start
        // screen. It is never added to the back stack, which makes it the screen the app exits
        // from. A recreated activity keeps the screens its fragment manager restored.
        if (savedInstanceState == null)
            selectItem(1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Synced after the activity state is restored so the indicator matches whether the drawer
        // is open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the next onResume read this new intent's extras
        // instead of the launching ones.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("REGISTRATION_COMPLETE"));

        // This runs on every resume, so whatever intent is current decides whether the detail
        // screen is opened; the flag is cleared once used, so later resumes keep the current screen.
        openInSearch = getIntent().getBooleanExtra("OPEN_IN_SEARCH_FRAGMENT", false);
        // The flag alone does nothing; a favorite lawsuit extra must also be present.
        FavoriteLawsuitBean favorite = getIntent().getParcelableExtra("FAVORITE_LAWSUIT_EXTRA");
        if (openInSearch && favorite != null) {
            openSearchDetail(favorite);
            getIntent().removeExtra("OPEN_IN_SEARCH_FRAGMENT");
        }
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume so the receiver never stays registered while
        // the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs the new configuration to redraw its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The toggle claims the home tap only while the drawer indicator is shown. Otherwise, for
        // example a home tap on the up arrow, one back-stack entry is popped; this also happens
        // for any other menu item while the stack is non-empty.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            handled = true;
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ViewUtils.hideKeyboard(this);
                getSupportFragmentManager().popBackStack();
            }

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The default menu is kept; the home button is the only action handled here.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Swaps the content for a drawer position. For example, calendar then search then favorites
     * leaves two back-stack entries, so back returns to search and then to the calendar. Position
     * 0 (the header) or anything above 6 changes no screen but still checks that row and closes
     * the drawer.
     */
    private void selectItem(int position) {
        Fragment fragment;
        FragmentTransaction transaction;

        switch (position) {
            case 1:
                // The calendar is committed without addToBackStack, so it stays the bottom screen
                // that back exits from.
                fragment = new CalendarFragment();

                Bundle bundle = new Bundle();
                // Both the calendar and favorites screens receive NEEDS_UPDATE_FAVORITES set to
                // true.
                bundle.putBoolean("NEEDS_UPDATE_FAVORITES", true);
                fragment.setArguments(bundle);

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContent, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

                break;

            case 2:
                fragment = new SearchListFragment();

                bundle = new Bundle();
                fragment.setArguments(bundle);

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContent, fragment);
                transaction.addToBackStack("search");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

                break;

            case 3:
                fragment = new FavoritesFragment();

                bundle = new Bundle();
                bundle.putBoolean("NEEDS_UPDATE_FAVORITES", true);
                fragment.setArguments(bundle);

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContent, fragment);
                transaction.addToBackStack("favorites");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

                break;

            // Deposit, settings and about are created without arguments.
            case 4:
                fragment = new DepositSearchFragment();

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContent, fragment);
                transaction.addToBackStack("deposit");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

                break;

            case 5:
                fragment = new SettingsFragment();

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContent, fragment);
                transaction.addToBackStack("settings");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

                break;

            case 6:
                fragment = new AboutFragment();

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContent, fragment);
                transaction.addToBackStack("about");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

                break;

            default:
                break;
        }

        // Runs for every position, so the drawer highlight follows the last tap.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void onBackPressed() {
        // Each back press removes one screen; with nothing stacked, the default behaviour leaves
        // the activity from the calendar.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ViewUtils.hideKeyboard(this);
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The pop is queued before the replace, so the topmost stacked screen is removed first. For
     * example, calendar then favorites then detail pops favorites back to the calendar, then puts
     * the detail over it, and one back press returns to the calendar. With an empty stack nothing
     * is popped and the detail goes straight over the current screen.
     */
    public void openSearchDetail(FavoriteLawsuitBean f) {
        getSupportFragmentManager().popBackStack();

        Fragment fragment = new SearchDetailMainFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("FAVORITE_LAWSUIT_EXTRA", f);
        // The detail builds its general tab afresh for this lawsuit.
        arguments.putInt("FRAGMENT_SEARCH_MODE", GeneralConstants.FRAGMENT_SEARCH_MODE_GENERAL);
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The detail is tagged and named detailSearch and is a single back-stack entry.
        fragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment, "detailSearch")
                .addToBackStack("detailSearch").commit();

    }

    /**
     * Returns true only when availability is SUCCESS.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable problems get the platform's error dialog; other results are only logged.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                try{
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }catch (Exception e){

                }
            } else {
                Log.i(LOCAL_TAG, "This device is not supported.");
            }
            // Any result other than SUCCESS, recoverable or not, returns false, so the
            // registration service is not started.
            return false;
        }
        return true;
    }

}
