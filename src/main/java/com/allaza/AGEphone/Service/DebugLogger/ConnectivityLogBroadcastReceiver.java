/*
 * Watches Wi-Fi, connectivity, signal-strength and headset-plug broadcasts and restarts the SIP
 * stack when the device's set of IP addresses changes or disappears. Each Wi-Fi or connectivity
 * broadcast moves the current connection snapshot into lastAddresses, enumerates the connections
 * again and logs the result. Debug builds add intent details and a reachability log entry.
 * onConnectivityChanged then compares the two snapshots as formatted text. A difference with
 * connections present announces EVENT_ON_IP_ADDRESS_CHANGED, and a difference with none posts an
 * error event; both then call SipService.sipRestartIfNotBusy. The static helpers only turn intent
 * extras into readable text.
 */
package com.allaza.AGEphone.Service.DebugLogger;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.NetworkConnection;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.Messaging.ErrorIntent;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.Messaging.MessagingTypes;
import com.allaza.AGEphone.R;
import com.allaza.AGEphone.Service.ServiceAudioManager;
import com.allaza.AGEphone.Service.SipService;

import java.util.Date;

/**
 * Keeps the last two connection snapshots between broadcasts, so one instance must see every
 * broadcast in order for the comparison to mean anything.
 */
public class ConnectivityLogBroadcastReceiver extends LogBroadcastReceiver {
    private static final String DEFAULT_LOG_TAG = "ConnectivityLogBroadcastReceiver";

