package com.allaza.AGEphone.Activity.Data.Provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.allaza.provisioning.ProvisioningServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The provisioning client against the stand-in server on this machine: each request gives the
 * account of the extension the server lists first, an unknown extension gives the error result,
 * and the client still answers the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class NttProvisioningRequestTest {

    private static final String MAC = "02:00:5e:10:00:2a";

    private final List<NttProvisioningData> results = new ArrayList<NttProvisioningData>();
    private ProvisioningServer server;
    private NttProvisioningHttpClient client;

    @Before
    public void setUp() throws Exception {
        // The client takes the MAC of the connection whose address equals the Wi-Fi IP, so the
        // Wi-Fi IP is one of this machine's own addresses; the requests go to 127.0.0.1 only.
        Inet4Address hostAddress = null;
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (hostAddress == null && address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    hostAddress = (Inet4Address) address;
                }
            }
        }
        assumeTrue("the client needs a non-loopback IPv4 address to take as Wi-Fi", hostAddress != null);

        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress(MAC);
        shadowOf(wifiInfo).setInetAddress(hostAddress);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        server = new ProvisioningServer();
        client = new NttProvisioningHttpClient(context, server.getAddress(), "", "");
        client.setOnRequestProvisioningDataResultListener(results::add);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void requestsGiveTheListedExtensionsAccountOrTheError() throws Exception {
        server.addAccount(MAC, "201", "a.example", "u201", "pw==", "sip.a.example", "5070", "reg.a.example", "5080");
        server.addAccount(MAC, "202", "b.example", "u202", "k=e=y", "sip.b.example", "5060", "reg.b.example", "5062");

        server.offerExtensions("201", "202");
        assertAccount(request(), "a.example", "201", "u201", "pw==", "sip.a.example", "5070", "reg.a.example", "5080");

        server.offerExtensions("202");
        assertAccount(request(), "b.example", "202", "u202", "k=e=y", "sip.b.example", "5060", "reg.b.example", "5062");

        server.offerExtensions("299");
        NttProvisioningData error = request();
        assertFalse(error.isValid);
        assertEquals(ProvisioningServer.RESULT_UNKNOWN_EXTENSION, error.responseCode);

        server.offerExtensions("201");
        assertAccount(request(), "a.example", "201", "u201", "pw==", "sip.a.example", "5070", "reg.a.example", "5080");
    }

    /** Sends one request and waits for its result, running the main looper for the AsyncTasks. */
    private NttProvisioningData request() throws InterruptedException {
        results.clear();
        assertTrue(client.requestProvisioningData());
        for (long end = System.currentTimeMillis() + 10000; results.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static void assertAccount(NttProvisioningData data, String sipDomain, String sipExtension, String userName, String password,
            String sipServerAddress, String sipServerPort, String registrarServerAddress, String registrarServerPort) {
        assertTrue(data.isValid);
        assertEquals(sipDomain, data.sipDomain);
        assertEquals(sipExtension, data.sipExtension);
        assertEquals(userName, data.userName);
        assertEquals(password, data.password);
        assertEquals(sipServerAddress, data.sipServerAddress);
        assertEquals(sipServerPort, data.sipServerPort);
        assertEquals(registrarServerAddress, data.registrarServerAddress);
        assertEquals(registrarServerPort, data.registrarServerPort);
    }
}
