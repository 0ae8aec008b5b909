package com.yunos.tv.sdk.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    @Rule
    public LoopbackServer mServer = new LoopbackServer();

    @Test
    public void getSendsHeaderAndReturnsBody() throws Exception {
        HttpRequest request = HttpRequest.create(HttpConstant.HttpMethod.GET);
        request.setUrl(mServer.url("127.0.0.1"));
        // setHeader takes a map from header name to value; the server looks the value up by that
        // name.
        request.setHeader(Collections.singletonMap("X-Token", "abc"));

        HttpReadResponse response = request.request();

        assertEquals(200, response.getResponseCode());
        assertEquals("hello", response.getResponse());
        assertEquals("GET", mServer.mMethod);
        assertEquals("abc", mServer.mHeaders.getFirst("X-Token"));
    }

    @Test
    public void gzipReplyIsDecoded() throws Exception {
        // The server gzips the reply and sets Content-Encoding, yet the request must still hand
        // back the plain text hello.
        mServer.mGzip = true;
        HttpRequest request = HttpRequest.create(HttpConstant.HttpMethod.GET);
        request.setUrl(mServer.url("127.0.0.1"));

        assertEquals("hello", request.request().getResponse());
    }

    @Test
    public void postSendsBodyAndHeader() throws Exception {
        mServer.mReply = "posted";
        // POST is built directly because create(POST) returns null while debug is off, as
        // HttpRequestErrorTest shows.
        HttpRequest request = new HttpPostRequest();
        request.setUrl(mServer.url("127.0.0.1"));
        request.setHeader(Collections.singletonMap("X-Token", "abc"));
        request.setBody("a=1&b=2");

        HttpReadResponse response = request.request();

        assertEquals("POST", mServer.mMethod);
        assertEquals("a=1&b=2", mServer.mBody);
        assertEquals("abc", mServer.mHeaders.getFirst("X-Token"));
        assertEquals("posted", response.getResponse());
    }

    @Test
    public void streamedReadGivesBody() throws Exception {
        HttpRequest request = HttpRequest.create(HttpConstant.HttpMethod.GET);
        request.setUrl(mServer.url("127.0.0.1"));
        assertFalse(request.isRequested());

        // requestNoRead sends the request and returns the status without reading the body, which
        // stays on the connection for openInputStream.
        assertEquals(200, request.requestNoRead().getResponseCode());
        assertTrue(request.isRequested());
        // 5 is the byte length of hello, which the server sends as the Content-Length of the
        // unzipped reply.
        assertEquals(5, request.getContentLength());
        HttpInputStream in = request.openInputStream();
        String body = new String(in.readAllBytes());
        // The stream goes back through closeInputStream before closeConnect ends the request.
        request.closeInputStream(in);
        request.closeConnect();

        assertEquals("hello", body);
    }
}
