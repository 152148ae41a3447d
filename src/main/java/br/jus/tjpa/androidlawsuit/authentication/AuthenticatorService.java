package br.jus.tjpa.androidlawsuit.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Servico pelo qual o sistema (AccountManager) alcanca o Authenticator das contas de push.
 */
public class AuthenticatorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Authenticator(this).getIBinder();
	}
}
