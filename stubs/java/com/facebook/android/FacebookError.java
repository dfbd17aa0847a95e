// Stand-in for the legacy Facebook Android SDK FacebookError (only used as a listener parameter type).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