    /**
     * Takes a baseline snapshot at construction, so SipService.instance must already be set. If no
     * connections exist yet, loss is reported at once, which also asks the SIP stack to restart.
     */
    public ConnectivityLogBroadcastReceiver() {
        this.logTag = DEFAULT_LOG_TAG;

        currentAddresses = NetworkConnection.enumerateNetworkConnections(SipService.instance.getApplicationContext());
        // Both snapshots start equal, so nothing counts as a change until a later broadcast finds
        // different connections.
        lastAddresses = currentAddresses;

        if (currentAddresses.length == 0) {
            // An empty Intent is passed because no broadcast triggered this report; it is only
            // forwarded to sipRestartIfNotBusy.
            onIpAddressLost(SipService.instance.getApplicationContext(), new Intent());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ManagedLog.i(this.logTag, "onReceive() Action = " + intent.getAction());

        boolean connectivityUpdate = false;

        String debugLogMessage = "onReceive() Intent Details:\n\n" + "Action = " + intent.getAction() + "\n";

        // All six Wi-Fi actions get the same handling; they differ only in which extras
        // getWifiIntentString finds to print.
        if (intent.getAction().compareTo(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION) == 0 ||
                intent.getAction().compareTo(WifiManager.NETWORK_STATE_CHANGED_ACTION) == 0 ||
                intent.getAction().compareTo(WifiManager.NETWORK_IDS_CHANGED_ACTION) == 0 ||
                intent.getAction().compareTo(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) == 0 ||
                intent.getAction().compareTo(WifiManager.WIFI_STATE_CHANGED_ACTION) == 0 ||
                intent.getAction().compareTo(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) == 0) {
            if (AGEphoneProfile.isDebug()) {
                debugLogMessage += getWifiIntentString(intent);
            }

            // This must run before the debug text reads currentAddresses and before
            // onConnectivityChanged compares the snapshots; otherwise both would see stale data.
            updateIpAddresses(context);
            logImportantWifiEvents(intent);

            connectivityUpdate = true;
        } else if (intent.getAction().compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0) {
            if (AGEphoneProfile.isDebug()) {
                debugLogMessage += getConnectivityIntentString(intent);
            }

            updateIpAddresses(context);
            logImportantConnectivityEvents(intent);

            connectivityUpdate = true;
        } else if (intent.getAction().compareTo(WifiManager.RSSI_CHANGED_ACTION) == 0) {
            // RSSI changes are ignored
        } else if (intent.getAction().compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
            // A missing "state" extra defaults to 0 and is logged as unplugged, but the audio
            // manager is told about the event either way.
            int state = intent.getIntExtra("state", 0);

            if (state == 0) {
                ManagedLog.i(this.logTag, "HEADSET PLUGGED OUT");
            } else {
                ManagedLog.i(this.logTag, "HEADSET PLUGGED IN");
            }

            ServiceAudioManager.handleHeadsetPlugEvent();
        }

        // Only Wi-Fi and connectivity broadcasts reach the address comparison; signal-strength and
        // headset events never trigger a restart.
        if (connectivityUpdate) {
            if (AGEphoneProfile.isDebug()) {
                debugLogMessage += NetworkConnection.getWifiInformationText(context);

                if (currentAddresses.length > 0) {
                    debugLogMessage += "\n\nIP Addresses:\n";
                    debugLogMessage += NetworkConnection.getIpAddressesOfAllConnectionsAsLocalizedString(currentAddresses);
                } else {
                    debugLogMessage += "\n\nNo IP Addresses!";
                }

                // Only debug builds send the full detail text to the reachability log; release
                // builds record nothing there from this step.
                ReachabilityAccessor.addToReachabilityLog(ReachabilityAccessor.LogType.LOG_TYPE_NETWORK, this.logTag, "onIpAddressChanged()", this.logTag, debugLogMessage, new Date());
            }

            // Outside debug builds the logged message holds only the action line, because every
            // detail step above is guarded by isDebug.
            ManagedLog.i(this.logTag, debugLogMessage);

            onConnectivityChanged(context, intent);
        }
    }

    /**
     * Decides between a change and a loss by comparing snapshots that updateIpAddresses has just
     * refreshed, so it depends on being called after that method.
     */
    private void onConnectivityChanged(Context context, Intent intent) {
        ManagedLog.i(this.logTag, "onConnectivityChanged()");

        //check if IP address has changed
        String lastAddressesString = NetworkConnection.getIpAddressesOfAllConnectionsAsLocalizedString(lastAddresses);
        String currentAddressesString = NetworkConnection.getIpAddressesOfAllConnectionsAsLocalizedString(currentAddresses);

        // Only differences that show in the formatted text count. For example, one address before
        // and none now gives different strings with an empty current list, so onIpAddressLost
        // runs. If both lists are empty, the strings match and nothing happens.
        if (lastAddressesString.compareTo(currentAddressesString) != 0) {
            if (currentAddresses.length > 0) {
                onIpAddressChanged(context, intent);
            } else {
                onIpAddressLost(context, intent);
            }
        }
    }

    /**
     * Moves the snapshots along by one step. After a broadcast that reports a change, the next
     * broadcast compares two equal snapshots unless the connections change again, so one change
     * triggers one restart request.
     */
    private void updateIpAddresses(Context context)
    {
        String debugLogMessage = "updateIpAddresses()\n";

        // The old snapshot must be saved before enumerating again; reversing these two lines would
        // make both snapshots identical.
        lastAddresses = currentAddresses;
        currentAddresses = NetworkConnection.enumerateNetworkConnections(context);

        // log last and current IP addresses
        String lastAddressesString = NetworkConnection.getIpAddressesOfAllConnectionsAsLocalizedString(lastAddresses);
        String currentAddressesString = NetworkConnection.getIpAddressesOfAllConnectionsAsLocalizedString(currentAddresses);

        debugLogMessage += "lastAddresses = " + lastAddressesString + "\n";
        debugLogMessage += "currentAddresses = " + currentAddressesString + "\n";

        ManagedLog.i(this.logTag, debugLogMessage);
    }

    // We add this system event, verbose to the reachability log, so we can see if our IP address has changed
    private void onIpAddressChanged(Context context, Intent intent) {
        ManagedLog.i(this.logTag, "onIpAddressChanged()");

        String message = StringFormatter.getString(R.string.network_connection_changed);
        ReachabilityAccessor.addToReachabilityLog(ReachabilityAccessor.LogType.LOG_TYPE_NETWORK, this.logTag, "onIpAddressChanged()", this.logTag, message, new Date());
        ManagedLog.i(this.logTag, "[CONNECTIVITY_RESTART] IP address changed, restarting the SipManager...");

        // Let other components know that the IP address has changed
        Intent ipAddressChangedIntent = new Intent();
        MessagingSystem.prepareNewIntent(ipAddressChangedIntent, MessagingTypes.EventType.EVENT_ON_IP_ADDRESS_CHANGED);
        // Sent through the service's context so that other components listening for this messaging
        // event hear about it before the restart is requested.
        SipService.instance.sendBroadcast(ipAddressChangedIntent);

        // The original broadcast intent goes along with the restart request.
        SipService.instance.sipRestartIfNotBusy(intent);
    }

    // We add this system event, as error to the reachability log, so we see that we do not have an IP address
    private void onIpAddressLost(Context context, Intent intent) {
        ManagedLog.i(this.logTag, "onIpAddressLost()");

        String message = StringFormatter.getString(R.string.network_connection_lost);
        // Uses the ERROR level ordinal and passes the same localized message for all three text
        // arguments.
        ErrorIntent errorIntent = new ErrorIntent(0, ManagedLog.LogLevel.ERROR.ordinal(), ReachabilityAccessor.LogType.LOG_TYPE_NETWORK, message, message, message);
        // Goes through SipService.handleEvent instead of writing to the reachability log directly,
        // unlike the address-change path.
        SipService.handleEvent(errorIntent);
        ManagedLog.i(this.logTag, "[CONNECTIVITY_RESTART] IP address lost, restarting the SipManager...");
        SipService.instance.sipRestartIfNotBusy(intent);
    }

    /**
     * Used only by booleanToConnectivityStatus in this class.
     */
    private enum ConnectivityStatus { UNKNOWN, NOT_CONNECTED, CONNECTED }

    /**
     * Maps true to NOT_CONNECTED and false to CONNECTED. The initial UNKNOWN is overwritten on
     * both branches, so it is never returned.
     */
    public static ConnectivityStatus booleanToConnectivityStatus(boolean value) {
        ConnectivityStatus status = ConnectivityStatus.UNKNOWN;

        if (value) {
            status = ConnectivityStatus.NOT_CONNECTED;   // pseudo-boolean 'true' == Not Connected
        } else {
            status = ConnectivityStatus.CONNECTED;
        }

        return status;
    }

    public static void logImportantWifiEvents(Intent intent) {
        // Nothing to do here right now!
    }

    public static void logImportantConnectivityEvents(Intent intent) {
        // Nothing to do here right now!
    }

    /**
     * Missing string extras print as "null" and missing booleans as false. A NetworkInfo section
     * is left out entirely when its parcelable is absent, because networkInfoToString returns an
     * empty string for null.
     */
    public static String getConnectivityIntentString(Intent intent) {
        String detailText = "";

        detailText += "\n\n" + "ExtraInfo = " + intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO) + "\n";
        detailText += "isFailover = " + intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false) + "\n";
        detailText += "noConnectivity = " + intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) + "\n";
        detailText += "reason = " + intent.getStringExtra(ConnectivityManager.EXTRA_REASON);

        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        NetworkInfo otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

        String networkInfoString = networkInfoToString(networkInfo);
        String otherNetworkInfoString = networkInfoToString(otherNetworkInfo);

        String networkInfoDescription = "";
        if (networkInfoString.length() > 0) networkInfoDescription = "\n\n" + "NetworkInfo:\n" + networkInfoString;
        String otherNetworkInfoDescription = "";
        if (otherNetworkInfoString.length() > 0) otherNetworkInfoDescription = "\n\n" + "Other NetworkInfo:\n" + otherNetworkInfoString;

        String infoDescription = "";
        infoDescription += networkInfoDescription;
        infoDescription += otherNetworkInfoDescription;

        detailText += infoDescription;

        return detailText;
    }

    /**
     * Uses -1 as the "absent" default for integer extras, so the BSSID, signal strength and Wi-Fi
     * state lines appear only when the broadcast carries them. The supplicant lines are always
     * printed, showing false or null when their extras are missing.
     */
    public static String getWifiIntentString(Intent intent) {
        String detailText = "";

        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
        if (bssid != null) detailText += "\n\n" + "BSSID = " + bssid + "\n";

        int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1);
        if (newRssi != -1) detailText += "New RSSI = " + newRssi + "\n";

        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
        if (wifiState != -1) detailText += "Wifi State = " + wifiStateToString(wifiState) + "\n";

        int previousWifiState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, -1);
        if (previousWifiState != -1) detailText += "Previous Wifi State = " + wifiStateToString(previousWifiState) + "\n";

        boolean supplicantConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
        detailText += "Supplicant connected = " + supplicantConnected + "\n";

        SupplicantState newSupplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        detailText += "Supplicant State = " + newSupplicantState + "\n";

        // The error code is printed only if the extra exists; otherwise the line reads "null",
        // which keeps an absent error distinct from a code of 0.
        String supplicantError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR) ? String.valueOf(intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0)) : null;
        detailText += "Supplicant Error = " + supplicantError;


        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        String networkInfoString = networkInfoToString(networkInfo);

        String networkInfoDescription = "";
        if (networkInfoString.length() > 0) networkInfoDescription = "\n\n" + "NetworkInfo:\n" + networkInfoString;

        String infoDescription = "";
        infoDescription += networkInfoDescription;

        detailText += infoDescription;

        return detailText;
    }

    /**
     * Any value that is not one of the five WifiManager constants, including the -1 default,
     * yields WIFI_STATE_INVALID.
     */
    public static String wifiStateToString(int state) {
        String stateString = "WIFI_STATE_INVALID";

        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED:
                stateString = "WIFI_STATE_DISABLED";
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                stateString = "WIFI_STATE_DISABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                stateString = "WIFI_STATE_ENABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                stateString = "WIFI_STATE_ENABLING";
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                stateString = "WIFI_STATE_UNKNOWN";
                break;
        }

        return stateString;
    }

    /**
     * Returns an empty string for null so callers can drop the "NetworkInfo:" heading by checking
     * the length.
     */
    public static String networkInfoToString(NetworkInfo networkInfo) {
        String result = "";

        if (networkInfo != null) {
            result += "TypeName = " + networkInfo.getTypeName() + "\n";
            result += "SubtypeName = " + networkInfo.getSubtypeName() + "\n";
            result += "State = " + networkInfo.getState() + "\n";
            result += "DetailedState = " + networkInfo.getDetailedState() + "\n";
            result += "ExtraInfo = " + networkInfo.getExtraInfo() + "\n";
            result += "Reason = " + networkInfo.getReason() + "\n";
            result += "isAvaiable = " + networkInfo.isAvailable() + "\n";
            result += "isConnected = " + networkInfo.isConnected() + "\n";
            result += "isConnectedOrConnecting = " + networkInfo.isConnectedOrConnecting() + "\n";
            result += "isFailover = " + networkInfo.isFailover() + "\n";
            result += "isRoaming = " + networkInfo.isRoaming() + "\n";
        }

        return result;
    }

    // Attributes
    private NetworkConnection[] currentAddresses = new NetworkConnection[0];
    private NetworkConnection[] lastAddresses = new NetworkConnection[0];
}
