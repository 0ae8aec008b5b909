/*
 * Checked exception carrying only the caller's message; it keeps no separate status-code field.
 */
package com.yunos.tv.sdk.lib.http.exception;

/**
 * Thrown when the server replies with a code other than 200.
 */
public class HttpServerResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpServerResponseException(String msg) {
		super(msg);
	}
}
