/*
 * Drives a sign-in screen with three modes: log in, sign up and password recovery. The modes share
 * one form and one submit button. On submit, the handler checks the e-mail and builds a parameter
 * list and URL for the current mode. It then registers an HTTPReceiver, disables the form and
 * starts HTTPServiceHandler with the request. The receiver unregisters itself, re-enables the form
 * and packs the reply, together with values captured at submit time, into an intent for
 * finishLogin. finishLogin turns status codes into messages or, on success, stores the account,
 * password and token in AccountManager and finishes with RESULT_OK.
 */
package br.jus.tjpa.androidlawsuit.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.network.HTTPServiceHandler;
import br.jus.tjpa.androidlawsuit.utils.MathUtils;
import br.jus.tjpa.androidlawsuit.utils.ParceableParam;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.CustomAnimation;

import java.util.ArrayList;

public class LoginActivity extends AccountAuthenticatorActivity{
	//Error message that can be returned to AccountManager
	public static final String KEY_ERROR_MESSAGE = "ERR_MSG";
	

	private final String LOCAL_TAG = "TJPA_LAWSUIT_LOGIN_ACTIVITY";
	
	private EditText editTextEmail;
	private EditText editTextName;
	private EditText editTextPass;
	private EditText editTextPassConfirm;
	
	private TextView textViewNewUser;
	private TextView textViewForgotPass;
	
	private Button buttonSignin;
	
	/**
	 * Filled from the form on each submit and read later by HTTPReceiver, which builds its result
	 * from these fields rather than from the reply.
	 */
	private String userEmail = "";
	private String userPass = "";
	private String userName = "";
	private String userPassConfirm = "";

	private String accountType = "";
	
	private AccountManager mAccountManager;
	private String mAuthTokenType;

	//Modes
	private final int MODE_LOGIN = 0;
	private final int MODE_SIGNUP = 1;
	private final int MODE_FORGOT = 2;

	/**
	 * Picks the endpoint, parameters and sub_action on submit; only the two text-view click
	 * handlers change it.
	 */
	private int mode = MODE_LOGIN;

	/**
	 * A new instance replaces this one on every submit; each instance unregisters itself on its
	 * first broadcast.
	 */
	private HTTPReceiver receiver;


