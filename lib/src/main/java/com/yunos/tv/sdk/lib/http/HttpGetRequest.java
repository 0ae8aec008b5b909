package com.yunos.tv.sdk.lib.http;

/**
 * GET request: the method is GET by default, and the empty doRequest() sends no body.
 */
public class HttpGetRequest extends HttpRequest {
}
