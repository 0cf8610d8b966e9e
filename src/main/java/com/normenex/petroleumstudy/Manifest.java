/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.normenex.petroleumstudy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.normenex.petroleumstudy.permission.JPUSH_MESSAGE";
    }
}
