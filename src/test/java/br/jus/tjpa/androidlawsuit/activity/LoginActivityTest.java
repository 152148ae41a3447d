/*
 * Drives the account sign-up and login flow from start to end under Robolectric. Each test starts
 * MainActivity on a reset CourtServer and opens the favorites screen. addAccount then plays the
 * system's part: it binds AuthenticatorService, takes the login Intent the authenticator answers
 * with and starts LoginActivity from it. submit fills in the form and runs the services the button
 * started, so the server's answer has arrived before anything is asserted. The response stub turns
 * the login screen's final bundle into the completion of the pending AccountManager request.
 */
package br.jus.tjpa.androidlawsuit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.authentication.AuthenticatorService;
import br.jus.tjpa.androidlawsuit.fragment.FavoritesFragment;
import br.jus.tjpa.androidlawsuit.utils.MathUtils;
import br.jus.tjpa.stubs.AppTestRunner;
import br.jus.tjpa.stubs.CourtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * The account type the authenticator is registered under; the tests also count accounts by
     * this type.
     */
    private static final String TYPE = "br.jus.tjpa.androidlawsuit";
    /**
     * CourtServer's data already holds this e-mail with the password senha123 and a set of
     * favorites, so it works both for a login and for a refused duplicate sign-up.
     */
    private static final String MARIA = "maria.teste@exemplo.com.br";

    private MainActivity activity;
    private AccountManager accounts;
    /** What the login screen handed back to the AccountManager's request. */
    private Bundle handedBack;

    @Before
    public void openFavorites() {
        activity = AppTest.start();
        accounts = AccountManager.get(activity);
        shadowOf(accounts).addAuthenticator(TYPE); // the manifest's authenticator, as the system lists it
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER"); // the system's
        // Drawer position 3 is the screen with buttonAddAccount, where every test starts.
        AppTest.openDrawerEntry(activity, 3);
    }

    /**
     * The favorites screen's "add account", as the system runs it: AccountManager binds the
     * registered authenticator, asks it to add an account and starts the activity of its answer;
     * the login screen's result completes the AccountManager request.
     */
    private LoginActivity addAccount() throws Exception {
        // The click only raises the AccountManager request; the lines that follow do what the
        // system would do for it.
        activity.findViewById(R.id.buttonAddAccount).performClick();
        // A one-slot array lets the anonymous response hand the Intent out. buildActivity reads it
        // right after addAccount returns, so onResult has to have been called by then.
        final Intent[] login = new Intent[1];
        IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(AuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                .addAccount(new IAccountAuthenticatorResponse.Stub() {
                    @Override public void onResult(Bundle result) {
                        // A result with KEY_INTENT is the authenticator's first answer, naming the
                        // screen to show; any other result is the login screen's final bundle.
                        if (result.containsKey(AccountManager.KEY_INTENT)) {
                            login[0] = result.getParcelable(AccountManager.KEY_INTENT);
                        } else {
                            handedBack = result;
                            // The field is cleared before start is called, so a later addAccount
                            // in the same test does not pick up this request again.
                            Object request = ReflectionHelpers.getStaticField(ShadowAccountManager.class, "pendingAddFuture");
                            ReflectionHelpers.setStaticField(ShadowAccountManager.class, "pendingAddFuture", null);
                            ReflectionHelpers.callInstanceMethod(request, "start");
                        }
                    }
                    @Override public void onRequestContinued() { }
                    @Override public void onError(int code, String message) { }
                }, TYPE, "Full access", null, new Bundle());
        // setup runs create, start and resume, so the form's views exist before submit touches
        // them.
        return Robolectric.buildActivity(LoginActivity.class, login[0]).setup().get();
    }

    /**
     * Pass an empty confirm for a plain login. runStartedServices executes whatever services the
     * button started, so the toasts and finishing state have settled before the caller asserts.
     */
    private static void submit(LoginActivity login, String email, String pass, String confirm) throws Exception {
        ((EditText) login.findViewById(R.id.editTextEmailLogin)).setText(email);
        ((EditText) login.findViewById(R.id.editTextNameLogin)).setText("Usuário Novo");
        ((EditText) login.findViewById(R.id.editTextPasswordLogin)).setText(pass);
        ((EditText) login.findViewById(R.id.editTextPasswordConfirmLogin)).setText(confirm);
        login.findViewById(R.id.buttonSignIn).performClick();
        AppTest.runStartedServices();
    }

    private String buttonText() {
        return ((Button) activity.findViewById(R.id.buttonAddAccount)).getText().toString();
    }

    /**
     * A sign-up makes the account with its token and hands it back; the
     * favorites screen lists it and removes it; a wrong password is refused, the right one makes
     * the account again, and the sync the screen asks for brings the server's favorites.
     */
    @Test
    public void signUpThenLogInMakesTheAccount() throws Exception {
        LoginActivity login = addAccount();
        // Switches the form to sign-up, which is the mode that checks the confirmation field.
        login.findViewById(R.id.textViewNewUser).performClick();
        submit(login, "novo.usuario@exemplo.com.br", "segredo1", "segredo1");
        assertTrue(login.isFinishing());
        Account novo = new Account("novo.usuario@exemplo.com.br", TYPE);
        assertEquals(handedBack.getString(AccountManager.KEY_AUTHTOKEN), accounts.peekAuthToken(novo, "Full access"));
        // The token must be 32 lowercase hex digits, the same shape md5 produces.
        assertTrue(handedBack.getString(AccountManager.KEY_AUTHTOKEN).matches("[0-9a-f]{32}"));
        // The account stores the MD5 of the typed password, not the plain text.
        assertEquals(MathUtils.md5("segredo1"), accounts.getPassword(novo));
        // Delivers the account change to the favorites screen before its button text is read.
        AppTest.idle();
        assertEquals("novo.usuario@exemplo.com.br", buttonText());

        // With an account present, the button asks whether to remove it, and the dialog's positive
        // button confirms the removal.
        activity.findViewById(R.id.buttonAddAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals(0, accounts.getAccountsByType(TYPE).length);
        assertEquals(activity.getString(R.string.default_text_button_add_account), buttonText());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // With no account left, onRefresh must end the refresh at once, which the isRefreshing
        // check confirms.
        refresh.setRefreshing(true); // a pull, as the layout hands it to the screen
        ((FavoritesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContent)).onRefresh();
        assertFalse(refresh.isRefreshing());

        login = addAccount();
        // A wrong password leaves the same login screen open with the invalid-credentials toast,
        // and that screen then accepts the correct password.
        submit(login, MARIA, "senha errada", "");
        assertEquals(activity.getString(R.string.message_email_or_pass_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        submit(login, MARIA, "senha123", "");
        assertTrue(login.isFinishing());
        AppTest.idle();
        assertEquals(MARIA, buttonText());
        // Logging in made the screen request a sync; running it must fill the list with exactly
        // the server's favorites for this e-mail.
        AppTest.runRequestedSync(accounts.getAccountsByType(TYPE)[0]);
        ListView favorites = (ListView) activity.findViewById(R.id.listViewFavorites);
        assertEquals(CourtServer.favorites(MARIA).size(), favorites.getAdapter().getCount());
    }

    /** Refusals: an invalid e-mail, unequal passwords and an e-mail already signed up. */
    @Test
    public void refusalsShowTheirMessages() throws Exception {
        LoginActivity login = addAccount();
        login.findViewById(R.id.textViewNewUser).performClick();
        // A refusal leaves the screen open, so one sign-up form serves all three cases.
        submit(login, "maria.teste@", "segredo1", "segredo1");
        assertEquals(activity.getString(R.string.message_invalid_email), ShadowToast.getTextOfLatestToast());
        submit(login, "novo.usuario@exemplo.com.br", "segredo1", "segredo2");
        assertEquals(activity.getString(R.string.message_pass_does_not_match), ShadowToast.getTextOfLatestToast());
        // The e-mail already exists on the server, so this sign-up is refused as a duplicate.
        submit(login, MARIA, "segredo1", "segredo1");
        assertEquals(activity.getString(R.string.message_duplicated_user), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // None of the three refusals creates an account.
        assertEquals(0, accounts.getAccountsByType(TYPE).length);
    }
}
