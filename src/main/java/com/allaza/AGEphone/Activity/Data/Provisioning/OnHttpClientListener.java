package com.allaza.AGEphone.Activity.Data.Provisioning;

/**
 * OnHttpClientListener informs the listener about new data.
 *
 */
public interface OnHttpClientListener {

	/**
	 * Is called when new data was retrieved from the HTTP server.
	 * @param httpResponseAsString the response
	 */
	void onResponse(String httpResponseAsString);
}
