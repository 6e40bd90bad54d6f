// Stand-in for Google Play services' ConnectionResult: only the SUCCESS code the app compares
// against, and the type handed to GoogleApiClient.OnConnectionFailedListener.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
