/*
 * Adds BASE_URL in front of each relative path and sends a GET through one shared asynchronous
 * client, so results reach the handler later.
 */
package id.dalrolix.kuistebaklagu;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Talks to the score server.
 */
public class Api_web {
	// Setting: where the score server runs; this machine by default (stubs/server).
	public static String BASE_URL = "http://localhost:8080/";

	/**
	 * BASE_URL is read again on every call, so changing it sends all later requests to the new
	 * server.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(BASE_URL + url, params, responseHandler);
	}
}
