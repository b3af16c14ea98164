// Stand-in for com.google.android.gms.common.ConnectionResult of the Google Play services library,
// which no Maven registry serves. The GamesClient stand-in always connects, so it never hands one
// out; it only carries an error code and starts a sign-in screen for its resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Starts a sign-in screen whose result comes back to the activity under requestCode.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// The library sends the result's own pending intent; this stub starts an activity for a
		// fixed action.
		activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
	}
}
