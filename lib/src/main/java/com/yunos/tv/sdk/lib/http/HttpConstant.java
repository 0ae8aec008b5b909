/*
 * Namespace for HTTP constants; only the request-method enum is declared here.
 */
package com.yunos.tv.sdk.lib.http;

public class HttpConstant {
	/**
	 * The request methods; toString() gives the name that goes to setRequestMethod.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
