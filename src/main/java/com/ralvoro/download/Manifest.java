/*
 * Holds this app's custom permission name as a string constant.
 */
package com.ralvoro.download;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralvoro.download.permission.C2D_MESSAGE";
    }
}
