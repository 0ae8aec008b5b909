/*
 * Sends HTTP GET or POST requests with retries, and can route each attempt through HttpDns, which
 * swaps the URL's domain for a resolved IP and sends the domain as the host. initHttpDns
 * configures the shared HttpDns instance and sets the static init flag. An instance built before
 * that has DNS routing turned off, or throws when DEBUG is on. Each instance holds a RequestGroup
 * with two requests given the same settings, one for the DNS path and one plain. request() runs at
 * least one round, trying the DNS request and then the plain one, and remembers which succeeded so
 * later stream, length and close calls reach that request.
 */
package com.yunos.tv.sdk.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.spdu.httpdns.HttpDns;
import com.yunos.tv.sdk.lib.http.Http;
import com.yunos.tv.sdk.lib.http.HttpConstant;
import com.yunos.tv.sdk.lib.http.HttpGetRequest;
import com.yunos.tv.sdk.lib.http.HttpInputStream;
import com.yunos.tv.sdk.lib.http.HttpPostRequest;
import com.yunos.tv.sdk.lib.http.HttpRequest;
import com.yunos.tv.sdk.lib.http.HttpResponse;
import com.yunos.tv.sdk.lib.http.exception.ErrorCodes;
import com.yunos.tv.sdk.lib.http.exception.HttpDnsNotInitException;
import com.yunos.tv.sdk.lib.http.exception.HttpNotRequestException;
import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HttpRequestUtil implements Http {

    static String TAG = "HttpRequestUtil";

    /**
     * Besides logging, this makes a constructor call made before initHttpDns throw instead of
     * silently turning HttpDns off.
     */
    static boolean DEBUG = false;

    /**
     * Also passes the flag to HttpRequest, so both classes share the setting.
     */
    public static synchronized void setDebug(boolean open) {
        DEBUG = open;
        HttpRequest.setDebug(open);
    }

    /**
     * Written only in initHttpDns, under lock, after all HttpDns setup, so true means that setup
     * finished.
     */
    private static boolean mIsHttpDnsInited = false;

    /**
     * Compiled in initHttpDns, or lazily by getDomainFromUrl if that runs first.
     */
    private static Pattern mDomainPattern = null;

    /**
     * Joined to the package name, e.g. "com.foo.app-3.0.0", and given to HttpDns as the
     * application name and version.
     */
    private static String APP_VERSION = "3.0.0";

    private static String PATTERN = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";

    /**
     * Guards initHttpDns and isHttpDnsInited; the static synchronized methods lock on the class,
     * not on this object.
     */
    private static Object lock = new Object();

    public static void initHttpDns(ArrayList<String> hosts, Context context)
            throws PackageManager.NameNotFoundException {
        synchronized (lock) {
            HttpDns.getInstance().setHttpDnsContext(context);
            HttpDns.getInstance().setHosts(hosts);

            String packageName = context.getPackageName();
            Log.i(TAG, "HttpDns init: package name = " + packageName);

            HttpDns.getInstance().setApplicationNameVersion(
                    packageName + "-" + APP_VERSION);
            mDomainPattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
            // Only the first host is looked up now; an empty list skips the lookup.
            if(hosts.size() > 0) {
                HttpDns.getInstance().getIpByHttpDns(hosts.get(0));
            }
            // Set last, so the flag stays false if any step above throws.
            mIsHttpDnsInited = true;
        }
    }
    
    public static boolean isHttpDnsInited(){
    	synchronized (lock) {
			return mIsHttpDnsInited;
		}
    }

    public synchronized static void persistenceStorge() {
        HttpDns.turnOnPersistenceStorage();
    }

    /**
     * Returns the first PATTERN match. If nothing matches, group() throws IllegalStateException. A
     * null url makes matcher() throw NullPointerException. Both are logged and rethrown as
     * http_domainExactException.
     */
    public static String getDomainFromUrl(String url) throws HttpRequestException {
        try {
            if (mDomainPattern == null) {
                mDomainPattern = Pattern.compile(
                        PATTERN, Pattern.CASE_INSENSITIVE);
            }
            Matcher matcher = mDomainPattern.matcher(url);
            matcher.find();
            return matcher.group();
        } catch (Exception e) {
            Log.e(TAG, "getDomainFromUrl error, url = " + url);
            throw new HttpRequestException(
                    ErrorCodes.http_domainExactException, e);
        }
    }

    /**
     * Read by RequestGroup.initRequest to choose the GET or POST request classes.
     */
    HttpConstant.HttpMethod mMethod = HttpConstant.HttpMethod.GET;
    RequestGroup mRequest;

    /**
     * Each round tries HttpDns first (when enabled), then the plain request. A count of 3 allows
     * up to 6 attempts. With 0 or less, one round still runs.
     */
    int mRetryCount = 3;

    /**
     * Forced to false by the constructor when HttpDns is not initialised, and checked at the start
     * of every retry round.
     */
    boolean mHttpDns = true;

    public HttpRequestUtil(boolean httpDns, HttpConstant.HttpMethod method) throws HttpRequestException {
        if (!mIsHttpDnsInited && DEBUG) {
            throw new HttpRequestException(
                    ErrorCodes.HTTP_HttpDnsNotInited,
                    new HttpDnsNotInitException(
                            ErrorCodes.HTTP_HttpDnsNotInited.getMessage()));
        }

        mMethod = method;
        mHttpDns = httpDns;
        if (!mIsHttpDnsInited) {
            mHttpDns = false;
        }

        // Must come after mMethod is assigned, because RequestGroup's constructor chooses the
        // request classes from it. A method other than GET or POST throws here.
        mRequest = new RequestGroup();
    }

    /**
     * Each setter forwards to mRequest, which copies the value to both of its requests.
     */
    public void setUseCaches(boolean newValue) {
        mRequest.setUseCaches(newValue);
    }

    public void setConnectTimeout(int timeoutMillis) {
        mRequest.setConnectTimeout(timeoutMillis);
    }

    public void setReadTimeout(int timeoutMillis) {
        mRequest.setReadTimeout(timeoutMillis);
    }

    public void setDoOutput(boolean newValue) {
        mRequest.setDoOutput(newValue);
    }

    public void setUrl(String url) {
        mRequest.setUrl(url);
    }

    public void setHeader(Map<String, String> header) {
        mRequest.setHeader(header);
    }

    public void setBody(String body) {
        mRequest.setBody(body);
    }

    /**
     * Changes only the method value on both requests; the GET or POST request classes chosen at
     * construction stay as they are.
     */
    public void setMethod(HttpConstant.HttpMethod method) {
        mRequest.setMethod(method);
    }

    /**
     * Read at each retry round, so a change applies to the next request().
     */
    public void setHttpDns(boolean open) {
        mHttpDns = open;
    }

    public void setRetryCount(int count) {
        mRetryCount = count;
    }

    /**
     * Reads the response content. If every attempt fails, the last attempt's exception is thrown.
     */
    public HttpResponse request() throws HttpRequestException {
        return mRequest.request();
    }

    /**
     * Holds one request for the HttpDns path and one plain request, kept with the same settings so
     * either can be sent and later read or closed.
     */
    class RequestGroup implements Http {
        HttpRequest mHttpRequest = null;

        HttpRequest mHttpDnsRequest = null;

        /**
         * Records which request last succeeded, true for the DNS one. It starts true, so before
         * any success the checks look at the DNS request.
         */
        private boolean mIsHttpDns = true;

        public RequestGroup() throws HttpRequestException {
            initRequest();
        }

        /**
         * Returns true when the DNS request should be used and false for the plain one. Throws
         * http_notRequestedException if that request has not been sent, so stream, length and
         * close fail before any request() succeeds.
         */
        boolean checkHttpDnsRequest() throws HttpRequestException {
            if (mIsHttpDns) {
                if (mHttpDnsRequest.isRequested()) {
                    return true;
                } else {
                    throw new HttpRequestException(
                            ErrorCodes.http_notRequestedException,
                            new HttpNotRequestException(
                                    ErrorCodes.http_notRequestedException.getMessage()));
                }
            } else {
                if (mHttpRequest.isRequested()) {
                    return false;
                } else {
                    throw new HttpRequestException(
                            ErrorCodes.http_notRequestedException,
                            new HttpNotRequestException(
                                    ErrorCodes.http_notRequestedException.getMessage()));
                }
            }
        }

        public HttpInputStream getInputStream() throws HttpRequestException {
            if (checkHttpDnsRequest()) {
                return mHttpDnsRequest.openInputStream();
            } else {
                return mHttpRequest.openInputStream();
            }
        }

        public int getContentLength() throws HttpRequestException {
            if (checkHttpDnsRequest()) {
                return mHttpDnsRequest.getContentLength();
            } else {
                return mHttpRequest.getContentLength();
            }
        }

        public void close() throws HttpRequestException {
            if (checkHttpDnsRequest()) {
                mHttpDnsRequest.closeConnect();
            } else {
                mHttpRequest.closeConnect();
            }
        }

        /**
         * Resets both requests, not only the one used last.
         */
        public void reset() {
            mHttpRequest.reset();
            mHttpDnsRequest.reset();
        }

        public void initRequest() throws HttpRequestException {
            if (mMethod == HttpConstant.HttpMethod.GET) {
                mHttpRequest = new HttpGetRequest();
                mHttpDnsRequest = new HttpGetRequest();
            } else if (mMethod == HttpConstant.HttpMethod.POST) {
                mHttpRequest = new HttpPostRequest();
                mHttpDnsRequest = new HttpPostRequest();
            }

            // Both stay null for any method other than GET or POST.
            if (mHttpRequest == null || mHttpDnsRequest == null) {
                throw new HttpRequestException(
                        ErrorCodes.http_methodNotSupportException,
                        new IllegalArgumentException(
                                ErrorCodes.http_methodNotSupportException.getMessage()));
            }
        }

        private String getHttpDnsUrl(String url, String host) throws HttpRequestException {
            try {
                String ip = HttpDns.getInstance().getIpByHttpDns(host);
                if(ip == null) {
                    throw new HttpRequestException(ErrorCodes.HTTP_HttpDnsException, null);
                }

                return url.replaceFirst(host, ip);
            } catch (Exception e) {
                // Rethrown as it is, so the null-IP error keeps its own code instead of being
                // wrapped.
                if (e instanceof HttpRequestException) {
                    throw (HttpRequestException) e;
                } else {
                    Log.e(TAG, "getHttpDnsUrl error, url = " + url + ", domain = " + host + ", msg = " + e.getMessage());
                    throw new HttpRequestException(
                            ErrorCodes.http_domainExactException, e);
                }
            }
         }

        /**
         * Resets the request before each attempt, then, on the DNS path only, rewrites its URL.
         * getContent chooses between request() and requestNoRead().
         */
        private HttpResponse request(HttpRequest request, boolean getContent, boolean httpDns)
                throws HttpRequestException {
            HttpResponse response = null;

            request.reset();

            if (httpDns) {
                // Send to the resolved IP while keeping the original domain as host
                String url = request.getUrl();
                String domain = getDomainFromUrl(url);
                request.setHost(domain);
                request.setUrl(getHttpDnsUrl(url, domain));
            }

            if (getContent) {
                response = request.request();
            } else {
                response = request.requestNoRead();
            }

            return response;
        }

        /**
         * Starts the clock only when DEBUG is on, so the logged time cost is shown only then.
         */
        private HttpResponse requestRetry(boolean getContent)
                throws HttpRequestException {
            HttpResponse response = null;
            HttpRequestException exception = null;

            long start = 0L;
            if (DEBUG) {
                start = System.currentTimeMillis();
            }

            for (int i = 0; i < Math.max(mRetryCount, 1); i++) {
                if (mHttpDns) {
                    try {
                        response = request(mHttpDnsRequest, getContent, true);
                        // Recorded so that checkHttpDnsRequest sends later stream, length and
                        // close calls to the request that answered.
                        mIsHttpDns = true;
                        if (DEBUG) {
                            Log.d(TAG, "HttpDns request success");
                        }
                        return response;
                    } catch (HttpRequestException e) {
                        Log.e(TAG, "requestRetry httpDns request failed, msg = " + e.getMessage());
                        // A DNS failure is not thrown; the plain request in the same round still
                        // gets its turn.
                        exception = e;
                    }
                }

                // Runs in every round whether HttpDns is on or not, so exception is always set
                // before the loop can end.
                try {
                    response = request(mHttpRequest, getContent, false);
                    mIsHttpDns = false;
                    if (DEBUG) {
                        Log.d(TAG, "request success");
                    }

                    return response;
                } catch (HttpRequestException e) {
                    exception = e;
                    Log.w(TAG, "requestRetry httpDns is no response, retry count = " + i);
                }
            }

            Log.e(TAG, "requestRetry failed, msg = " +
                    ((exception == null ? "" : exception.getMessage()) + (DEBUG ? ", time cost = " + (System.currentTimeMillis() - start) : "")));
            throw exception;
        }

        public HttpResponse request() throws HttpRequestException {
            return requestRetry(true);
        }

        /**
         * Same retry loop, but the chosen request uses requestNoRead, leaving the body to
         * getInputStream.
         */
        public HttpResponse requestNoRead() throws HttpRequestException {
            return requestRetry(false);
        }

        /**
         * Every setter writes to both requests, so whichever path is taken sends the same
         * settings.
         */
        @Override
        public void setUseCaches(boolean newValue) {
            mHttpRequest.setUseCaches(newValue);
            mHttpDnsRequest.setUseCaches(newValue);
        }

        @Override
        public void setConnectTimeout(int timeoutMillis) {
            mHttpRequest.setConnectTimeout(timeoutMillis);
            mHttpDnsRequest.setConnectTimeout(timeoutMillis);
        }

        @Override
        public void setReadTimeout(int timeoutMillis) {
            mHttpRequest.setReadTimeout(timeoutMillis);
            mHttpDnsRequest.setReadTimeout(timeoutMillis);
        }

        @Override
        public void setDoOutput(boolean newValue) {
            mHttpRequest.setDoOutput(newValue);
            mHttpDnsRequest.setDoOutput(newValue);
        }

        /**
         * Both requests start with the domain URL; only the DNS copy is rewritten to the IP, and
         * only when it is sent.
         */
        @Override
        public void setUrl(String url) {
            mHttpRequest.setUrl(url);
            mHttpDnsRequest.setUrl(url);
        }

        @Override
        public void setHeader(Map<String, String> header) {
            mHttpRequest.setHeader(header);
            mHttpDnsRequest.setHeader(header);
        }

        @Override
        public void setBody(String body) {
            mHttpRequest.setBody(body);
            mHttpDnsRequest.setBody(body);
        }

        @Override
        public void setMethod(HttpConstant.HttpMethod method) {
            mHttpRequest.setMethod(method);
            mHttpDnsRequest.setMethod(method);
        }
    }
}
