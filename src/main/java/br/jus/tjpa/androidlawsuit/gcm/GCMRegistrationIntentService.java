package br.jus.tjpa.androidlawsuit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.jus.tjpa.androidlawsuit.network.HTTPResponse;
import br.jus.tjpa.androidlawsuit.network.PushRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.constants.AuthenticationConstants;
import br.jus.tjpa.constants.GeneralConstants;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Obtem o token do aparelho e envia ao servidor de push os processos favoritos e os alvaras
 * favoritos associados a ele. Iniciado na abertura do app e a cada mudanca de favorito.
 */
public class GCMRegistrationIntentService extends IntentService {

	private static final String LOCAL_TAG = "GCMRegistrationService";

	public GCMRegistrationIntentService() {
		super(LOCAL_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(AuthenticationConstants.GCM_PROJECT_ID,
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Log.i(LOCAL_TAG, "GCM Registration Token: " + token);

			LocalParser parser = new LocalParser(this);

			// processos favoritos: "codigo;documento" separados por virgula
			HTTPResponse lawsuitResponse = PushRequest.postSyncLawsuitOnGCM(token, parser.generateLawsuitFavoritesParam());
			// alvaras favoritos: codigos separados por virgula
			HTTPResponse depositResponse = PushRequest.postSyncDepositOnGCM(token, parser.generateDepositFavoritesParam());

			boolean sent = lawsuitResponse.getStatus() == 200 && depositResponse.getStatus() == 200;
			Log.i(LOCAL_TAG, "sync lawsuits " + lawsuitResponse.getStatus() + ", deposits " + depositResponse.getStatus());

			sharedPreferences.edit().putBoolean(GeneralConstants.SENT_TOKEN_TO_SERVER, sent).apply();
		} catch (IOException e) {
			Log.d(LOCAL_TAG, "Failed to complete token refresh", e);
			// sem token: uma proxima execucao do servico tenta de novo
			sharedPreferences.edit().putBoolean(GeneralConstants.SENT_TOKEN_TO_SERVER, false).apply();
		}

		// avisa a MainActivity que o registro terminou
		Intent registrationComplete = new Intent(GeneralConstants.REGISTRATION_COMPLETE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
}
