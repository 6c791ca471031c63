/*
 * Lists the device's non-loopback IP addresses as immutable NetworkConnection records and formats
 * Wi-Fi details as text. enumerateNetworkConnections walks the Java network interfaces twice,
 * first to size the array and then to fill it. For each address it asks the WifiManager for the
 * current Wi-Fi IP and MAC address, and tags the address WIFI only when its text equals the Wi-Fi
 * IP. The constructor replaces null arguments with defaults, so every getter returns a non-null
 * value. The text helpers only read system state or the records and keep nothing between calls.
 */
package com.allaza.AGEphone.Helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkConnection
{
    private static final String LOG_TAG = "NetworkTools";

    /**
     * Only WIFI and OTHER exist; OTHER is also the fallback when the constructor gets a null type.
     */
    public static enum NetworkType
    {
        WIFI,
        OTHER
    }

    private final String ipAddress;
    private final String macAddress;
    private final String macAddressWithoutColons;
    private final NetworkType networkType;

    /**
     * A null ipAddress or macAddress becomes an empty string and a null networkType becomes OTHER,
     * each with a logged warning.
     */
    public NetworkConnection(String ipAddress, String macAddress, NetworkType networkType)
    {
        if (ipAddress != null)
            this.ipAddress = ipAddress;
        else
        {
            this.ipAddress = "";
            ManagedLog.w(LOG_TAG, "ipAddress was invalid, using default value");
        }

        if (macAddress != null)
            this.macAddress = macAddress;
        else
        {
            this.macAddress = "";
            ManagedLog.w(LOG_TAG, "macAddress was invalid, using default value");
        }

        // Derived after the null fallback, so it is never null; "aa:bb:cc:dd:ee:ff" becomes
        // "aabbccddeeff" and an empty MAC stays empty.
        macAddressWithoutColons = this.macAddress.replace(":", "");

        if (networkType != null)
            this.networkType = networkType;
        else
        {
            this.networkType = NetworkType.OTHER;
            ManagedLog.w(LOG_TAG, "networkType was invalid, using default value");
        }
    }


    public String getIpAddress() { return ipAddress; }
    public String getMacAddress() { return macAddress; }
    public String getMacAddressWithoutColons() { return macAddressWithoutColons; }
    public NetworkType getNetworkType() { return networkType; }

    @Override
    public String toString()
    {
        // Only the IP and MAC address are included; the network type is left out.
        String result = "NetworkTools ipAddress=" + ipAddress + ", macAddress=" + macAddress;

        return result;
    }


    /**
     * Returns an empty array when there are no non-loopback addresses; on a SocketException it
     * logs the error and returns the array as it stood at that point, which after allocation may
     * be only partly filled.
     */
    public static NetworkConnection[] enumerateNetworkConnections(Context context)
    {
        NetworkConnection[] results = new NetworkConnection[0];

        try
        {
            int count = 0;
            int index = 0;

            Enumeration<NetworkInterface> enumInterfaces = NetworkInterface.getNetworkInterfaces();

            while (enumInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumInterfaces.nextElement();

                Enumeration<InetAddress> enumIpAddresses = networkInterface.getInetAddresses();

                while (enumIpAddresses.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddresses.nextElement();

                    if (!inetAddress.isLoopbackAddress())
                        count++;
                }
            }

            if (count == 0)
                return results;

            results = new NetworkConnection[count];
            // The counting pass consumed the first enumeration, so a fresh one is needed; filling
            // relies on this pass yielding the same non-loopback addresses, because index runs up
            // to count.
            enumInterfaces = NetworkInterface.getNetworkInterfaces();

            while (enumInterfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = enumInterfaces.nextElement();

                Enumeration<InetAddress> enumIpAddresses = networkInterface.getInetAddresses();

                while (enumIpAddresses.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddresses.nextElement();

                    if (!inetAddress.isLoopbackAddress())
                    {
                        String ipAddress = inetAddress.getHostAddress().toString();
                        // The Wi-Fi IP and MAC are queried again for each address, and every
                        // record gets the same Wi-Fi MAC whatever interface the address belongs
                        // to.
                        String wifiIpAddress = getWifiIpAddress(context);
                        String macAddress = getMacAddress(context);
                        NetworkType networkType = NetworkType.WIFI;

                        if (ipAddress.compareTo(wifiIpAddress) != 0)
                            networkType = NetworkType.OTHER;

                        results[index] = new NetworkConnection(inetAddress.getHostAddress().toString(), macAddress, networkType);
                        index++;
                    }
                }
            }
        }

        catch (SocketException ex)
        {
            ManagedLog.e(NetworkConnection.LOG_TAG, ex.toString());
        }

        return results;
    }

    private static String intToIpAddress(int ipAddressAsInt)
    {
        return String.format(java.util.Locale.ROOT, "%d.%d.%d.%d", (ipAddressAsInt & 0xff), (ipAddressAsInt>>8 & 0xff),(ipAddressAsInt>>16 & 0xff), (ipAddressAsInt>>24 & 0xff));
    }

    public static String getIpAddressesOfAllConnectionsAsLocalizedString(NetworkConnection[] networkConnections)
    {
        String result = "";

        if (networkConnections != null)
        {
            for (int i = 0; i < networkConnections.length; i++)
            {
                if (networkConnections[i] != null)
                    result = result + networkConnections[i].getIpAddress() + " " + networkConnections[i].getNetworkType() + "\n";
            }
        }

        return result;
    }

    private static String getWifiIpAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        return intToIpAddress(wifiInfo.getIpAddress());
    }

    private static String getMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        return wifiInfo.getMacAddress();
    }

    /**
     * The text begins with two blank lines and has no newline after the NetworkId value.
     */
    public static String getWifiInformationText(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String connectionInformation = "\n\nWifiInfo:\n";
        connectionInformation += "IpAddress = " + intToIpAddress(wifiInfo.getIpAddress()) + "\n";
        connectionInformation += "BSSID = " + wifiInfo.getBSSID() + "\n";
        connectionInformation += "SSID = " + wifiInfo.getSSID() + "\n";
        connectionInformation += "MacAddress = " + wifiInfo.getMacAddress() + "\n";
        connectionInformation += "NetworkId = " + wifiInfo.getNetworkId();

        return connectionInformation;
    }
}
