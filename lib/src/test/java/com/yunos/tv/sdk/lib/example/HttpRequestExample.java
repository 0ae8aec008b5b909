/*
 * Runs one live GET through HttpRequestUtil. HttpDns is first inited with the URL's own host, so
 * the request can resolve it. The response code and body are then printed, and a library failure
 * prints its code and message instead.
 */
package com.yunos.tv.sdk.lib.example;

import com.yunos.tv.sdk.lib.http.HttpConstant;
import com.yunos.tv.sdk.lib.http.HttpReadResponse;
import com.yunos.tv.sdk.lib.http.HttpResponse;
import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;
import com.yunos.tv.sdk.lib.utils.HttpRequestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The library's caller, hosted by Robolectric: GETs the URL given as -Durl=... and prints the
 * response code and body, or the library's error. Not run by the plain test command; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestExample {

    @Test
    public void run() throws Exception {
        // With no -Durl property this is null, and the URL constructor on the next line throws
        // before any request is made.
        String url = System.getProperty("url");
        HttpRequestUtil.initHttpDns(new ArrayList<>(Collections.singletonList(new URL(url).getHost())),
                RuntimeEnvironment.getApplication());
        try {
            // The empty braces create an anonymous subclass, which is how every caller in these
            // tests builds an HttpRequestUtil.
            HttpRequestUtil request = new HttpRequestUtil(true, HttpConstant.HttpMethod.GET) {};
            request.setUrl(url);
            HttpResponse response = request.request();
            System.out.println(response.getResponseCode());
            // The cast matches how the tests read the body from HttpRequestUtil.request().
            System.out.println(((HttpReadResponse) response).getResponse());
        } catch (HttpRequestException e) {
            // Only HttpRequestException is caught here; a failure in initHttpDns or in URL parsing
            // happens outside the try and fails the test method.
            System.out.println("error " + e.getCode() + ": " + e.getMessage());
        }
    }
}
