package com.yunos.tv.sdk.lib.http;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.yunos.tv.sdk.lib.http.exception.ErrorCodes;
import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;
import com.yunos.tv.sdk.lib.http.exception.HttpServerResponseException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * this is base class for http request
 * 
 * concrete request types extend this class
 *
 * @see HttpGetRequest
 * 
 */
public class HttpRequest implements Http {
	
    /**
     * This flag is separate from HttpConst.debug() and only turns on the timing logs in
     * requestNoRead and request.
     */
    private static boolean DEBUG = false;
    private static String TAG = "HttpRequest"; // default tag for log
    
	HttpURLConnection mConnection = null;
	String mUrl = null;
	Map<String, String> mHeader = null;
	String mBody = null;
	boolean mUseCache = false;
	boolean mDoOutput = false;
	int mConnectTimeout = HttpConst.CONNECTION_TIME_OUT;
	int mReadTimeout = 10000;
	HttpConstant.HttpMethod mHttpMethod = HttpConstant.HttpMethod.GET;
	boolean mIsRequested = false;
	String mHost = null;
	
	private static String HOST = "host";
	
	/**
	 * the factory of HttpRequest construction
	 * @param method parameter for deciding httpRequest; unsupported methods return null, or throw in debug mode
	 * @return the HttpRequest need to create
	 * 
	 * @throws HttpRequestException
	 */
	static public HttpRequest create(HttpConstant.HttpMethod method) throws HttpRequestException {
		// GET is the only method this factory builds.
		if (method == HttpConstant.HttpMethod.GET) {
			return new HttpGetRequest();
		}
		if(HttpConst.debug()) {
		    throw new HttpRequestException(ErrorCodes.http_methodNotSupportException, new Exception(ErrorCodes.http_methodNotSupportException.getMessage()));
		} else {
		    
		    // Callers must check for null here, because debug mode is off by default.
		    return null;
		}
	}
	
	public HttpRequest() {
		// This is a process-wide system property, so it turns off keep-alive for every
		// HttpURLConnection in the process. The constructor that takes a method does not set it.
		System.setProperty("http.keepAlive", "false");
	}
	
	public HttpRequest(HttpConstant.HttpMethod method) {
		mHttpMethod = method;
	}
	
	/***
	 * reset HttpRequest
	 */
	public void reset(){
		// Only the flag is cleared; the URL, headers, body and connection keep their values.
		mIsRequested = false;
	}
	
	/**
	 * to judge the HttpRequest is already requested or not
	 * @return
	 */
	public boolean isRequested(){
		return mIsRequested;
	}
	
	/**** Http config set ***************************************************/
	@Override
	public void setUseCaches(boolean useCache) {
		mUseCache = useCache;
	}

	@Override
	public void setConnectTimeout(int timeout) {
		mConnectTimeout = timeout;
	}

	@Override
	public void setReadTimeout(int timeout) {
		mReadTimeout = timeout;
	}

	@Override
	public void setDoOutput(boolean output) {
		mDoOutput = output;
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 * get request url
	 * @return request url
	 */
	public String getUrl(){
		return mUrl;
	}

	public void setHost( String host ){
		mHost = host;
	}
	
	@Override
	public void setHeader(Map<String, String> header) {
		mHeader = header;
	}

	@Override
	public void setBody(String body) {
		mBody = body;
	}
	/**
	 * get request body
	 * @return the request body
	 */
	public String getBody(){
		return mBody;
	}
	
	@Override
	public void setMethod(HttpConstant.HttpMethod method) {
		mHttpMethod = method;
	}
	/*** Http config set end ***********************************************/
	
	/*** Http Header operation *******************************************/
	/**
	 * write header parameters for request
	 */
	void writeHeader() {
	    // The host is added before the map entries. setRequestProperty below overwrites keys with
	    // the same name, so a "host" entry in mHeader replaces this value.
	    if( null != mHost && ! mHost.isEmpty() ){
	        mConnection.addRequestProperty(HOST, mHost);
	    }
	    
	    if( null == mHeader ) {
            return;
        }
        
        if( mHeader.isEmpty() ) {
            return;
        }
        
        Set<Map.Entry<String, String>> set = mHeader.entrySet();
        
        if (set != null) {
            for ( Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                // Entries with a null key are skipped. Null values are passed through unchanged.
                if( null != key ) {
                    mConnection.setRequestProperty(key, entry.getValue());
                }
            }
        }
	}
	
	/**
     * write the request body
     * 
     * @throws HttpRequestException
     */
	void writeBody() throws HttpRequestException {
	    // A null body writes nothing. An empty string still opens the output stream. getBytes uses
	    // the platform default charset.
	    if( null == mBody ) {
	        return;
	    }

        DataOutputStream out = null;
        try {
            out = new DataOutputStream(mConnection.getOutputStream());
            out.write(mBody.getBytes());
            out.flush();
        } catch (IOException e) {
            throw new HttpRequestException(ErrorCodes.http_ioException, e);
        } catch (Exception e) {
            throw new HttpRequestException(ErrorCodes.http_unKnownError, e);
        } finally {
            // An exception thrown while closing replaces any exception already propagating from
            // the try block.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw new HttpRequestException(ErrorCodes.http_ioException, e);
            }
        }
	}
	/*** Http Header operation end****************************************/
	
