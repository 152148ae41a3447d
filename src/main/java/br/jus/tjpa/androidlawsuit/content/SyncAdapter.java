/*
 * Runs a two-way sync of favorite lawsuits between the local provider and the server for one
 * account. It gets an auth token and splits the local favorites into rows already in sync and rows
 * changed locally. The changed rows are encoded into two strings and sent through PushRequest. On
 * a 200 response it builds one batch of deletes, inserts and flag updates and applies it
 * atomically through the push provider. A broadcast reports the sync status at the start and at
 * the end, and the canceled flag set by onSyncCanceled is checked before the batch runs and before
 * updateEvents.
 */
package br.jus.tjpa.androidlawsuit.content;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.network.HTTPResponse;
import br.jus.tjpa.androidlawsuit.network.PushRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private final String LOCAL_TAG = "SYNC_ADAPTER";
    private final Context context;

    /**
     * Written by onSyncCanceled and read by onPerformSync, which the sync framework can call on
     * different threads, hence volatile.
     */
    private volatile boolean canceled = false;
    private LocalParser dbParser;
    
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        dbParser = new LocalParser(context);
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        canceled = true;
    }
    
    // Broadcasts the current sync status
    private void sendIntent(Context context, String action, String category, String key, int value) {
    	// Each status update is a broadcast with the given action and category, carrying a single
    	// int extra under key.
    	Intent intent = new Intent();
		intent.setAction(action);
		intent.addCategory(category);
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
    }
    
	@Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    	Log.i(LOCAL_TAG, "Initializing Sync");
    	// The adapter instance is reused between runs, so a cancel left over from an earlier run
    	// must be cleared here.
    	canceled = false;
    	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_UPDATING);
    	
    	try {
    		String token;
	    	Log.i(LOCAL_TAG, "Retrievieng token");
	    	// This blocks until the account manager answers; with notifyAuthFailure true, a
	    	// missing token results in a user notification and a null return.
	    	token = AccountManager.get(context).blockingGetAuthToken(account, "Full access", true);

	    	if (token != null && !token.isEmpty()) {
		    	Log.i(LOCAL_TAG, "Token found");
		        ArrayList<FavoriteLawsuitBean> localFavorites = dbParser.getAllFromFavorites();
		
		        Log.i(LOCAL_TAG, "Initializing Sync");
		        ArrayList<FavoriteLawsuitBean> onlySyncronized = new ArrayList<FavoriteLawsuitBean>();
		        ArrayList<FavoriteLawsuitBean> onlyUnsyncronized = new ArrayList<FavoriteLawsuitBean>();
		        String onlyFavorites = "", onlyUnfavorites = "";
		        for (int countFavorite = 0; countFavorite < localFavorites.size(); countFavorite++) {
		        	FavoriteLawsuitBean favorite = localFavorites.get(countFavorite);
		        	if (favorite != null) {
		        		if (favorite.isNeedsSync()) {
		        			onlyUnsyncronized.add(favorite);
		        			if (!favorite.isFavorite()) {
		        				// Codes of rows the user unfavorited are quoted and comma-joined;
		        				// codes 123 and 456 give "'123','456'".
		        				onlyUnfavorites = onlyUnfavorites + (onlyUnfavorites.isEmpty() ? "'"+favorite.getCode() + "'" : ",'"+favorite.getCode() + "'");
		        			} else {
			        			if (!onlyFavorites.isEmpty()) {
			        				// Favorited records are separated by "¿", and within a record
			        				// the fields are type, district, code, alias and document,
			        				// joined by commas.
			        				onlyFavorites = onlyFavorites + "¿";
			        			}
			        			onlyFavorites = onlyFavorites + favorite.getType() + "," + favorite.getDistrict() + "," + favorite.getCode() + "," + favorite.getAlias() + "," + favorite.getDocument();
		        			}
		        		} else {
		        			onlySyncronized.add(favorite);
		        		}
		        	}
		        }
		        
		        Log.i(LOCAL_TAG, "Send " + onlyFavorites + " " + onlyUnfavorites);
		        
		        HTTPResponse resultHttp = PushRequest.getSyncByUserLogin(account.name, token, onlyFavorites, onlyUnfavorites);
		    
		        // On 401 the stale token is invalidated and a new one requested for the next run;
		        // this run sends nothing again and reports an error.
		        if (resultHttp.getStatus() == 401) {
		        	AccountManager.get(context).invalidateAuthToken("br.jus.tjpa.androidlawsuit", token);
		        	
		        	AccountManager.get(context).blockingGetAuthToken(account, "Full access", true);
		            
		        	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
		        } else if (resultHttp.getStatus() == 200) {
		            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		            // The server's answer is parsed into the full list of favorites it now holds
		            // for the user.
		            ArrayList<FavoriteLawsuitBean> resultAfterSync = new ArrayList<FavoriteLawsuitBean>(dbParser.getPushFavoritesFromJson(resultHttp.getReponse()));
		            
		            // Synchronized lawsuits no longer present on the server are removed locally
		            ArrayList<FavoriteLawsuitBean> removeFromLocal = new ArrayList<FavoriteLawsuitBean>(onlySyncronized);
		            // Matching uses FavoriteLawsuitBean's equals, so rows that were in sync
		            // locally but are absent from the server list are left here for deletion.
		            removeFromLocal.removeAll(resultAfterSync);

		            // Favorites already stored locally are dropped, so only favorites that are new
		            // to this device are inserted.
		            resultAfterSync.removeAll(dbParser.getFavoritedFromFavorites());
		            
		            Iterator<FavoriteLawsuitBean> iterator = removeFromLocal.iterator();
		            while(iterator.hasNext()) {
		            	FavoriteLawsuitBean removedLawsuit = iterator.next();	  
			            // The provider turns LAWSUIT/<code> into a delete with cdlawsuit=<code>.
			            ops.add(ContentProviderOperation.newDelete(Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/" + removedLawsuit.getCode())).build());
		            }
		            
		            iterator = resultAfterSync.iterator();
		            while(iterator.hasNext()) {
		            	FavoriteLawsuitBean resultLawsuit = iterator.next();	  
			            ops.add(ContentProviderOperation.newInsert(Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/" + resultLawsuit.getCode()))
    	    	                .withValue("cdlawsuit", resultLawsuit.getCode())
    	    	                .withValue("cddocument", resultLawsuit.getDocument())
    	    	                .withValue("type", resultLawsuit.getType())
    	            			.withValue("cdJudicialDistrict", resultLawsuit.getDistrict())
    	    	                .withValue("alias", resultLawsuit.getAlias())
    	    	                .build());	
		            }

		            // FAV/0 deletes local rows marked not favorite, which the server has just been
		            // told about.
		            ops.add(ContentProviderOperation.newDelete(Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/FAV/" + 0)).build());
		            // The trailing slash yields a single "LAWSUIT" segment, which matches the
		            // whole-table update, so server_needs_sync is cleared on every row, including
		            // the ones inserted above.
		            ops.add(ContentProviderOperation.newUpdate(Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/"))
		                .withValue("server_needs_sync", 0)
		                .build());
					try {
			            // A cancel that arrives during the network call stops the batch from being
			            // applied and is reported as an error.
			            if (!canceled) {
				            ContentProviderResult[] results = context.getContentResolver().applyBatch("br.jus.tjpa.androidlawsuit.content.pushcontentprovider", ops);
				            // The provider throws when any operation fails and the batch rolls
				            // back, which is reported as failure below.
				            if (results != null && results.length == ops.size()) {
				            	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_OK);
				            } else {
				            	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
				            }
			            } else {
			            	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
			            }
					} catch (Exception batchException) {
			            batchException.printStackTrace();
			        	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
			        } 
		        } else {  
		        	sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
		        }
		        // Status and response body are logged at error level after every response, whether
		        // the sync succeeded or failed.
		        Log.e("TJPA_LAWSUIT", resultHttp.getStatus() + " " + resultHttp.getReponse());
	    	} else {
	    		sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
	    	}
    	} catch (Exception e) {
    		sendIntent(context, "br.jus.tjpa.androidlawsuit.intentpushsync", Intent.CATEGORY_DEFAULT, "SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_ERROR);
    		e.printStackTrace();
    	}
    	
        // Local events are refreshed after every run that was not canceled, including runs that
        // failed.
        if (!canceled) {
        	dbParser.updateEvents();
        }
    }
}
