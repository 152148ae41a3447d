/*
 * Sends blocking GET and form-encoded POST requests on the calling thread and wraps body and
 * status in an HTTPResponse. Each call builds its own client, and I/O failures are printed, so the
 * response comes back with its fields unset.
 */
package br.jus.tjpa.androidlawsuit.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPSynchronous {
	public static final HTTPResponse requestGet(String URL, HttpParams params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		
		// Non-null HttpParams replace the request's own parameters for this call.
		if(params != null)
			httpGet.setParams(params);
		
		HttpResponse httpResponse;
		
		HTTPResponse response = new HTTPResponse();
		
		try {
			
			httpResponse = httpClient.execute(httpGet);

		if(httpResponse != null) {
			HttpEntity httpEntity = httpResponse.getEntity();

			if(httpEntity != null)
				response.setReponse(EntityUtils.toString(httpEntity));

			response.setStatus(httpResponse.getStatusLine()
					.getStatusCode());
		}

		} catch (IOException e) {
			// On failure the caller gets the fresh HTTPResponse with neither setter called.
			e.printStackTrace();
		}
		return response;
	}
	
	public static final HTTPResponse requestPost(String URL, HttpParams params, ArrayList<NameValuePair> parameters) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(URL);
		
		if(params != null)
			httpPost.setParams(params);
		
		try {
			// An encoding failure leaves the request without a body, yet it is still sent below.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HTTPResponse response = new HTTPResponse();
		
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			
			if(httpEntity != null)
				response.setReponse(EntityUtils.toString(httpEntity));
			
			// The status is set only after the body is read, so a read failure leaves both unset.
			response.setStatus(httpResponse.getStatusLine().getStatusCode());

		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
