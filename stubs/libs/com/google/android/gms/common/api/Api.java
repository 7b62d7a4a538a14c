// Stand-in for com.google.android.gms.common.api.Api (Google Play services, not on Maven Central).
package com.google.android.gms.common.api;

public class Api<O> {
}
