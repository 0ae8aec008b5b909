/*
 * Gives a connection's input its own library type while adding no behavior to the wrapped stream.
 */
package com.yunos.tv.sdk.lib.http;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Wraps the connection's stream; reads and close pass to the wrapped stream.
 */
public class HttpInputStream extends FilterInputStream {
	
	public HttpInputStream(InputStream in) {
		super(in);
	}
}
