/*
 * Carries a request's HTTP status code, which is -1 until set.
 */
package com.yunos.tv.sdk.lib.http;

public class HttpResponse {
	static public int INVALIDATE_RESPOSNE_CODE = -1;
	static public int OK_RESPOSNE_CODE = 200;
	int mResponseCode = INVALIDATE_RESPOSNE_CODE;
	
	public HttpResponse() {
	}
	
	public void setResponseCode(int responseCode) {
		mResponseCode = responseCode;
	}
	
	public int getResponseCode() {
		return this.mResponseCode;
	}
	
	/**
	 * Only an exact match with 200 counts, so other success codes such as 204 return false.
	 */
	public boolean isOK() {
		if (this.mResponseCode == OK_RESPOSNE_CODE) {
			return true;
		}
		return false;
	}
}
