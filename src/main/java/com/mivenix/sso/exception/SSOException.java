/*
 * Carries either a numeric error code or a free-text message. getMessage maps each known code to
 * fixed text and otherwise falls back to the superclass message. It then prefixes the library
 * version, and in SSOManager.debugMode also the test marker and the computed expiry date. The
 * 2000-range codes are the ones handleRequest puts into responses, and SSOApplication turns them
 * back into exceptions.
 */
package com.mivenix.sso.exception;

import com.mivenix.sso.SSOManager;
import com.mivenix.sso.util.TimeUtil;

public class SSOException extends Exception {
	
	private static String debug_string = "TEST VERSION";
	private static String version = "1.0.2.002";
	/**
	 * Computed once when the class loads, with the same base and offset that checkParams passes to
	 * TimeUtil.isExpired.
	 */
	private static final String ExpiredDate = TimeUtil.getExpiredDate("2015/08/01 00:00:00", 3);
	

	public final static int ERROR_CODE_TEST_VERSION_EXPIRED = 1000;
	public final static int ERROR_CODE_CONTEXT = 1001;
	public final static int ERROR_CODE_LIB_PERMISSION = 1002;
	public final static int ERROR_CODE_PACKAGENAME = 1003;
	public final static int ERROR_CODE_PACKAGE_NOT_EXIST = 1004;
	public final static int ERROR_CODE_IO = 1005;
	public final static int ERROR_CODE_SSO_TIMEOUT = 1006;
	public final static int ERROR_CODE_DATA_EMPTY = 1101;
	public final static int ERROR_CODE_DATA_LENGTH_ID = 1102;
	public final static int ERROR_CODE_DATA_LENGTH_PWD = 1103;
	public final static int ERROR_CODE_DATA_FORMAT = 1104;
	public final static int ERROR_CODE_TRUST_TOKEN_FAIL = 2001;
	public final static int ERROR_CODE_TRUST_TOKEN_TIMEOUT = 2002;
	public final static int ERROR_CODE_REMOTE_DATA_UNAVAILIABLE = 2003;
	/**
	 * Stays -1 for the String constructor. That value matches no case, so getMessage uses the
	 * stored message.
	 */
	int mErrorCode = -1;

	public SSOException(int errorCode){
		mErrorCode = errorCode;
	}
	public SSOException(String msg){
		super(msg);
	}
	
	public int getErrorCode(){
		return mErrorCode;
	}
	
	@Override
	public String getMessage() {
		String message;
		switch (mErrorCode) {
		case ERROR_CODE_TEST_VERSION_EXPIRED:
			message =  "Test Version Expired.";
			break;		
		case ERROR_CODE_CONTEXT:
			message =  "Context is NULL.";
			break;
		case ERROR_CODE_LIB_PERMISSION:
			message =  "lib permission denied.";
			break;
		case ERROR_CODE_PACKAGENAME:
			message =  "can't find packagename.";
			break;
		case ERROR_CODE_PACKAGE_NOT_EXIST:
			message =  "can't find package app.";
			break;
		case ERROR_CODE_IO:
			message =  "Unable to create directory .mivenix. Maybe the SD card is mounted?";
			break;
		case ERROR_CODE_SSO_TIMEOUT:
			message =  "cookie timeout";
			break;			
		case ERROR_CODE_DATA_EMPTY:
			message =  "id or password is empty.";
			break;
		case ERROR_CODE_DATA_LENGTH_ID:
			message =  "id's length is error";
			break;
		case ERROR_CODE_DATA_LENGTH_PWD:
			message =  "password's length is error (6~10)";
			break;
		case ERROR_CODE_DATA_FORMAT:
			message =  "id or password has invalid literal.";
			break;
		case ERROR_CODE_TRUST_TOKEN_FAIL:
			message =  "TRUST TOKEN FAIL";
			break;
		case ERROR_CODE_TRUST_TOKEN_TIMEOUT:
			message =  "TRUST TOKEN TIMEOUT";
			break;
		case ERROR_CODE_REMOTE_DATA_UNAVAILIABLE:
			message =  "data unavailiable";
			break;
		default:
			// Reached for -1 and any unlisted code. For example, new SSOException("disk full")
			// yields the version, a space, then "disk full".
			message =  super.getMessage();
		}
		
		// Applied to every message, including the fallback text.
		message = version + " " + message;
		if (SSOManager.debugMode){
			message = debug_string + ", " + ExpiredDate + ", " + message;
		}
		
		return message;
	}

}
