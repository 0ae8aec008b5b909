/*
 * Stands up a JDK HttpServer for each test through JUnit's rule hooks and serves every path with
 * one handler. Tests set mCode, mReply and mGzip before a call, then read mMethod, mHeaders and
 * mBody, which the handler fills on the server's thread. closedPort supplies a port for the
 * unreachable-server case.
 */
package com.yunos.tv.sdk.lib.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.zip.GZIPOutputStream;

/**
 * HTTP server on 127.0.0.1 for the tests, up for each test as a rule: answers every path with mCode
 * and mReply (gzipped when mGzip is set) and keeps what the last request sent.
 */
public class LoopbackServer extends ExternalResource implements HttpHandler {
    public int mCode = 200;
    public String mReply = "hello";
    public boolean mGzip = false;

    /**
     * volatile because the server thread writes these fields and the test thread reads them after
     * its request returns.
     */
    public volatile String mMethod;
    public volatile String mBody;
    public volatile Headers mHeaders;

    private HttpServer mServer;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    @Override
    protected void after() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        mServer.stop(0);
    }

    /** The server's root URL under the given host name. */
    public String url(String host) {
        return "http://" + host + ":" + mServer.getAddress().getPort() + "/";
    }

    /** A port on 127.0.0.1 where nothing listens. */
    public static int closedPort() throws IOException {
        // The socket binds a free port and is closed on return, so nothing listens there
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        mMethod = exchange.getRequestMethod();
        mHeaders = exchange.getRequestHeaders();
        // The whole request body is drained before replying; for a GET it is empty.
        mBody = new String(exchange.getRequestBody().readAllBytes());

        byte[] reply = mReply.getBytes();
        if (mGzip) {
            ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so toByteArray must come after this try
            // block.
            try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
                out.write(reply);
            }
            reply = gzipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // The length passed becomes Content-Length, so it is the gzipped size when mGzip is set
        // and 5 for the plain hello.
        exchange.sendResponseHeaders(mCode, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