	@Override
	protected void onResume(){
		// Re-enables the form and clears the button spinner each time the activity comes to the
		// foreground, including right after creation.
		configureViews(true);
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle icicle){
		super.onCreate(icicle);

		setContentView(R.layout.login_layout);

		this.editTextName = (EditText) findViewById(R.id.editTextNameLogin);
		this.editTextEmail = (EditText) findViewById(R.id.editTextEmailLogin);
		this.editTextPass = (EditText) findViewById(R.id.editTextPasswordLogin);
		this.editTextPassConfirm = (EditText) findViewById(R.id.editTextPasswordConfirmLogin);
		this.textViewNewUser = (TextView) findViewById(R.id.textViewNewUser);
		this.textViewForgotPass = (TextView) findViewById(R.id.textViewForgotPass);
		this.buttonSignin = (Button) findViewById(R.id.buttonSignIn);

		this.mAccountManager = AccountManager.get(getBaseContext());

		// Both extras are optional: a given account name pre-fills the e-mail field, and a missing
		// auth type falls back to "Full access", the type later passed to setAuthToken.
		String accountName = getIntent().getStringExtra("ACCOUNT_NAME");
		mAuthTokenType = getIntent().getStringExtra("AUTH_TYPE");
		if(mAuthTokenType == null)
			mAuthTokenType = "Full access";

		if (accountName != null)
			editTextEmail.setText(accountName);

		this.textViewNewUser.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles between login and sign-up; a click in forgot mode also reaches the else
				// branch and returns to login.
				if(mode == MODE_LOGIN){
					mode = MODE_SIGNUP;
					textViewNewUser.setText(getResources().getString(R.string.text_view_already_user));
					buttonSignin.setText(getResources().getString(R.string.text_button_register));
					CustomAnimation.animateGone(false,editTextName,getApplicationContext());
					CustomAnimation.animateGone(false,editTextPass,getApplicationContext());
					CustomAnimation.animateGone(false,editTextPassConfirm,getApplicationContext());
					CustomAnimation.animateGone(true,textViewForgotPass,getApplicationContext());
				}else{
					mode = MODE_LOGIN;
					buttonSignin.setText(getResources().getString(R.string.text_button_login));
					textViewNewUser.setText(getResources().getString(R.string.text_button_register));
					CustomAnimation.animateGone(true,editTextName,getApplicationContext());
					CustomAnimation.animateGone(false,editTextPass,getApplicationContext());
					CustomAnimation.animateGone(true,editTextPassConfirm,getApplicationContext());
					CustomAnimation.animateGone(false,textViewForgotPass,getApplicationContext());
				}
			}
		});

		this.textViewForgotPass.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes true for every field except e-mail, the same flag the login branch gives
				// to the fields that login does not submit.
				CustomAnimation.animateGone(true,editTextName,getApplicationContext());
				CustomAnimation.animateGone(true,editTextPass,getApplicationContext());
				CustomAnimation.animateGone(true,editTextPassConfirm,getApplicationContext());
				CustomAnimation.animateGone(true,textViewForgotPass,getApplicationContext());
				buttonSignin.setText(getResources().getString(R.string.text_button_send));
				textViewNewUser.setText(getResources().getString(R.string.text_view_already_user));
				mode = MODE_FORGOT;
			}
		});

		this.buttonSignin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				userEmail = editTextEmail.getText().toString();
				userName = editTextName.getText().toString();
				// Both passwords go through MathUtils.md5 before they are compared and sent, so
				// the sign-up match check compares the md5 results, not the typed text.
				userPass = MathUtils.md5(editTextPass.getText().toString());
				userPassConfirm = MathUtils.md5(editTextPassConfirm.getText().toString());

				// Read at submit time from the launching intent; it is null if the caller set no
				// ACCOUNT_TYPE, and it is carried into the result bundle unchanged.
				accountType = getIntent().getStringExtra("ACCOUNT_TYPE");

				if(!ViewUtils.isValidEmail(userEmail)){
					ViewUtils.showMessage(getResources().getString(R.string.message_invalid_email), LoginActivity.this);
				}else{
					Intent msgIntent = new Intent(getBaseContext(), HTTPServiceHandler.class);
					ArrayList<ParceableParam> params = new ArrayList<ParceableParam>();
					params.add(new ParceableParam("user", userEmail));

					msgIntent.putExtra("METHOD", HTTPServiceHandler.POST);

					String url = "";
					String subAction = "";
					switch (mode) {
					case MODE_SIGNUP:
						// A mismatch returns before any receiver is registered or service started,
						// so the form stays enabled.
						if(!userPass.equals(userPassConfirm)){
							ViewUtils.showMessage(getResources().getString(R.string.message_pass_does_not_match), LoginActivity.this);
							return;
						}else{
							subAction = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.signup";
							params.add(new ParceableParam("pass", userPass));
							params.add(new ParceableParam("name", userName));
							url = "https://apps.court.example/push-rest/signup/";
						}
						break;
					case MODE_LOGIN:
						subAction = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.login";
						params.add(new ParceableParam("pass", userPass));
						url = "https://apps.court.example/push-rest/login/";
						break;
					// This request differs from a login only in its sub_action and in having no
					// pass parameter.
					case MODE_FORGOT:
						subAction = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.forgot";
						url = "https://apps.court.example/push-rest/login/";
						break;
					default:
						break;
					}

					// The filter action matches the action set on the service intent below, and
					// registering before startService means the receiver exists before the request
					// begins.
					IntentFilter filter = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver");
					filter.addCategory(Intent.CATEGORY_DEFAULT);

					receiver = new HTTPReceiver();
					registerReceiver(receiver, filter);

					msgIntent.putExtra("url", url);
					msgIntent.putExtra("params",params);
					msgIntent.putExtra("sub_action",subAction);
					msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver");
					
					// Disables every input and shows a spinner on the button until HTTPReceiver
					// re-enables them, which blocks a second submit while one is pending.
					configureViews(false);
					startService(msgIntent);
				}
			}
		});
	}


	/** Handles the server response for login, sign up or password recovery. */
	public void finishLogin(Intent intent) {
		String subAction = intent.getStringExtra("sub_action");
		String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		String accountPassword = intent.getStringExtra("USER_PASS");
		// The status defaults to 400 when absent, which sends login and sign-up into the
		// can't-connect branch below.
		int statusResponse = intent.getIntExtra("STATUS_RESPONSE", 400);
		
		final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
		
		if(!subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.forgot")){
			//CHECK IF SIGN UP OR LOG IN FAILED
			if(subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.signup") && statusResponse == 409){
				ViewUtils.showMessage(getResources().getString(R.string.message_duplicated_user), LoginActivity.this);
			}else if(subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.login") && statusResponse == 401){
				ViewUtils.showMessage(getResources().getString(R.string.message_email_or_pass_invalid), LoginActivity.this);
			}else if(statusResponse != 200 || accountName == null || accountName.isEmpty() || accountPassword == null || accountPassword.isEmpty()){
				ViewUtils.showMessage(getResources().getString(R.string.message_cant_connect), LoginActivity.this);
			}else{
				String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
				String authtokenType = mAuthTokenType;
				
				// IS_ADDING_ACCOUNT on the launching intent decides between creating the account
				// and updating an existing account's password; the token is stored in both cases.
				if (getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false)) {
					mAccountManager.addAccountExplicitly(account, accountPassword, null);
				} else {
					mAccountManager.setPassword(account, accountPassword);
				}
				mAccountManager.setAuthToken(account, authtokenType, authtoken);
				
				// The extras reach setAccountAuthenticatorResult and setResult before finish(), so
				// both receive the account name, type and token.
				setAccountAuthenticatorResult(intent.getExtras());
				setResult(RESULT_OK, intent);
				finish();
			}
		}else{
			// password recovery: the server sends its instructions to the e-mail
			ViewUtils.showMessage(getResources().getString(statusResponse == 200 ? R.string.message_forgot_sent : R.string.message_cant_connect), LoginActivity.this);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Single switch for the busy state: false puts progress_spin on the button's left and starts
	 * it as an Animatable, true removes it. All seven inputs follow the flag.
	 */
	private void configureViews(boolean enabled){
		if(enabled){
			this.buttonSignin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			this.buttonSignin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_spin,0,0,0);
			// Index 0 of getCompoundDrawables is the left drawable set on the line above, and the
			// cast requires progress_spin to be Animatable.
			final Animatable progressAnimationLeft = (Animatable)this.buttonSignin.getCompoundDrawables()[0];
			progressAnimationLeft.start();
		}

		this.editTextEmail.setEnabled(enabled);
		this.editTextName.setEnabled(enabled);
		this.editTextPass.setEnabled(enabled);
		this.editTextPassConfirm.setEnabled(enabled);
		this.textViewForgotPass.setEnabled(enabled);
		this.textViewNewUser.setEnabled(enabled);
		this.buttonSignin.setEnabled(enabled);
	}


	public class HTTPReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// Unregistering first means each receiver handles a single reply; if it was
				// already removed, the IllegalArgumentException is logged and ignored.
				unregisterReceiver(this);
			}catch(IllegalArgumentException e){
				Log.i("TJPA_LAWSUIT","already unregistered");
			}

			configureViews(true);

			String subAction = intent.getStringExtra("sub_action");

			final String response = intent.getStringExtra("response");
			int statusResponse = intent.getIntExtra("status", 400);

			// Only a non-null response reaches finishLogin. The body itself becomes the auth
			// token, while the e-mail, md5 password and account type come from fields captured at
			// submit time.
			if(response != null){
				String authtoken = response;
				Bundle data = new Bundle();
				data.putString(AccountManager.KEY_ACCOUNT_NAME, userEmail);
				data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
				data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
				data.putString("USER_PASS", userPass);
				data.putString("sub_action", subAction);
				data.putInt("STATUS_RESPONSE", statusResponse);

				final Intent res = new Intent();
				res.putExtras(data);
				finishLogin(res);

			}else{
				// With no response, no message is shown; the form was already re-enabled above.
				try{
					unregisterReceiver(this);
				}catch(IllegalArgumentException e){
					Log.i("TJPA_LAWSUIT","already unregistered");
				}
			}
		}
	}
}
