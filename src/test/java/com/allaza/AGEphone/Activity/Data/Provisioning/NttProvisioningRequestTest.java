/*
 * Runs the provisioning HTTP client on Robolectric against a ProvisioningServer on the local
 * machine. setUp builds a Host, starts the server and points the client at the server's address;
 * the client's listener appends each result to the results list. request() empties that list,
 * sends one request and runs the main looper until exactly one result has arrived. The single test
 * changes which extensions the server offers between requests and checks each outcome; tearDown
 * stops the server.
 */
package com.allaza.AGEphone.Activity.Data.Provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allaza.AGEphoneNEC.Host;
import com.allaza.provisioning.ProvisioningServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The provisioning client against the stand-in server on this machine: each request gives the
 * account of the extension the server lists first, an unknown extension gives the error result,
 * and the client still answers the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class NttProvisioningRequestTest {

    /**
     * Accounts are added under the MAC address that Host gives the device's Wi-Fi, so the server
     * matches them to this device.
     */
    private static final String MAC = Host.WIFI_MAC_ADDRESS;

    /**
     * Filled by the client's listener; request() empties it before each request and expects
     * exactly one entry afterwards.
     */
    private final List<NttProvisioningData> results = new ArrayList<NttProvisioningData>();
    private ProvisioningServer server;
    private NttProvisioningHttpClient client;

    @Before
    public void setUp() throws Exception {
        // The host puts the device on Wi-Fi with this machine's own address; the requests go to
        // 127.0.0.1 only.
        Host host = new Host();
        server = new ProvisioningServer();
        client = new NttProvisioningHttpClient(host.app, server.getAddress(), "", "");
        // Each result the client reports is appended here, whether valid or an error.
        client.setOnRequestProvisioningDataResultListener(results::add);
    }

    @After
    public void tearDown() {
        // Null when setUp failed before the server was created; in that case there is nothing to
        // stop.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void requestsGiveTheListedExtensionsAccountOrTheError() throws Exception {
        // The two accounts differ in every field, so each assertion shows which account was
        // returned. The passwords contain '=', so the checks also cover values with that
        // character.
        server.addAccount(MAC, "201", "a.example", "u201", "pw==", "sip.a.example", "5070", "reg.a.example", "5080");
        server.addAccount(MAC, "202", "b.example", "u202", "k=e=y", "sip.b.example", "5060", "reg.b.example", "5062");

        // Both extensions are offered; the first one listed, 201, must be the one returned.
        server.offerExtensions("201", "202");
        assertAccount(request(), "a.example", "201", "u201", "pw==", "sip.a.example", "5070", "reg.a.example", "5080");

        server.offerExtensions("202");
        assertAccount(request(), "b.example", "202", "u202", "k=e=y", "sip.b.example", "5060", "reg.b.example", "5062");

        // No account has been added for 299, so the result must be invalid and carry the server's
        // unknown-extension code.
        server.offerExtensions("299");
        NttProvisioningData error = request();
        assertFalse(error.isValid);
        assertEquals(ProvisioningServer.RESULT_UNKNOWN_EXTENSION, error.responseCode);

        // A valid answer after the error shows that the client keeps working after a failed
        // request.
        server.offerExtensions("201");
        assertAccount(request(), "a.example", "201", "u201", "pw==", "sip.a.example", "5070", "reg.a.example", "5080");
    }

    /** Sends one request and waits for its result, running the main looper for the AsyncTasks. */
    private NttProvisioningData request() throws InterruptedException {
        results.clear();
        // The client must accept the request, that is, return true.
        assertTrue(client.requestProvisioningData());
        // Each pass runs the pending main-looper tasks and then sleeps 10 ms. The loop stops at
        // the first result or after 10000 ms.
        for (long end = System.currentTimeMillis() + 10000; results.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on a timeout (no result) and also when a single request produced more than one
        // result.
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
