/*
 * Checks which name NetworkStatus gives the active connection: the test expects "" without the
 * network-state permission, the type name for Wi-Fi, the subtype name for mobile, and "" for a
 * disconnected or missing network.
 */
package com.pelrotor.android.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String nameOn(NetworkInfo network) {
        // Installs the network as the active one before a fresh NetworkStatus reads it, so each
        // call sees only its own case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        return new NetworkStatus(app).getConnectionName();
    }

    private static NetworkInfo network(int type, String typeName, String subtypeName, boolean connected) {
        // The arguments are detailed state, type, subtype 0, available and connected; only the
        // type and the connected flag vary between cases.
        NetworkInfo network = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        // The shadow keeps no names; a device's NetworkInfo has them.
        ReflectionHelpers.setField(network, "mTypeName", typeName);
        ReflectionHelpers.setField(network, "mSubtypeName", subtypeName);
        return network;
    }

    @Test
    public void namesTheConnectionWhenThePermissionIsHeld() {
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", "", true);
        // Same Wi-Fi network, but ACCESS_NETWORK_STATE is not granted yet, so the name is empty.
        assertEquals("", nameOn(wifi));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals("WIFI", nameOn(wifi));
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE", true);
        // For mobile the expected text is the subtype "LTE", not the type name "MOBILE".
        assertEquals("LTE", nameOn(mobile));
        assertEquals("", nameOn(network(ConnectivityManager.TYPE_WIFI, "WIFI", "", false)));
        assertEquals("", nameOn(null));
    }
}
