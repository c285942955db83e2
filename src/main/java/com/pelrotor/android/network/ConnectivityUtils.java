/*
 * Returns the system ConnectivityManager for a context, cast from getSystemService, so callers
 * need no cast of their own.
 */
package com.pelrotor.android.network;

import android.content.Context;
import android.net.ConnectivityManager;

import org.jetbrains.annotations.NotNull;

public final class ConnectivityUtils {

    @NotNull
    public static ConnectivityManager getConnectivityManager(@NotNull Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
