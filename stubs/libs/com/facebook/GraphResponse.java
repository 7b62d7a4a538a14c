// Stand-in for com.facebook.GraphResponse (Facebook SDK, not on Maven Central).
package com.facebook;

public class GraphResponse {
}
