// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play services,
// not on Maven Central).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
