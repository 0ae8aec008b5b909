/*
 * Numbers each library failure from 1001 to 1011 and pairs it with a fixed English message.
 * Callers tell failures apart by comparing HttpRequestException.getCode() with getCode() here, as
 * the tests' assertCode helper does, rather than by exception type.
 */
package com.yunos.tv.sdk.lib.http.exception;

/**
 * Error codes of http requests, each with its message.
 */
public enum ErrorCodes {
	http_methodNotSupportException(1001, "http method not supported"),
	http_ioException(1002, "http io exception"),
	http_unKnownError(1003, "http unknown error"),
	http_urlNull(1004, "http url is null or empty"),
	http_malformedURLException(1005, "http url is malformed"),
	// HttpRequestException.getMessage() puts the status code right after this message.
	http_responseException(1006, "http server response code is "),
	http_networkOnMainThread(1007, "http request on main thread"),
	http_domainExactException(1008, "cannot extract domain from url"),
	HTTP_HttpDnsNotInited(1009, "HttpDns is not inited"),
	http_notRequestedException(1010, "http request not requested yet"),
	HTTP_HttpDnsException(1011, "HttpDns gives no ip");

	/**
	 * Both fields are private and set only by the constructor, so each constant's code and message
	 * cannot change after class loading.
	 */
	private int code;
	private String message;

	ErrorCodes(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
