/*
 * Event name strings for app opens and purchase kinds, where each value equals its constant's
 * name.
 */
package com.belsavik.telecom.zawajcom.util;

public class AppConstants {

    public static final String App_Open="App_Open";
    public static final String Package_Purchase="Package_Purchase";
    public static final String Offer_Purchase="Offer_Purchase";
    public static final String Boost_Purchase="Boost_Purchase";
    public static final String Ring_Purchase="Ring_Purchase";
}
