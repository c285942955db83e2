/*
 * Tells whether the calling process or this app holds a named permission by comparing
 * checkCallingOrSelfPermission with PERMISSION_GRANTED.
 */
package com.pelrotor.android.network;

import android.content.Context;
import android.content.pm.PackageManager;

import org.jetbrains.annotations.NotNull;

public final class PermissionUtils {

    public static boolean hasPermission(@NotNull Context context, @NotNull String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
