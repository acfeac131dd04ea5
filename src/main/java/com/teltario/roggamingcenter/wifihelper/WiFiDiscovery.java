/*
 * Finds Wi-Fi access points whose SSID contains the "[ROGGCAP]" header, reports them to a
 * listener, joins a chosen one, and reports the DHCP server address once that connection comes up.
 * The constructor registers an inner BroadcastReceiver for scan-result and network-state
 * broadcasts. StartDiscovery sets a flag and requests a scan; while the flag holds, each
 * scan-result broadcast rebuilds the shared device list, hands it to the listener and requests
 * another scan. Connect adds or updates a saved network and reconnects, and the receiver then sees
 * the CONNECTED state. Free stops discovery, unregisters the receiver and clears the manager,
 * receiver and listener references.
 */
package com.teltario.roggamingcenter.wifihelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.teltario.roggamingcenter.OnROGGamingCenterListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WiFiDiscovery {
    /**
     * SSIDs must contain this marker to be reported, and ClearConfigure uses it to pick which
     * saved networks to delete; the receiver strips its nine characters from each matching SSID.
     */
    public static final String PREFIXSSID_HEADER = "[ROGGCAP]";

    AppCompatActivity g_appCompatActivity = null;
    WifiManager g_wifiManager = null;
    /**
     * The constructor fills this with the two actions the receiver handles; without them the
     * registered receiver would get nothing.
     */
    IntentFilter g_wifiintent = new IntentFilter();

    WiFiBroadcastReceiver g_WiFiBroadcastReceiver = null;

    /**
     * Set once the first CONNECTED broadcast has been reported and cleared on DISCONNECTED, so the
     * server address reaches the listener once per connection; Free reads it to leave a live
     * connection and its saved entry in place.
     */
    boolean g_IsConnected = false;

    OnROGGamingCenterListener g_OnWiFiServiceDiscoveryListener = null;

    /**
     * One list is reused for every scan: it is cleared and refilled on each scan-result broadcast,
     * and the same instance goes to the listener each time, so a listener that keeps it will see
     * it change on the next scan.
     */
    List<DeviceInformation> deviceInfos = new ArrayList<DeviceInformation>();

    /**
     * Gates scan-result handling; true between StartDiscovery and StopDiscovery, and while true
     * each handled broadcast requests another scan, which gives a continuous scan loop.
     */
    boolean IsEanbleScan = false;

    public class WiFiBroadcastReceiver extends BroadcastReceiver{

        /**
         * Does nothing while no listener is set, which is the state after Free; scan results
         * depend on the discovery flag, but network-state changes are handled whether or not
         * discovery runs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != g_OnWiFiServiceDiscoveryListener)
            {
                String action = intent.getAction();

                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
                {
                    // Results that arrive while discovery is off are dropped and no new scan is
                    // requested, which is how StopDiscovery ends the loop.
                    if(IsEanbleScan) {
                        if (deviceInfos != null)
                            deviceInfos.clear();

                        List<ScanResult> m_scanResult = g_wifiManager.getScanResults();

                        for (int i = 0; i < m_scanResult.size(); i++) {


                            String SSID = m_scanResult.get(i).SSID;

                            // The substring below drops the first nine characters, the header's
                            // length, so "[ROGGCAP]Desk" becomes the instance name "Desk".
                            if (SSID.contains(PREFIXSSID_HEADER)) {

                                DeviceInformation wifiService = new DeviceInformation();

                                wifiService.DeviceType = ROGGamingCenterDiscovery.WIFI_SCAN;
                                // The raw ScanResult is kept so that Connect can cast it back and
                                // read the full SSID, header included.
                                wifiService.device = m_scanResult.get(i);
                                // delete ROG Gaming center's Ad-Hoc Prefix header
                                wifiService.instanceName = SSID.substring(PREFIXSSID_HEADER.length());
                                deviceInfos.add(wifiService);

                            }
                        }
                        // The listener gets the scan action string with the list, which is empty
                        // when no SSID matched.
                        g_OnWiFiServiceDiscoveryListener.OnBroadcastReceiver(action, deviceInfos);
                        // keep scan want result
                        g_wifiManager.startScan();
                    }
                }
                else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    // The extra is read as a NetworkInfo; a broadcast without it is skipped.
                    Parcelable parcelableExtre = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtre) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtre;
                        // Only Wi-Fi changes count; other network types leave the connection flag
                        // untouched.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            NetworkInfo.DetailedState detialStatus = networkInfo.getDetailedState();
                            if (detialStatus == NetworkInfo.DetailedState.CONNECTED) {
                                // Intermediate states such as connecting never reach here; only
                                // the first CONNECTED since the last DISCONNECTED is reported.
                                if(!g_IsConnected)
                                {
                                    // need adhoc server ip address, so get Dhcp's servers address.
                                    DhcpInfo dhcpInfo = g_wifiManager.getDhcpInfo();
                                    // DhcpInfo holds the address as an int whose lowest byte is
                                    // the first octet; convert2Bytes reorders it for InetAddress.
                                    byte[] ipAddress = convert2Bytes(dhcpInfo.serverAddress);

                                    try {
                                        String apIpAddr = InetAddress.getByAddress(ipAddress).getHostAddress();
                                        g_OnWiFiServiceDiscoveryListener.OnBroadcastReceiver(action, apIpAddr);

                                        // Set only after a successful report; if the address
                                        // conversion throws, the flag stays false and the next
                                        // CONNECTED broadcast tries again.
                                        g_IsConnected = true;

                                    } catch (UnknownHostException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else if(detialStatus == NetworkInfo.DetailedState.DISCONNECTED)
                            {
                                // Re-arms the one-time report above for the next connection.
                                g_IsConnected = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Disconnects the current Wi-Fi network as soon as the object is built, before any scan. The
     * receiver is registered on the passed activity, and Free unregisters it from that same
     * activity.
     */
    public WiFiDiscovery(AppCompatActivity appCompatActivity, OnROGGamingCenterListener onWiFiServiceDiscoveryListener) {
        g_wifiintent.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        g_wifiintent.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        g_appCompatActivity = appCompatActivity;
        // The WifiManager is taken from the application context, not from the activity.
        g_wifiManager = (WifiManager) appCompatActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        g_wifiManager.disconnect();

        if(null == g_WiFiBroadcastReceiver)
            g_WiFiBroadcastReceiver = new WiFiBroadcastReceiver();

        g_OnWiFiServiceDiscoveryListener = onWiFiServiceDiscoveryListener;
        appCompatActivity.registerReceiver(g_WiFiBroadcastReceiver, g_wifiintent);
    }

    /**
     * True only when an active network exists, is Wi-Fi and is connected; no active network gives
     * false.
     */
    private boolean isConnectedViaWifi() {
        ConnectivityManager c = (ConnectivityManager)g_appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = c.getActiveNetworkInfo();
        if(mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI)
            return mWifi.isConnected();
        else
            return false;
    }

    /**
     * Splits the int low byte first: 0x0101A8C0 gives the bytes C0 A8 01 01, which InetAddress
     * reads as 192.168.1.1.
     */
    private static byte[] convert2Bytes(int hostAddress) {
        byte[] addressBytes = { (byte)(0xff & hostAddress),
                (byte)(0xff & (hostAddress >> 8)),
                (byte)(0xff & (hostAddress >> 16)),
                (byte)(0xff & (hostAddress >> 24)) };

        return addressBytes;
    }

    public String GetDeviceName()
    {
        return Build.MODEL;
    }

    /**
     * Order matters: StopDiscovery needs the receiver and listener still set to report the stopped
     * state, and the receiver is unregistered before its reference is cleared.
     */
    public void Free(){

        // Stays on the PC's network while the service works over it.
        if(null != g_wifiManager && !g_IsConnected)
            g_wifiManager.disconnect();

        StopDiscovery();

        // Saved networks carrying the header are removed only when not connected, so the entry
        // behind a live connection survives.
        if(!g_IsConnected)
            ClearConfigure(g_wifiManager);

        if(null != g_WiFiBroadcastReceiver)
            g_appCompatActivity.unregisterReceiver(g_WiFiBroadcastReceiver);
        g_WiFiBroadcastReceiver = null;
        g_appCompatActivity = null;
        g_wifiManager = null;
        g_WiFiBroadcastReceiver = null;
        g_OnWiFiServiceDiscoveryListener = null;
    }

    /**
     * Mirrors the receiver's flag, so it turns true only after the CONNECTED broadcast is
     * reported, not when Connect returns.
     */
    public boolean GetIsConnectToPC()
    {
        return g_IsConnected;
    }

    /**
     * Does nothing after Free, since both references are then null. Disconnects from the current
     * network, then requests the scan that the receiver turns into the device list; the start is
     * signalled with the Wi-Fi P2P discovery-changed action and its started constant.
     */
    public void StartDiscovery() {
        if(null != g_wifiManager && null != g_WiFiBroadcastReceiver) {
            IsEanbleScan = true;

            g_wifiManager.disconnect();         //disconnect current network connection.
            g_wifiManager.startScan();
            g_OnWiFiServiceDiscoveryListener.OnBroadcastReceiver(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED);
        }
    }

    public void StopDiscovery()
    {
        if(null != g_WiFiBroadcastReceiver)
        {
            // Clearing the flag makes the receiver ignore later scan results and stop requesting
            // new scans.
            IsEanbleScan = false;
            g_OnWiFiServiceDiscoveryListener.OnBroadcastReceiver(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);
        }
    }

    /**
     * Deletes every saved network whose stored SSID contains the header; stored SSIDs carry
     * quotes, which contains still matches. A null list from getConfiguredNetworks removes
     * nothing.
     */
    public static void ClearConfigure(WifiManager wifiManager)
    {
        List<WifiConfiguration> configuration = wifiManager.getConfiguredNetworks();

        for (int i = 0; configuration != null && i < configuration.size(); i++)
        {
            if (configuration.get(i).SSID.contains(PREFIXSSID_HEADER))
            {
                wifiManager.removeNetwork(configuration.get(i).networkId);
            }
        }
    }

    /**
     * Builds a configuration with the quoted SSID and a pre-shared key cut from the SSID, reuses
     * the id of a saved entry with the same SSID, then enables, saves and reconnects. Returns true
     * once the network was added or updated; the connection itself is reported later by the
     * receiver.
     */
    public boolean Connect(DeviceInformation baseDeviceInfo){

        boolean bRetVal = false;

        int netId = -1;
        WifiConfiguration wificonfiguration = new WifiConfiguration();

        wificonfiguration.allowedAuthAlgorithms.clear();
        wificonfiguration.allowedGroupCiphers.clear();
        wificonfiguration.allowedKeyManagement.clear();
        wificonfiguration.allowedPairwiseCiphers.clear();
        wificonfiguration.allowedProtocols.clear();

        // The device must hold a ScanResult, as the receiver stores for WIFI_SCAN entries.
        ScanResult scanResult = (ScanResult)baseDeviceInfo.device;

        //Make sure that SSID want connect
        wificonfiguration.SSID = "\"" + scanResult.SSID + "\"";
        // For the SSID "[ROGGCAP]ABCD1234" the key is "ABCD1234"; an SSID shorter than eight
        // characters makes substring throw StringIndexOutOfBoundsException.
        wificonfiguration.preSharedKey = "\"" + scanResult.SSID.substring(scanResult.SSID.length()-8) + "\"";// use latest 8 word is psk

        //get config list
        List<WifiConfiguration> configuration = g_wifiManager.getConfiguredNetworks();

        // check wifi network.
        for (int i = 0; configuration != null && i < configuration.size(); i++) {
            // check ssid is exist?
            if (configuration.get(i).SSID.equals("\"" + scanResult.SSID + "\"")) {
                // Only the first match is used, and its id is copied into the configuration so
                // that updateNetwork overwrites that entry instead of adding a second one.
                netId = configuration.get(i).networkId;
                wificonfiguration.networkId = netId;

                break;
            }
        }

        // add wifi configuration info to android system, if netork ID less than 0 that create new config.
        // if netork ID great than 0 that update config.
        if(netId < 0)
            netId = g_wifiManager.addNetwork(wificonfiguration);
        else
            netId = g_wifiManager.updateNetwork(wificonfiguration);

        //netwotk ID is -1. that ssid create maybe fail.
        if (netId != -1)
        {
            //enable network. This connect by netwotId.
            g_wifiManager.enableNetwork(netId, true);
            //write config data to file.
            g_wifiManager.saveConfiguration();
            //current connect ad-hoc transfer then onReceive[STATE_CHANGE] function is receive .
            g_wifiManager.reconnect();
            // True means the configuration was accepted, not that the link is up.
            bRetVal = true;

            // Tells the listener a connection attempt started, using this literal action string
            // and true.
            g_OnWiFiServiceDiscoveryListener.OnBroadcastReceiver("CREATE_NETWORK_CONNECTION_WITH_PC", true);
        }

        return bRetVal;
    }
}
