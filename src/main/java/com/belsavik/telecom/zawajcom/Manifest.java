/*
 * Exposes one fixed permission name as a nested string constant.
 */
package com.belsavik.telecom.zawajcom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belsavik.telecom.zawajcom.permission.C2D_MESSAGE";
    }
}
