/*
 * Runs one HTTP request per Intent on the IntentService worker thread and reports the result as a
 * broadcast. Callers put the URL, method code, parameter list and a sub action into the extras and
 * set an action. onHandleIntent sends the request, then broadcasts the body, an error message and
 * the status code under the request's own action. The sub action is echoed back so one receiver
 * can tell requests apart.
 */
package br.jus.tjpa.androidlawsuit.network;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import br.jus.tjpa.androidlawsuit.utils.ParceableParam;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPServiceHandler extends IntentService {
	
	/**
	 * Method codes read from REQUEST_METHOD; any other value sends no request and ends in the
	 * generic catch below.
	 */
	public static final int GET = 1;
	public static final int POST = 2;
	
	/**
	 * Extra keys of the result broadcast.
	 */
	public static final String REQUEST_RESPONSE = "response";
	public static final String REQUEST_MESSAGE = "message";
	public static final String REQUEST_STATUS_CODE = "status";
	
	public static final String REQUEST_SUB_ACTION = "sub_action";
	
	/**
	 * Extra keys of the request Intent.
	 */
	public static final String REQUEST_URL = "url";	
	public static final String REQUEST_PARAMS = "params";	
	public static final String REQUEST_METHOD = "METHOD";

	public HTTPServiceHandler() {
		super("HTTPServiceHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String response = "";

		// A missing method extra means GET.
		int method 	= intent.getIntExtra(REQUEST_METHOD, GET);
		
		String url 		= intent.getStringExtra(REQUEST_URL);
		String subAction 	= intent.getStringExtra(REQUEST_SUB_ACTION);
		
		ArrayList<ParceableParam> params = intent.getParcelableArrayListExtra(REQUEST_PARAMS);		
		
		String responseMessage = "";
		// Stays 404 whenever the request fails before a status line is read, so receivers see a
		// failure even without a server reply.
		int status_code = HttpStatus.SC_NOT_FOUND;
		
		HttpParams httpParameters = new BasicHttpParams();
		
		// Connect timeout 20 s and read timeout 30 s; hitting either ends in the IOException
		// catch.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		HttpResponse httpResponse = null;
		
		try {
			if(method == GET) {
				
				// Each param's string form is joined with '&' and appended as the query, e.g. url
				// + "?" + p1 + "&" + p2, with no encoding added here.
				if(params != null && !params.isEmpty())
					url += "?" + TextUtils.join("&", params);
				
				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				
			} else if (method == POST) {

				HttpPost httpPost = new HttpPost(url);
				
				ArrayList<NameValuePair> nvParams = new ArrayList<NameValuePair>();
		 
				// A null params list throws here and lands in the generic catch, leaving status
				// 404 and the exception text as message.
				for(ParceableParam p : params) {
					NameValuePair nv = new BasicNameValuePair(p.param, p.value);
					nvParams.add(nv);
				}
				
				httpPost.setEntity(new UrlEncodedFormEntity(nvParams)); 
				
				httpResponse = httpClient.execute(httpPost);				
			}
			
			// With a method other than GET or POST, httpResponse is still null here and the
			// generic catch takes over.
			HttpEntity httpEntity = httpResponse.getEntity();
			
			// Without an entity the body stays an empty string.
			if(httpEntity != null)
				response = EntityUtils.toString(httpEntity);

			status_code = httpResponse.getStatusLine().getStatusCode();

		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			responseMessage = e.getMessage();
		} catch(ClientProtocolException e) {
			e.printStackTrace();
			responseMessage = e.getMessage();
		} catch(IOException e) {
			e.printStackTrace();
			responseMessage = e.getMessage();
		} catch(Exception e) {
			e.printStackTrace();			
			// Only this catch uses toString, so its message also names the exception class.
			responseMessage = e.toString();
		} finally {
			// Releases the client's connections on every path, success or failure.
			httpClient.getConnectionManager().shutdown();
		}
		
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(intent.getAction());
		// Receivers must list CATEGORY_DEFAULT in their filter, as SearchRequest does, or the
		// broadcast will not match.
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		broadcastIntent.putExtra(REQUEST_RESPONSE, response);
		broadcastIntent.putExtra(REQUEST_MESSAGE, responseMessage);
		broadcastIntent.putExtra(REQUEST_STATUS_CODE, status_code);
		
		broadcastIntent.putExtra(REQUEST_SUB_ACTION, subAction);
		
		// Every receiver registered for this action gets the result, not only the one that started
		// the request.
		sendBroadcast(broadcastIntent);
	}
}
