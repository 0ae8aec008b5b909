/*
 * Adds a string body to the base response; it stays null until setResponse is called.
 */
package com.yunos.tv.sdk.lib.http;

/**
 * Response with the body read into a string.
 */
public class HttpReadResponse extends HttpResponse {
	String mResponse = null;
	
	public void setResponse(String response) {
		mResponse = response;
	}
	
	public String getResponse() {
		return mResponse;
	}
}
