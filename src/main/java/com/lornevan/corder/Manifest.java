/*
 * Declares the app's custom permission name as a string constant.
 */
package com.lornevan.corder;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lornevan.corder.permission.JPUSH_MESSAGE";
    }

}
