/*
 * Tests HttpRequestUtil's HttpDns path end to end. A GET whose domain resolves goes to the
 * resolved address, and a POST whose domain can't be resolved falls back to the plain URL. Retries
 * end in the last error, and a RequestGroup supports a streamed read. Each request runs against a
 * LoopbackServer, and the tests look into util.mRequest to see which of its inner requests,
 * mHttpDnsRequest or mHttpRequest, was sent.
 */
package com.yunos.tv.sdk.lib.utils;

import static com.yunos.tv.sdk.lib.http.HttpRequestErrorTest.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.sdk.lib.http.HttpConstant;
import com.yunos.tv.sdk.lib.http.HttpInputStream;
import com.yunos.tv.sdk.lib.http.HttpReadResponse;
import com.yunos.tv.sdk.lib.http.LoopbackServer;
import com.yunos.tv.sdk.lib.http.exception.ErrorCodes;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The HttpDns init flag is static and never cleared, and the sandbox keeps it from one test to the
 * next: step1 runs before any init. api.test.tv resolves to 127.0.0.1 through the hosts file that
 * surefire's argLine names; other names with a domain suffix don't resolve.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HttpRequestUtilTest {
    @Rule
    public LoopbackServer mServer = new LoopbackServer();

    @After
    public void tearDown() {
        HttpRequestUtil.setDebug(false);
    }

    static void initHttpDns() throws Exception {
        // Steps 3 to 5 call this again themselves, so none of them depends on step2 having inited
        // HttpDns.
        HttpRequestUtil.initHttpDns(new ArrayList<>(Collections.singletonList("api.test.tv")),
                RuntimeEnvironment.getApplication());
    }

    @Test
    public void step1DebugRulesBeforeInit() {
        // Unlike HttpRequest.create(POST), which gives null while debug is off, a null method
        // throws here even without debug.
        assertCode(ErrorCodes.http_methodNotSupportException, () -> new HttpRequestUtil(true, null) {});

        HttpRequestUtil.setDebug(true);
        // The constructor itself checks the init flag, so the failure comes before any URL is set.
        assertCode(ErrorCodes.HTTP_HttpDnsNotInited,
                () -> new HttpRequestUtil(true, HttpConstant.HttpMethod.GET) {});
    }

    @Test
    public void step2InitHttpDns() throws Exception {
        initHttpDns();
        assertTrue(HttpRequestUtil.isHttpDnsInited());
    }

    @Test
    public void step3RequestGoesToResolvedAddress() throws Exception {
        initHttpDns();
        HttpRequestUtil util = new HttpRequestUtil(true, HttpConstant.HttpMethod.GET) {};
        util.setUrl(mServer.url("api.test.tv"));

        // The expected URL keeps the port and path and only swaps the host api.test.tv for its
        // resolved address 127.0.0.1.
        assertEquals("hello", ((HttpReadResponse) util.request()).getResponse());
        assertTrue(util.mRequest.mHttpDnsRequest.isRequested());
        assertEquals(mServer.url("127.0.0.1"), util.mRequest.mHttpDnsRequest.getUrl());
    }

    @Test
    public void step4PostFallsBackToPlainUrl() throws Exception {
        initHttpDns();
        HttpRequestUtil util = new HttpRequestUtil(true, HttpConstant.HttpMethod.POST) {};
        // The domain found in this URL is "page.tv", which HttpDns can't resolve.
        util.setUrl(mServer.url("127.0.0.1") + "page.tv");
        util.setBody("a=1");

        assertEquals("hello", ((HttpReadResponse) util.request()).getResponse());
        assertEquals("a=1", mServer.mBody);
        // The fallback request carried the POST body, since mServer.mBody holds a=1 while the
        // HttpDns request was never sent.
        assertFalse(util.mRequest.mHttpDnsRequest.isRequested());
        assertTrue(util.mRequest.mHttpRequest.isRequested());
    }

    @Test
    public void step5LastErrorIsThrown() throws Exception {
        initHttpDns();
        HttpRequestUtil util = new HttpRequestUtil(true, HttpConstant.HttpMethod.GET) {};
        util.setUrl("http://api.test.tv:" + LoopbackServer.closedPort() + "/");
        // With retries the code thrown is the same http_ioException that a single attempt gives
        // with a count of 0.
        util.setRetryCount(2);

        assertCode(ErrorCodes.http_ioException, util::request);
        util.setRetryCount(0);
        assertCode(ErrorCodes.http_ioException, util::request);
    }

    @Test
    public void step6DomainFromUrl() throws Exception {
        // The port and path are dropped, leaving only the host.
        assertEquals("api.test.tv", HttpRequestUtil.getDomainFromUrl("http://api.test.tv:8080/a"));
        // localhost yields http_domainExactException, while a dotted host such as api.test.tv
        // above is returned.
        assertCode(ErrorCodes.http_domainExactException,
                () -> HttpRequestUtil.getDomainFromUrl("http://localhost/"));
    }

    @Test
    public void step7GroupStreamedReadFollowsSuccessfulRequest() throws Exception {
        HttpRequestUtil util = new HttpRequestUtil(false, HttpConstant.HttpMethod.GET) {};
        util.setUrl(mServer.url("127.0.0.1"));
        HttpRequestUtil.RequestGroup group = util.mRequest;
        // The group must be requested first; reading its stream before requestNoRead throws
        // http_notRequestedException.
        assertCode(ErrorCodes.http_notRequestedException, group::getInputStream);

        group.requestNoRead();
        assertEquals(5, group.getContentLength());
        HttpInputStream in = group.getInputStream();
        assertEquals("hello", new String(in.readAllBytes()));
        // The stream is closed on its own before group.close() ends the group.
        in.close();
        group.close();
    }
}
