/*
 * Builds synchronous requests to the push service: a user's lawsuit list, a user sync, and device
 * registration of lawsuits and deposits. All of them go through HTTPSynchronous and so block the
 * calling thread. Path and query parts are concatenated unencoded, while form fields are encoded
 * by the POST entity.
 */
package br.jus.tjpa.androidlawsuit.network;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushRequest {
	public static HTTPResponse getLawsuitByUserLogin(String user, String token, boolean all) {
		HTTPResponse httpResponse = new HTTPResponse();
		
		
		// With all false no request is made and an empty HTTPResponse is returned.
		if(all) {
			// User and token go into the URL as given, so callers must pass values already fit for
			// a path and a query.
			httpResponse = HTTPSynchronous.requestGet("https://apps.courtservice.example/push-rest/lawsuit/" + user + "?token=" + token, null);
		}
		
		return httpResponse;
	}
	
	/**
	 * Posts user, token, in and out as form fields in that order.
	 */
	public static HTTPResponse getSyncByUserLogin(String user, String token, String in, String out) {
		ArrayList<NameValuePair> nvParams = new ArrayList<NameValuePair>();
		nvParams.add(new BasicNameValuePair("user", user));
		nvParams.add(new BasicNameValuePair("token", token));
		nvParams.add(new BasicNameValuePair("in", in));
		nvParams.add(new BasicNameValuePair("out", out));

		return HTTPSynchronous.requestPost("https://apps.courtservice.example/push-rest/sync/", null, nvParams);
	}
	

	/**
	 * Same form shape as postSyncDepositOnGCM, device plus in, sent to a lawsuit endpoint instead.
	 */
	public static HTTPResponse postSyncLawsuitOnGCM(String device, String inLawsuit) {
		ArrayList<NameValuePair> nvParams = new ArrayList<NameValuePair>();
		nvParams.add(new BasicNameValuePair("device", device));
		nvParams.add(new BasicNameValuePair("in", inLawsuit));

		return HTTPSynchronous.requestPost("https://apps.courtservice.example/push-rest/syncandroid/", null, nvParams);
	}
	
	public static HTTPResponse postSyncDepositOnGCM(String device, String inDeposit) {
		ArrayList<NameValuePair> nvParams = new ArrayList<NameValuePair>();
		nvParams.add(new BasicNameValuePair("device", device));
		nvParams.add(new BasicNameValuePair("in", inDeposit));

		return HTTPSynchronous.requestPost("https://apps.courtservice.example/push-rest/syncandroiddeposit/", null, nvParams);
	}
}
