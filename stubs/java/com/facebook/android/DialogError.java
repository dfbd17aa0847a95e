// Stand-in for the legacy Facebook Android SDK DialogError (only used as a listener parameter type).
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
