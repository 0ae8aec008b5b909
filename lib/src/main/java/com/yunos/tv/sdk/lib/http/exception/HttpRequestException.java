/*
 * Exception carrying an ErrorCodes entry, the wrapped cause and, for failures caused by a bad
 * status, the server's HTTP status; its message and code come from the error entry.
 */
package com.yunos.tv.sdk.lib.http.exception;

/** 
 * Exception in http request
 * 
 * @see ErrorCodes
 */
public class HttpRequestException extends Exception {
	private static final long serialVersionUID = 1L;
	private ErrorCodes errorCode;
	private Exception baseException;
	/**
	 * Stays 0 unless the three-argument constructor is used.
	 */
	private int responseCode = 0;

	public HttpRequestException(ErrorCodes error, Exception e) {
		this.errorCode = error;
		this.baseException = e;
	}
	
	public HttpRequestException(ErrorCodes error, Exception e, int resCode) {
		this(error, e);
		this.responseCode = resCode;
	}
	
	@Override
	public String getMessage() {
	    String msg = errorCode.getMessage();
	    if(errorCode == ErrorCodes.http_responseException) {
	        // The status is appended with no separator, so a 404 gives the error message
	        // immediately followed by 404.
	        msg += this.responseCode;
	    }
	    return msg;
	}
	
	public int getCode(){
		return errorCode.getCode();
	}
	
	String getBaseMsg() {
		if( null == baseException ){
			return "";
		}
		return baseException.getMessage();
	}
	
	public Exception getBaseException(){
		return baseException;
	}
}
