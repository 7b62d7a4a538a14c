/*
 * Declares a single reload operation taking no arguments and returning nothing.
 */
package com.belsavik.telecom.zawajcom;

public interface Reloadable {
    void reload();
}
