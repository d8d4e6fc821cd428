/*
 * Tracks one Wi-Fi network that lacks the internet capability and hands out sockets routed over
 * it. startRequestWifi or bindScanNetwork registers a WifiCallback with ConnectivityManager. Its
 * onAvailable stores the network in the shared volatile wifiNetwork field, and onLost clears the
 * field only if it still holds that network. The socket methods read the field once per call, so a
 * socket made before any network is available keeps default routing unless bindSocket is called on
 * it again. One instance, from getInstance, serves the whole process.
 */
package com.valdelix.baselibrary.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;

import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Keeps hold of the Wi-Fi network (which has no internet) and makes sockets on it, so traffic
 * reaches the device while mobile data is the default network. Until the network is known the
 * sockets use the default routing.
 */
public class NetworkTransportControl {
    /**
     * Sent to the handler given to bindScanNetwork once the bound network is available.
     */
    public static final int MSG_NETWORK_AVAILABLE = 10006;

    /**
     * Created on first use; getInstance is synchronized so two threads calling it at the same time
     * still share one instance.
     */
    private static NetworkTransportControl INSTANCE;
    /**
     * Volatile because the callbacks write it on the ConnectivityManager thread while worker
     * threads read it. Null means no network has arrived yet, or the stored one was lost.
     */
    private volatile Network wifiNetwork;

    public static synchronized NetworkTransportControl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkTransportControl();
        }
        return INSTANCE;
    }

    /**
     * Looked up from the application context on every call rather than kept in a field.
     */
    private ConnectivityManager manager() {
        return (ConnectivityManager) AppUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A new builder each time so bindScanNetwork can add its specifier. Removing
     * NET_CAPABILITY_INTERNET lets a Wi-Fi network without internet match the request.
     */
    private NetworkRequest.Builder wifiRequest() {
        return new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Follows any Wi-Fi network, with or without internet.
     */
    public void startRequestWifi() {
        // No reference to the callback is kept, so this request cannot be withdrawn through this
        // class.
        manager().requestNetwork(wifiRequest().build(), new WifiCallback(null));
    }

    /**
     * Asks for the scanned network itself (API 29+) and tells the handler when it is up.
     */
    public void bindScanNetwork(ScanResult scanResult, Handler handler) {
        // Pins both SSID and BSSID, so only the scanned access point matches.
        // MacAddress.fromString throws IllegalArgumentException for a malformed BSSID.
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid(scanResult.SSID)
                .setBssid(MacAddress.fromString(scanResult.BSSID))
                .build();
        // Each call registers another request. Only this path passes a handler, so only it gets
        // MSG_NETWORK_AVAILABLE.
        manager().requestNetwork(wifiRequest().setNetworkSpecifier(specifier).build(), new WifiCallback(handler));
    }

    /**
     * A UDP socket on the given local port (0 = any).
     */
    public DatagramSocket createWifiUdpSocket(int port) throws IOException {
        // Created unbound (null address) so the reuse option can be set, which only counts before
        // bind.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        // Binds the wildcard address; port 0 lets the system pick a free port.
        socket.bind(new InetSocketAddress(port));
        bindSocket(socket);
        return socket;
    }

    /**
     * Binds an unconnected UDP socket to the Wi-Fi network when it is known.
     */
    public void bindSocket(DatagramSocket socket) throws IOException {
        // Reads the volatile field once so the null check and the bind use the same network.
        Network network = wifiNetwork;
        // Network.bindSocket for a DatagramSocket needs API 22. Below that, or with no network
        // yet, the socket quietly keeps default routing.
        if (network != null && Build.VERSION.SDK_INT >= 22) {
            network.bindSocket(socket);
        }
    }

    /**
     * A TCP socket connected to host:port within connectTimeout milliseconds.
     */
    public Socket createWifiSocket(String host, int port, int connectTimeout) throws IOException {
        // An unconnected socket from the factory, so the connect below can apply the timeout. A
        // timeout surfaces as SocketTimeoutException, an IOException.
        Socket socket = getWifiSocketFactory().createSocket();
        socket.connect(new InetSocketAddress(host, port), connectTimeout);
        return socket;
    }

    public SocketFactory getWifiSocketFactory() {
        Network network = wifiNetwork;
        // Sockets from Network.getSocketFactory are bound to that network; the default factory
        // follows the system default route.
        return network != null ? network.getSocketFactory() : SocketFactory.getDefault();
    }

    private class WifiCallback extends ConnectivityManager.NetworkCallback {
        private final Handler handler;

        WifiCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAvailable(Network network) {
            // The newest available network replaces any earlier one, whichever request delivered
            // it.
            wifiNetwork = network;
            LogUtils.d("Wi-Fi network available", network);
            LogManager.getInstance().addLog("Wi-Fi network available " + network);
            if (handler != null) {
                // Sent on every onAvailable of this request, so the handler may get the message
                // more than once.
                handler.sendEmptyMessage(MSG_NETWORK_AVAILABLE);
            }
        }

        @Override
        public void onLost(Network network) {
            // Compared against the stored network so losing an older network does not clear a
            // newer one.
            if (network.equals(wifiNetwork)) {
                wifiNetwork = null;
            }
        }
    }
}
