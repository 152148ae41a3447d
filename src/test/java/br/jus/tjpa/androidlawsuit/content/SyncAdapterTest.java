/*
 * Checks favorite syncing between the device and CourtServer for a signed-in account. Setup adds
 * an account of the app's type and stores a token, got by calling AuthenticatorService through the
 * same binder interface the system uses. The tests mark or unmark favorites through the UI, run
 * the sync with AppTest.runRequestedSync, then compare CourtServer.favorites(USER) with the local
 * favorites read through LocalParser. The second test calls CourtServer.reset, so the token stored
 * in setup no longer matches anything on the server.
 */
package br.jus.tjpa.androidlawsuit.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.authentication.AuthenticatorService;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.MathUtils;
import br.jus.tjpa.stubs.AppTestRunner;
import br.jus.tjpa.stubs.CourtServer;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SyncAdapterTest {

    /**
     * The same name keys both the device account and CourtServer.favorites, so both sides refer to
     * one user.
     */
    private static final String USER = "maria.teste@exemplo.com.br";

    private MainActivity activity;
    private AccountManager accounts;
    private Account account;

    /** The seeded user's account on the device, its token got as the system gets it. */
    @Before
    public void signIn() throws Exception {
        activity = AppTest.start();
        accounts = AccountManager.get(activity);
        // The type must match the one that getAccountsByType queries in the first test, or the
        // removal check there would pass vacuously.
        account = new Account(USER, "br.jus.tjpa.androidlawsuit");
        // The stored password is the MathUtils.md5 digest rather than the plain text; the second
        // test gets its renewed token with this password after the cached token is gone.
        accounts.addAccountExplicitly(account, MathUtils.md5("senha123"), null);
        // Putting the token straight into the AccountManager cache lets peekAuthToken find it;
        // this must follow addAccountExplicitly, because authenticatorToken() uses the account.
        accounts.setAuthToken(account, "Full access", authenticatorToken().getString(AccountManager.KEY_AUTHTOKEN));
    }

    /** What the registered authenticator answers the system's getAuthToken for the account. */
    private Bundle authenticatorToken() throws Exception {
        // The one-slot array lets the anonymous callback pass its result out. If onResult has not
        // run when getAuthToken returns, answer[0] stays null and the caller's getString throws a
        // NullPointerException.
        final Bundle[] answer = new Bundle[1];
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER"); // the system's
        // onBind with the authenticator action returns the authenticator's binder; asInterface
        // wraps it, so getAuthToken enters through the same call the system makes.
        IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(AuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                .getAuthToken(new IAccountAuthenticatorResponse.Stub() {
                    @Override public void onResult(Bundle result) { answer[0] = result; }
                    @Override public void onRequestContinued() { }
                    // Errors are ignored, so a failing authenticator shows up only as a null
                    // answer.
                    @Override public void onError(int code, String message) { }
                }, account, "Full access", new Bundle());
        return answer[0];
    }

    private Map<String, String> localFavorites() {
        Map<String, String> favorites = new TreeMap<>();
        // Keyed by code: a code listed twice keeps only its later alias, and the TreeMap compares
        // equal to the other TreeMaps in the assertions whatever the read order.
        for (FavoriteLawsuitBean f : new LocalParser(activity).getFavoritedFromFavorites()) {
            favorites.put(f.getCode(), f.getAlias());
        }
        return favorites;
    }

    /** Two marked, one unmarked, then the favorites screen's sync: server and device agree. */
    @Test
    public void markUnmarkAndSyncAgreeWithServer() throws Exception {
        AppTest.openDrawerEntry(activity, 2);
        String[] ufs = activity.getResources().getStringArray(R.array.uf_value_array);
        ((Spinner) activity.findViewById(R.id.spinnerSearchType)).setSelection(2);
        // Idle after changing the search type, so the spinnerSearchOAB set next is the one in
        // place.
        AppTest.idle();
        ((Spinner) activity.findViewById(R.id.spinnerSearchOAB)).setSelection(Arrays.asList(ufs).indexOf("PA"));
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("12345");
        activity.findViewById(R.id.buttonSearch).performClick();
        // The search runs in a started service, so the result list is empty until this runs.
        AppTest.runStartedServices();

        ListView list = (ListView) activity.findViewById(R.id.listViewSearch);
        String[] codes = new String[2];
        // For each of the first two rows: keep its code, tap its star, type an alias into the
        // dialog, confirm, and run the services that were started.
        for (int row = 0; row < 2; row++) {
            codes[row] = ((FavoriteLawsuitBean) list.getAdapter().getItem(row)).getCode();
            list.getAdapter().getView(row, null, list).findViewById(R.id.toggleButtonMainFavorite).performClick();
            AlertDialog alias = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(alias).getView()).setText("Caso " + row + ", urgente");
            alias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTest.runStartedServices();
        }
        // Tapping row 0's star again unmarks the first lawsuit; no dialog is answered here.
        list.getAdapter().getView(0, null, list).findViewById(R.id.toggleButtonMainFavorite).performClick();
        AppTest.runStartedServices();

        // Expected is the server's list before the sync with this test's changes applied: codes[0]
        // removed and codes[1] added with its alias. Whatever else the server held for USER stays,
        // so the sync must have pushed both changes and nothing more.
        Map<String, String> expected = new TreeMap<>(CourtServer.favorites(USER));
        expected.remove(codes[0]);
        expected.put(codes[1], "Caso 1, urgente");
        AppTest.runRequestedSync(account);
        assertEquals(expected, new TreeMap<>(CourtServer.favorites(USER)));
        // The device matching the same map shows that any other server favorites were pulled down
        // as well.
        assertEquals(expected, localFavorites());

        AppTest.openDrawerEntry(activity, 3);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // Opening the favorites screen (entry 3) leaves the spinner on until the requested sync is
        // run.
        assertTrue(refresh.isRefreshing());
        AppTest.runRequestedSync(account);
        assertFalse(refresh.isRefreshing());
        ListView favorites = (ListView) activity.findViewById(R.id.listViewFavorites);
        assertEquals(expected.size(), favorites.getAdapter().getCount());
        // After a completed sync, no local favorite is still flagged for sync.
        for (FavoriteLawsuitBean f : new LocalParser(activity).getAllFromFavorites()) {
            assertFalse(f.isNeedsSync());
        }

        // With an account present, this button's dialog removes it; once confirmed, no account of
        // the type remains and every local favorite is flagged for sync again.
        activity.findViewById(R.id.buttonAddAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals(0, accounts.getAccountsByType("br.jus.tjpa.androidlawsuit").length);
        for (FavoriteLawsuitBean f : new LocalParser(activity).getAllFromFavorites()) {
            assertTrue(f.isNeedsSync());
        }
    }

    /** On a 401, a token the server no longer knows is dropped; the password then gets a new one. */
    @Test
    public void refusedTokenIsInvalidatedAndRenewedWithPassword() throws Exception {
        // The token set in signIn, kept so it can be compared with the renewed one.
        String stale = accounts.peekAuthToken(account, "Full access");
        CourtServer.reset();
        AppTest.openDrawerEntry(activity, 3);
        AppTest.runRequestedSync(account);

        // The refused sync cleared the cached token and still stopped the spinner.
        assertNull(accounts.peekAuthToken(account, "Full access"));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
        String renewed = authenticatorToken().getString(AccountManager.KEY_AUTHTOKEN);
        assertNotEquals(stale, renewed);
        // The renewed token must be exactly 32 lowercase hexadecimal characters.
        assertTrue(renewed.matches("[0-9a-f]{32}"));
    }
}
