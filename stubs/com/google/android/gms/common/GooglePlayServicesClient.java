// Stand-in for com.google.android.gms.common.GooglePlayServicesClient of the Google Play services
// library, which no Maven registry serves. Only the nested callbacks PlayService implements.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		public void onConnected(Bundle connectionHint);
		public void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		public void onConnectionFailed(ConnectionResult result);
	}
}
