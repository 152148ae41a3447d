package br.jus.tjpa.androidlawsuit.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Servico pelo qual o gerenciador de sincronia do sistema alcanca o SyncAdapter dos favoritos.
 * Uma unica instancia do adaptador atende todo o processo.
 */
public class SyncService extends Service {

	private static final Object syncAdapterLock = new Object();
	private static SyncAdapter syncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (syncAdapterLock) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
