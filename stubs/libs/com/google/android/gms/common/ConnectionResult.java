// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, not on Maven Central).
package com.google.android.gms.common;

public class ConnectionResult {
}
