package br.jus.tjpa.androidlawsuit.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.jus.tjpa.androidlawsuit.activity.LoginActivity;
import br.jus.tjpa.androidlawsuit.network.HTTPResponse;
import br.jus.tjpa.androidlawsuit.network.HTTPSynchronous;
import br.jus.tjpa.constants.AuthenticationConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is an implementation of AbstractAccountAuthenticator that
 * obtains auth tokens from the push login service.
 */
public class Authenticator extends AbstractAccountAuthenticator {
	// Authentication Service context
	private final Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options)
			throws NetworkErrorException {
		// Hands control to the login screen instead of creating the account here; the extras tell
		// that activity which account type and token type to create.
		final Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("ACCOUNT_TYPE", accountType);
		intent.putExtra("AUTH_TYPE", authTokenType);
		intent.putExtra("IS_ADDING_ACCOUNT", true);
		// The login activity needs the response object to report its result back to the
		// AccountManager caller once the user finishes.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
				response);
		final Bundle result = new Bundle();
		result.putParcelable(AccountManager.KEY_INTENT, intent);
		// "AUTH_RESULT" is 2 on the add-account path and 1 on the re-prompt path in getAuthToken,
		// so a reader of the bundle can tell the two apart.
		result.putInt("AUTH_RESULT", AuthenticationConstants.AUTH_RESULT_NEW);
		return result;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		throw null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle loginOptions)
			throws NetworkErrorException {

		Bundle result;

		// If the caller requested an authToken type we don't support, then
		// return an error
		if (!authTokenType.equals("Read only")
				&& !authTokenType.equals("Full access")) {
			result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE,
					"invalid authTokenType");
			return result;
		}
		// Extract the username and password from the Account Manager, and ask
		// the server for an appropriate AuthToken.
		final AccountManager am = AccountManager.get(mContext);

		// A cached token is returned as is; the server is asked only when none is stored.
		String authToken = am.peekAuthToken(account, authTokenType);
		// Lets give another try to authenticate the user
		if (TextUtils.isEmpty(authToken)) {
			final String password = am.getPassword(account);
			// With no stored password there is nothing to send, so the flow falls through to the
			// login prompt.
			if (password != null) {

				try {

					// Setting params.
					ArrayList<NameValuePair> nvParams = new ArrayList<NameValuePair>();
					nvParams.add(new BasicNameValuePair("user", account.name));
					nvParams.add(new BasicNameValuePair("pass", password));
					HTTPResponse responseHttp = HTTPSynchronous.requestPost(
							"https://apps.court.example/push-rest/login/", null,
							nvParams);

					// Any status other than 200 is reported as bad credentials, including server
					// errors.
					if (responseHttp.getStatus() != 200) {
						result = new Bundle();
						result.putString(AccountManager.KEY_ERROR_MESSAGE,
								"invalid login or password");
						return result;
					} else {
						// The whole response body is taken as the token.
						authToken = responseHttp.getReponse();
					}

				} catch (final Exception e) {

					e.printStackTrace();
					throw new NetworkErrorException(e);

				}
			}
		}
		// If we get an authToken - we return it
		if (authToken != null && !TextUtils.isEmpty(authToken)) {
			result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		} else {
			// If we get here, then we couldn't obtain a token - so we need to
			// re-prompt the user for their credentials. We do that by creating
			// an intent to display our LoginActivity.
			final Intent intent = new Intent(mContext, LoginActivity.class);
			// The response travels with the intent so the login activity can complete this pending
			// getAuthToken request.
			intent.putExtra(
					AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			intent.putExtra("ACCOUNT_TYPE", account.type);
			intent.putExtra("AUTH_TYPE", authTokenType);
			intent.putExtra("ACCOUNT_NAME", account.name);
			result = new Bundle();
			result.putParcelable(AccountManager.KEY_INTENT, intent);
			result.putInt("AUTH_RESULT", AuthenticationConstants.AUTH_RESULT_TOKEN);
		}
		return result;
	}

	@Override
	public String getAuthTokenLabel(final String authTokenType) {
		if ("Full access".equals(authTokenType)) {
			return "Full access to an push account";
		} else if ("Read only".equals(authTokenType)) {
			return "Read only access to an push account";
		} else {
			// Unknown types still get a label, built by appending " (Label)" to the type name.
			return authTokenType + " (Label)";
		}
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) throws NetworkErrorException {
		// This call is used to query whether the Authenticator supports
		// specific features. We always return false (no) for any queries.
		final Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle loginOptions)
			throws NetworkErrorException {
		throw null;
	}
}
