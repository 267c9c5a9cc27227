/*
 * Carries a Facebook API failure as a Throwable. The one-argument constructor leaves the type null
 * and the code 0, while the three-argument one sets both from the caller.
 */
package com.galsalor.app_kr_507.Facebook;

/**
 * Definition of errors returned by Facebook API.
 */
public class FacebookError extends Throwable {

	private static final long serialVersionUID = 1L;

	private int mErrorCode = 0;
	private String mErrorType;
	
    public FacebookError(String message) {
    	
        super(message);
    }

    public FacebookError(String message, String type, int code) {
    	
        super(message);
        mErrorType = type;
        mErrorCode = code;
    }

    public int getErrorCode() {
    	
        return mErrorCode;
    }

    public String getErrorType() {
    	
        return mErrorType;
    }
}
