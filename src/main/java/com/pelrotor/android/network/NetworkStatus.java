/*
 * Takes a one-time snapshot of the device's active network when constructed and keeps a readable
 * connection name derived from it. Without the network-state permission the snapshot is null, so
 * every flag is false and the name is the empty string.
 */
package com.pelrotor.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkStatus {

    @NotNull
    private final Context appContext;
    @Nullable
    private final NetworkInfo activeNetwork;
    private final boolean isConnected;
    private final boolean isWifi;
    private final boolean isMobile;
    @NotNull
    private final String connectionName;

    public NetworkStatus(@NotNull Context context) {
        this.appContext = context;
        // The permission is checked first, and the connectivity service is only queried when it is
        // held; otherwise activeNetwork stays null.
        this.activeNetwork = PermissionUtils.hasPermission(this.appContext, "android.permission.ACCESS_NETWORK_STATE") ? ConnectivityUtils.getConnectivityManager(this.appContext).getActiveNetworkInfo() : null;
        NetworkInfo network = this.activeNetwork;
        this.isConnected = network != null && network.isConnected();
        // Wifi and mobile both require a connected network, so a disconnected wifi network reports
        // neither.
        this.isWifi = network != null && this.isConnected && network.getType() == ConnectivityManager.TYPE_WIFI;
        this.isMobile = network != null && this.isConnected && network.getType() == ConnectivityManager.TYPE_MOBILE;
        String name;
        // Mobile networks are named by subtype and wifi by type name; any other type or a null
        // name from the platform yields "", so connectionName is never null.
        if (this.isMobile) {
            if (network != null) {
                name = network.getSubtypeName();
                if (name == null) {
                    name = "";
                }
            } else {
                name = "";
            }
        } else if (this.isWifi) {
            if (network != null) {
                name = network.getTypeName();
                if (name == null) {
                    name = "";
                }
            } else {
                name = "";
            }
        } else {
            name = "";
        }

        this.connectionName = name;
    }

    @NotNull
    public final String getConnectionName() {
        return this.connectionName;
    }
}