	/*** communication relative operation ********************************/
	/**
	 * open connection for comminication
	 * 
	 * @throws HttpRequestException
	 *             exception hanppen in {@link openConnection}
	 */
	void openConnect() throws HttpRequestException {
		// Outside debug mode, an empty URL leaves mConnection as it was. In request(), a null
		// connection then surfaces later as http_unKnownError.
		if( null == mUrl || mUrl.isEmpty() ) {
		    if( HttpConst.debug()){
		        throw new HttpRequestException(ErrorCodes.http_urlNull, new IllegalArgumentException(ErrorCodes.http_urlNull.getMessage()));
		    } else {
		        return;
		    }
		}
		
		try {
			URL url = new URL(mUrl);
			mConnection = (HttpURLConnection) url.openConnection();
			// A method name that HttpURLConnection rejects throws ProtocolException, which is an
			// IOException, so it maps to http_ioException.
			mConnection.setRequestMethod(mHttpMethod.toString());
			
			// Connect timeouts have a floor of 100 ms. For example, 0 (wait forever) or 50 becomes
			// 100. The read timeout has no floor, so 0 still means an unbounded wait.
			if (mConnectTimeout >= 100) {
				mConnection.setConnectTimeout(mConnectTimeout);
			} else {
				mConnection.setConnectTimeout(100);
			}
			mConnection.setReadTimeout(mReadTimeout);
			mConnection.setUseCaches(mUseCache);
			mConnection.setDoOutput(mDoOutput);
		} catch (MalformedURLException e) {
			throw new HttpRequestException(ErrorCodes.http_malformedURLException, e);
		} catch (IOException e) {
		    throw new HttpRequestException(ErrorCodes.http_ioException, e);
		} catch (Exception e) {
		    throw new HttpRequestException(ErrorCodes.http_unKnownError, e);
		}
	}
	
	/**
	 * close connection to save resource
	 */
	public void closeConnect(){
		if( null != mConnection ) {
			mConnection.disconnect();
		}
	}
	
	/**
	 * get input content length
	 * 
	 * @return input content length
	 */
	public int getContentLength(){
		// Only valid after openConnect. Returns -1 when the server sends no length.
		return mConnection.getContentLength();
	}
	
	/**
	 * open input stream to read
	 * 
	 * @return HttpInputStream, wrap the HttpURLConnection stream, it may be GzipInputStream instance
	 * @throws HttpRequestException
	 *             caused in {@link IOException}
	 */
	public HttpInputStream openInputStream() throws HttpRequestException {
		try {
			String contentEncoding = mConnection.getContentEncoding();
			// The match is a case-insensitive substring, so "GZIP" and "x-gzip" both select the
			// gzip stream.
			if (null != contentEncoding
				&& contentEncoding.toLowerCase().indexOf("gzip") > -1) {
				return new HttpInputStream(new GZIPInputStream(mConnection.getInputStream()));
			} else {
				return new HttpInputStream(mConnection.getInputStream());
			}
		} catch (IOException e) {
			throw new HttpRequestException(ErrorCodes.http_ioException, e);
		} catch (Exception e) {
		    throw new HttpRequestException(ErrorCodes.http_unKnownError,e);
		}
	}
	
	/*** communication relative operation end ****************************/
	
	/*** operation relative to operation *********************************/
	/** close InputStream to save resource */
	public void closeInputStream(HttpInputStream in) throws IOException {
		// A null stream throws NullPointerException.
		in.close();
	}
	/*** operation relative to operation end *****************************/
	
	/*** request relative operation **************************************/
	
	/**
	 * do the request
	 */
    public void doRequest() throws HttpRequestException {
    }

