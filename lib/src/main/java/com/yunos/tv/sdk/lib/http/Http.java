/*
 * Setter contract for configuring an HTTP request's target, method, payload, headers and
 * connection options before it is sent.
 */
package com.yunos.tv.sdk.lib.http;

import java.util.Map;

public interface Http {
	public void setUseCaches(boolean useCaches);
	/**
	 * Timeouts are in milliseconds.
	 */
	public void setConnectTimeout(int timeout);
	public void setReadTimeout(int timeout);
	public void setDoOutput(boolean doOutput);
	public void setUrl(String url);
	public void setHeader(Map<String, String> header);
	public void setBody(String body);
	public void setMethod(HttpConstant.HttpMethod method);
}
