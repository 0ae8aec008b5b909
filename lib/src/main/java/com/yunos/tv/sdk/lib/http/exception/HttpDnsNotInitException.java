/*
 * Checked exception carrying only the caller's message, with no error code of its own.
 */
package com.yunos.tv.sdk.lib.http.exception;

/**
 * Thrown when HttpDns is used before it is inited.
 */
public class HttpDnsNotInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpDnsNotInitException(String msg) {
		super(msg);
	}
}
