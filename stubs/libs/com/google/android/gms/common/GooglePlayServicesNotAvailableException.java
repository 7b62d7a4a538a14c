// Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Google Play services,
// not on Maven Central).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
