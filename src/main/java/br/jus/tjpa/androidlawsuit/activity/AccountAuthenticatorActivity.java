package br.jus.tjpa.androidlawsuit.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * AppCompatActivity que responde a um pedido do AccountManager (adicionar conta ou obter token)
 * feito ao Authenticator. O pedido chega na intent, sob KEY_ACCOUNT_AUTHENTICATOR_RESPONSE; ao
 * terminar, a atividade entrega o resultado definido por setAccountAuthenticatorResult ou, sem
 * resultado, informa o cancelamento.
 */
public class AccountAuthenticatorActivity extends AppCompatActivity {

	private AccountAuthenticatorResponse authenticatorResponse;
	private Bundle authenticatorResult;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

		// avisa quem pediu que a resposta ainda vira
		if (authenticatorResponse != null) {
			authenticatorResponse.onRequestContinued();
		}
	}

	/**
	 * Resultado entregue ao AccountManager quando a atividade terminar; null conta como
	 * cancelamento.
	 */
	public final void setAccountAuthenticatorResult(Bundle result) {
		authenticatorResult = result;
	}

	/**
	 * Entrega o resultado (ou o cancelamento) uma unica vez e fecha a atividade.
	 */
	@Override
	public void finish() {
		if (authenticatorResponse != null) {
			if (authenticatorResult != null) {
				authenticatorResponse.onResult(authenticatorResult);
			} else {
				authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			authenticatorResponse = null;
		}
		super.finish();
	}
}
