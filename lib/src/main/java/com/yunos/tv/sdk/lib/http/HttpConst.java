/*
 * Millisecond timeout defaults and a static debug switch.
 */
package com.yunos.tv.sdk.lib.http;

public class HttpConst {
	static public final long TIME_OUT = 20000; // 20seconds
	static public final int CONNECTION_TIME_OUT = 5000; // 5seconds
	static public final int SOCKET_TIME_OUT = 20000; //20seconds
	
	/**
	 * When true, request creation and connection opening throw errors instead of returning
	 * quietly.
	 */
	static public boolean mDebug = false;
	
	static public void setDebug(boolean debug){
		mDebug = debug;
	}
	
	static public boolean debug(){
		return mDebug;
	}
}
