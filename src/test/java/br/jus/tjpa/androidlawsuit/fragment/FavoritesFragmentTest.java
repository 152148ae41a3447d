/*
 * Covers the favorites screen, opened as drawer entry 3. Lawsuits are marked favorite from a
 * search result row or from the detail header, each time through an alias dialog, then listed,
 * sorted, opened and unmarked. Other tests check the screen's sync spinner and sync-status
 * receiver with an account, with no network, and after the account is removed. Helpers open
 * screens through AppTest and run started services before lists are read. LocalParser seeds
 * favorites directly and checks whether a code is still stored as a favorite.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.stubs.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class FavoritesFragmentTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        activity = AppTest.start();
    }

    /** Searches the main lawsuit by number: its row is the only one of the result list. */
    private ListView searchMainLawsuit() throws Exception {
        AppTest.openDrawerEntry(activity, 2);
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("00812347520218140301");
        activity.findViewById(R.id.buttonSearch).performClick();
        // The search runs in a started service; the list is empty until it runs.
        AppTest.runStartedServices();
        return (ListView) activity.findViewById(R.id.listViewSearch);
    }

    private ListView favoritesScreen() throws Exception {
        AppTest.openDrawerEntry(activity, 3);
        // Services started when the screen opens are run before the list is returned, so it
        // reflects the stored favorites.
        AppTest.runStartedServices();
        return (ListView) activity.findViewById(R.id.listViewFavorites);
    }

    /** The alias dialog that a favorite toggle opened: checks its suggestion, types the alias, Ok. */
    private void giveAlias(String suggested, String alias) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        // The suggestion depends on where the toggle was tapped: the tests expect one text from
        // the detail header, and "Processo " plus the code from a result row.
        assertEquals(suggested, input.getText().toString());
        input.setText(alias);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.runStartedServices();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View shown(ListView list, int position) {
        // getChildAt counts only attached children, starting at the first visible row, so the
        // adapter position is shifted by getFirstVisiblePosition; a row that is off screen gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Marked with an alias from the detail header, listed on the favorites screen, opened, unmarked. */
    @Test
    public void favoriteMarkedFromDetailHeaderIsListedOpenedAndUnmarked() throws Exception {
        searchMainLawsuit().performItemClick(null, 0, 0);
        // The detail is filled by a started service, so the star is read only after it runs.
        AppTest.runStartedServices();
        View star = activity.findViewById(R.id.imageButtonFavoriteSearchDetail);
        assertFalse(star.isSelected());
        star.performClick();
        giveAlias("Processo Procedimento Comum Cível", "Ação contra o banco");
        assertTrue(star.isSelected());

        ListView favorites = favoritesScreen();
        assertEquals(1, favorites.getAdapter().getCount());
        // The row shows the code with separators in its title and the alias in its detail line.
        assertEquals("0081234-75.2021.8.14.0301", text(shown(favorites, 0), R.id.textViewMainFavorite));
        assertEquals("Ação contra o banco", text(shown(favorites, 0), R.id.textViewDetailFavorite));

        favorites.performItemClick(shown(favorites, 0), 0, 0);
        AppTest.runStartedServices();
        assertEquals("0081234-75.2021.8.14.0301",
                ((TextView) activity.findViewById(R.id.textViewTitleSearchDetail)).getText().toString());
        assertEquals(23, ((ListView) activity.findViewById(R.id.listViewGeneralSearchDetail)).getAdapter().getCount());
        star = activity.findViewById(R.id.imageButtonFavoriteSearchDetail);
        assertTrue(star.isSelected());
        star.performClick();
        // Unmarking from the header answers no dialog and takes effect at once; the favorites
        // screen then lists nothing.
        assertFalse(star.isSelected());

        assertEquals(0, favoritesScreen().getAdapter().getCount());
    }

    /** The row toggle marks from the result list and unmarks from the favorites list. */
    @Test
    public void rowToggleMarksFromResultsAndUnmarksFromFavorites() throws Exception {
        View toggle = shown(searchMainLawsuit(), 0).findViewById(R.id.toggleButtonMainFavorite);
        toggle.performClick();
        giveAlias("Processo 00812347520218140301", "Meu processo");
        assertTrue(toggle.isSelected());

        ListView favorites = favoritesScreen();
        assertEquals("Meu processo", text(shown(favorites, 0), R.id.textViewDetailFavorite));
        // A view from the favorites list, with its toggle already selected because the lawsuit is
        // stored as a favorite.
        toggle = shown(favorites, 0).findViewById(R.id.toggleButtonMainFavorite);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        assertFalse(toggle.isSelected());
        // LocalParser confirms that the unmarking reached storage, not just the toggle's state.
        assertFalse(new LocalParser(activity).isLawsuitFavorite("00812347520218140301"));
    }

    /** The spinner sorts the favorites by code, by unit or by alias (pt-BR order). */
    @Test
    public void spinnerSortsByCodeUnitAndAlias() throws Exception {
        LocalParser parser = new LocalParser(activity);
        // Seeding through LocalParser skips the search; the codes, units and aliases are chosen so
        // each sort order differs.
        parser.insertOnFavorites(favorite("00812347520218140301", "3ª Vara Cível e Empresarial da Capital", "casa"));
        parser.insertOnFavorites(favorite("00077314620208140401", "Vara Única de Nova Esperança do Norte", "Banco"));
        parser.insertOnFavorites(favorite("00533908220238140301", "7ª Vara Cível e Empresarial da Capital", "álvaro"));
        ListView favorites = favoritesScreen();
        Spinner sort = (Spinner) activity.findViewById(R.id.spinnerSortList);

        // Index 0 sorts by code ascending: 0007… before 0053… before 0081….
        assertEquals("00077314620208140401 00533908220238140301 00812347520218140301", codes(favorites));
        sort.setSelection(1);
        // setSelection delivers onItemSelected later, so idle runs it before the codes are read.
        AppTest.idle();
        // Sorting by unit puts "3ª…" before "7ª…" before "Vara…", giving 0081…, 0053…, 0007….
        assertEquals("00812347520218140301 00533908220238140301 00077314620208140401", codes(favorites));
        sort.setSelection(2);
        AppTest.idle();
        // Sorting by alias gives álvaro, Banco, casa, which ignores case and accents; plain
        // String.compareTo would give Banco, casa, álvaro instead.
        assertEquals("00533908220238140301 00077314620208140401 00812347520218140301", codes(favorites));
    }

    private static FavoriteLawsuitBean favorite(String code, String unit, String alias) {
        FavoriteLawsuitBean f = new FavoriteLawsuitBean();
        f.setCode(code);
        f.setUnit(unit);
        f.setAlias(alias);
        return f;
    }

    private static String codes(ListView list) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the codes with single spaces in adapter order, covering every item, not only
            // the rows on screen.
            codes.append(i == 0 ? "" : " ").append(((FavoriteLawsuitBean) list.getAdapter().getItem(i)).getCode());
        }
        return codes.toString();
    }

    /** A detail opened from the favorites and Back leave one sync-status receiver, not two. */
    @Test
    public void backFromDetailKeepsOneSyncReceiver() throws Exception {
        new LocalParser(activity).insertOnFavorites(favorite("00812347520218140301", "3ª Vara Cível e Empresarial da Capital", "casa"));
        ListView favorites = favoritesScreen();
        favorites.performItemClick(shown(favorites, 0), 0, 0);
        AppTest.runStartedServices();
        activity.onBackPressed();
        AppTest.runStartedServices();
        // Counts the receivers registered for the intentpushsync action after the round trip;
        // exactly one must match.
        assertEquals(1, shadowOf(activity.getApplication())
                .getReceiversForIntent(new Intent("br.jus.tjpa.androidlawsuit.intentpushsync")).size());
    }

    /** Offline: with an account but no network, the screen's refresh and a pull stop the spinner. */
    @Test
    public void offlineRefreshWithAccountStopsTheSpinner() throws Exception {
        // The account is added with a null password and no token.
        AccountManager.get(activity).addAccountExplicitly(new Account("maria.teste@exemplo.com.br", "br.jus.tjpa.androidlawsuit"), null, null);
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        favoritesScreen();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // Opening the screen offline does not leave the spinner on.
        assertFalse(refresh.isRefreshing());
        refresh.setRefreshing(true); // a pull, as the layout hands it to the screen
        ((FavoritesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContent)).onRefresh();
        // With no network, onRefresh turns the spinner off itself instead of waiting for a sync.
        assertFalse(refresh.isRefreshing());
    }

    /** Once the account is removed, coming back to the favorites screen starts no sync spinner. */
    @Test
    public void removedAccountIsNotRefreshedOnReturn() throws Exception {
        AccountManager.get(activity).addAccountExplicitly(new Account("maria.teste@exemplo.com.br", "br.jus.tjpa.androidlawsuit"), null, null);
        favoritesScreen();
        // With an account present, this button's dialog removes it; the positive button confirms.
        activity.findViewById(R.id.buttonAddAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        // Opening entry 6 and then going Back returns to the favorites screen, now with no
        // account.
        AppTest.openDrawerEntry(activity, 6);
        activity.onBackPressed();
        AppTest.runStartedServices();
        // The returning screen must not turn the spinner on, since without an account no sync runs
        // to turn it off.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }
}
