/*
 * Turns the base request into a POST: the constructor sets the method and output flag, and
 * doRequest sends the body through writeBody.
 */
package com.yunos.tv.sdk.lib.http;

import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;

/**
 * POST request: output is on, so the body can be written to the connection.
 */
public class HttpPostRequest extends HttpRequest {
	
	public HttpPostRequest() {
		mHttpMethod = HttpConstant.HttpMethod.POST;
		mDoOutput = true;
	}
	
	@Override
	public void doRequest() throws HttpRequestException {
		writeBody();
	}
}
