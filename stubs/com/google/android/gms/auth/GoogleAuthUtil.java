// Stand-in for com.google.android.gms.auth.GoogleAuthUtil of the Google Play services library,
// which no Maven registry serves. PlayService only reads the Google account type.
package com.google.android.gms.auth;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}
}
