/*
 * Checked exception holding just the given message, with no error code or cause.
 */
package com.yunos.tv.sdk.lib.http.exception;

/**
 * Thrown when a response is read before the request was sent.
 */
public class HttpNotRequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpNotRequestException(String msg) {
		super(msg);
	}
}
