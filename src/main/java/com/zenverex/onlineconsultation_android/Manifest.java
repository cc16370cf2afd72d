/*
 * Holds the JPUSH_MESSAGE permission name, namespaced under this package, as a constant.
 */
package com.zenverex.onlineconsultation_android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenverex.onlineconsultation_android.permission.JPUSH_MESSAGE";
    }
}
