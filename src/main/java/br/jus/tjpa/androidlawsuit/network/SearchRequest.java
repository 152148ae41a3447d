/*
 * Starts court-data lookups: two blocking GETs through HTTPSynchronous and a set of asynchronous
 * GETs through HTTPServiceHandler. Each async method registers the caller's receiver for the
 * shared search action with CATEGORY_DEFAULT. It then starts the service with a URL, the GET code,
 * a sub action and that same action, so the service's result broadcast comes back to the receiver.
 * Since every async method uses one action, each receiver registered here gets all search results
 * and must check the sub action to know which request answered. Nothing here unregisters the
 * receiver, so that stays with the caller.
 */
package br.jus.tjpa.androidlawsuit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class SearchRequest {
	
	/**
	 * Blocks the calling thread, and the code is placed in the path unencoded.
	 */
	public static HTTPResponse getSyncLawsuitByCode(String processCode) {
		return HTTPSynchronous.requestGet("http://apps.courtservice.example/push-rest/lawsuit/" + processCode, null);
	}
	
	/**
	 * Same hearing path as getAsyncHearingByLawsuitCode, but blocking and answered directly
	 * instead of by broadcast.
	 */
	public static HTTPResponse getSyncHearingByCode(String processCode) {
		return HTTPSynchronous.requestGet("http://apps.courtservice.example/processo-1grau-service/audiencia/" + processCode, null);
	}

	
	/**
	 * The receiver is registered before the service starts, so it is in place when the result
	 * broadcast is sent.
	 */
	public static void getAsyncLawsuitByCode(Context context, BroadcastReceiver broadcast, String processCode) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/nrcnj/" + processCode);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		// Here the sub action equals the action itself, unlike the other async methods, whose sub
		// actions add a suffix.
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		// Returns at once; the response arrives later through the broadcast.
		context.startService(msgIntent);
	}
	
	public static void getAsyncLawsuitsByPartName(Context context, BroadcastReceiver broadcast, String partName, int page, int maxPerPage) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		// Only the part name is encoded, with '%' left as is so an already percent-encoded name is
		// not encoded twice; "Ana Maria" becomes "Ana%20Maria", and page and size follow as
		// decimal segments.
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/nomeparte/" + Uri.encode(partName, "%") + "/" + page + "/" + maxPerPage);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.name");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);	    	   
	}
	
	/**
	 * The OAB number and state go into the path unencoded, followed by page and page size.
	 */
	public static void getAsyncLawsuitsByOAB(Context context, BroadcastReceiver broadcast, String oab, String oabUF, int page, int maxPerPage) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/oab/" + oab + "/" + oabUF + "/" + page + "/" + maxPerPage);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.oab");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	    	   
	}	
	
	/**
	 * Pages through movements, with page and pageSize appended as path segments.
	 */
	public static void getAsyncMoveByLawsuitCode(Context context, BroadcastReceiver broadcast, String processCode, int page, int pageSize) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/movimentacao/" + processCode + "/" + page + "/" + pageSize);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.move");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	}		

	
	/**
	 * One result per lawsuit code, with no paging.
	 */
	public static void getAsyncCostByLawsuitCode(Context context, BroadcastReceiver broadcast, String processCode) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/custa/" + processCode);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.cost");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	}
	
	/**
	 * Asynchronous twin of getSyncHearingByCode; its result arrives tagged with the hearing sub
	 * action.
	 */
	public static void getAsyncHearingByLawsuitCode(Context context, BroadcastReceiver broadcast, String processCode) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/audiencia/" + processCode);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.hearing");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	}	
	
	/**
	 * Same paging shape as getAsyncMoveByLawsuitCode, tagged as document.
	 */
	public static void getAsyncDocumentByLawsuitCode(Context context, BroadcastReceiver broadcast, String processCode, int page, int pageSize) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/documento/" + processCode + "/" + page + "/" + pageSize);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.document");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);	    	   
	}		
	

	/**
	 * Unlike the other paths, this one ends with a slash after the seq segment.
	 */
	public static void getAsyncProcessingByDocument(Context context, BroadcastReceiver broadcast, String documentCode, int seq) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/tramitacao/" + documentCode+ "/" + seq + "/");
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.processing");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	}
	
	/**
	 * Keyed by document code rather than lawsuit code, tagged as hearing parts.
	 */
	public static void getAsyncHearingPartsByDocument(Context context, BroadcastReceiver broadcast, String documentCode) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/processo-1grau-service/partesaudiencia/" + documentCode);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.hearingparts");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	}	

	/**
	 * Uses a different service path from the others but the same search action, so its result
	 * reaches the same receivers, tagged as order.
	 */
	public static void getAsyncOrder(Context context, BroadcastReceiver broadcast, String orderNr) {
		
		IntentFilter iff = new IntentFilter("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(broadcast, iff);
		
		Intent msgIntent = new Intent(context, HTTPServiceHandler.class);
		// The order number goes into the path unencoded.
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_URL, "http://apps.courtservice.example/deposito-judicial-rest/nralvara/" + orderNr);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_METHOD, HTTPServiceHandler.GET);
		msgIntent.putExtra(HTTPServiceHandler.REQUEST_SUB_ACTION, "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.order");
		msgIntent.setAction("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search");
	    
		context.startService(msgIntent);
	}	

}
