/*
 * Checks HttpRequest failures against a LoopbackServer: a non-200 status, a closed port, a bad URL
 * scheme, and the rules that change with the debug flag. Each case goes through assertCode, which
 * HttpRequestUtilTest also imports, so the error code picks out the failure. tearDown switches
 * HttpConst's debug mode back off after each test, since debugRules turns it on through a static
 * call.
 */
package com.yunos.tv.sdk.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.sdk.lib.http.exception.ErrorCodes;
import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestErrorTest {
    @Rule
    public LoopbackServer mServer = new LoopbackServer();

    @After
    public void tearDown() {
        HttpConst.setDebug(false);
    }

    /** Asserts that call throws HttpRequestException with code's code, and returns it. */
    public static HttpRequestException assertCode(ErrorCodes code, ThrowingRunnable call) {
        HttpRequestException e = assertThrows(HttpRequestException.class, call);
        assertEquals(code.getCode(), e.getCode());
        return e;
    }

    static HttpRequest get(String url) throws HttpRequestException {
        HttpRequest request = HttpRequest.create(HttpConstant.HttpMethod.GET);
        request.setUrl(url);
        return request;
    }

    @Test
    public void non200ReplyThrowsWithStatus() throws Exception {
        mServer.mCode = 404;
        HttpRequest request = get(mServer.url("127.0.0.1"));

        HttpRequestException e = assertCode(ErrorCodes.http_responseException, request::request);

        assertTrue(e.getMessage().endsWith("404"));
        // A failed status leaves isRequested false, unlike the successful call in
        // HttpRequestTest.streamedReadGivesBody, where it turns true.
        assertFalse(request.isRequested());
    }

    @Test
    public void unreachableAndMalformedUrls() throws Exception {
        // closedPort has already closed its socket, so the connect is refused and the request
        // reports http_ioException.
        String closed = "http://127.0.0.1:" + LoopbackServer.closedPort() + "/";
        assertCode(ErrorCodes.http_ioException, get(closed)::request);
        // The unknown scheme nothttp maps to the malformed-URL code, not to an io error.
        assertCode(ErrorCodes.http_malformedURLException, get("nothttp:/x")::request);
    }

    @Test
    public void debugRules() throws Exception {
        // With debug off, create returns null for POST instead of throwing; the same call with
        // debug on raises http_methodNotSupportException below.
        assertNull(HttpRequest.create(HttpConstant.HttpMethod.POST));

        HttpConst.setDebug(true);
        // get("") runs when the method reference is formed, so setUrl accepts the empty URL and
        // the http_urlNull failure comes only from request().
        assertCode(ErrorCodes.http_urlNull, get("")::request);
        assertCode(ErrorCodes.http_methodNotSupportException,
                () -> HttpRequest.create(HttpConstant.HttpMethod.POST));
    }
}