	/**
	 * request to server without read response
	 * 
	 * @return the HttpResponse the response from server, it contains response code and content
	 * @throws HttpRequestException
	 *             caused by open connect, response code not correct, IO exception, and so on
	 */
	public HttpResponse requestNoRead() throws HttpRequestException {
		
		// Unlike request(), this leaves the connection open so the caller can read it. The caller
		// must close the stream and call closeConnect.
		HttpResponse response = new HttpResponse();
		// Cleared first so that any failure leaves isRequested false.
		mIsRequested = false;
		try {
			long start = System.currentTimeMillis();
			
			openConnect();
			writeHeader();
			doRequest();
			
			response.setResponseCode(mConnection.getResponseCode());
			// Any code other than 200 throws, including other 2xx and 3xx codes. The code is
			// carried into the exception.
			if (response.getResponseCode() != HttpResponse.OK_RESPOSNE_CODE) {
				throw new HttpRequestException(ErrorCodes.http_responseException, new HttpServerResponseException(ErrorCodes.http_responseException.getMessage()), mConnection.getResponseCode());
			}
			
			mIsRequested = true;
			if( DEBUG ){
				Log.d(TAG, "request time cost = "+ (System.currentTimeMillis() - start ) + ", url = "+ mUrl);
			}
		} catch (IOException e) {
			throw new HttpRequestException(ErrorCodes.http_ioException, e);
		} catch (NetworkOnMainThreadException e) {
			throw new HttpRequestException(ErrorCodes.http_networkOnMainThread, e);
		} catch( HttpRequestException e){
		    // forward HttpRequestException
		    throw e;
		} catch (Exception e) {
			// HttpRequestException is caught before this, so the codes from openConnect and the
			// response check are not overwritten here.
			throw new HttpRequestException(ErrorCodes.http_unKnownError, e);
		}
		
		return response;
	}
	
	/**
	 * to request and return the response with content
	 * 
	 * @return HttpReadRequest, contain response code and response content
	 * @throws HttpRequestException
	 */
	public HttpReadResponse request() throws HttpRequestException {
		
		// The whole body is read into memory, and the connection is always disconnected in
		// finally, even on failure.
		HttpReadResponse response = new HttpReadResponse();
		mIsRequested = false;
		try {
			long start = System.currentTimeMillis();
			openConnect();
			writeHeader();
			doRequest();
			
			response.setResponseCode(mConnection.getResponseCode());
			if (response.getResponseCode() != HttpResponse.OK_RESPOSNE_CODE) {
				throw new HttpRequestException(ErrorCodes.http_responseException, new HttpServerResponseException(ErrorCodes.http_responseException.getMessage()), mConnection.getResponseCode());
			}
			
			HttpInputStream in = openInputStream();
			String returnStr = readInputStream(in);
			// If reading throws, the stream is not closed here; only closeConnect in finally runs.
			closeInputStream(in);
			if (null != returnStr) {
				response.setResponse(returnStr);
			}
			
			mIsRequested = true;
			if( DEBUG ){
				Log.d(TAG, "request time cost = "+ (System.currentTimeMillis() - start ) + ", url = "+ mUrl);
			}
		} catch (IOException e) {
			throw new HttpRequestException(ErrorCodes.http_ioException, e);
		} catch (NetworkOnMainThreadException e) {
			throw new HttpRequestException(ErrorCodes.http_networkOnMainThread, e);
		} catch(HttpRequestException e) {
		    throw e;
		} catch (Exception e) {
		    throw new HttpRequestException(ErrorCodes.http_unKnownError,e);
		} finally {
			closeConnect();
		}
		
		return response;
	}
	
	/**
	 * read input stream to string when using request method
	 * 
	 * @param in
	 *            input stream to read
	 * @return string to return to other layer
	 * @throws HttpRequestException
	 */
	String readInputStream(HttpInputStream in) throws HttpRequestException {
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until read returns -1. A zero-length read just loops
			// again.
			byte[] buf = new byte[1024];
			int len = 0;
			
			while (true) {
				len = in.read(buf, 0, buf.length);
				if (len != -1) {
					baos.write(buf, 0, len);
				}
				if (len == -1) {
					break;
				}
			}
			
			// Bytes are decoded with the platform default charset, regardless of the response's
			// declared charset.
			return baos.toString();
			
		} catch (IOException e) {
		    throw new HttpRequestException(ErrorCodes.http_ioException,e);
		} catch (Exception e) {
		    throw new HttpRequestException(ErrorCodes.http_unKnownError,e);
		}
		
	}

	/*** request relative operaion end **********************************/
	
	public static void setDebug(boolean debug){
	 // This does not affect HttpConst.debug(), which controls the throwing behaviour.
	 DEBUG = debug;
	}
	
}
