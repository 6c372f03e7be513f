package com.ralmelio.iliad.newstandard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralmelio.iliad.newstandard.application.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络连接相关：服务器地址的拼接及网络状态
 */
public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    /**
     * The server's URL for a path relative to its root, e.g. ("127.0.0.1", 8080, "Mobile/Home/Menus")
     * gives "http://127.0.0.1:8080/Mobile/Home/Menus". The path is appended as it is.
     */
    public static String generateUrl(String ip, int port, String path) {
        // Nothing is escaped or trimmed, so a path that starts with '/' gives "//" after the port.
        return "http://" + ip + ":" + port + "/" + path;
    }

    /**
     * The same, for the server the app currently talks to.
     */
    public static String generateUrl(BaseApplication app, String path) {
        return generateUrl(app.getServerIp(), app.getServerPort(), path);
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(ConnectivityManager connManager) {
        // A missing manager counts as no network.
        if (connManager == null) {
            return false;
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active, connected network is Wi-Fi.
     */
    public static boolean getWifiNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only TYPE_WIFI counts; Ethernet and mobile networks give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The device's first IPv4 address that is not a loopback one, or null.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped. "First" follows the system's interface order, so
                    // it is not always the same interface.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failed enumeration gives null, the same as finding no address.
            return null;
        }
        return null;
    }
}
