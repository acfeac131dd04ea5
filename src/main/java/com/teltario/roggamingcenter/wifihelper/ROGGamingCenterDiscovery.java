/*
 * Chooses one of three scanners (Wi-Fi Direct, Wi-Fi or Bluetooth) from a stored preference and
 * forwards start, stop, connect, disconnect and name requests to it. The type is read from the
 * "UseConnectMode" integer in private preferences, defaults to Wi-Fi Direct, and is read again on
 * every StartScan. Each scanner is created on first use with the shared listener and kept across
 * StopScan, so only Free or a change of type discards it. ConnectToPC routes by the device's own
 * type tag.
 */
package com.teltario.roggamingcenter.wifihelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.teltario.roggamingcenter.OnROGGamingCenterListener;

public class ROGGamingCenterDiscovery {
    OnROGGamingCenterListener g_OnPeerDiscoveryListener = null;

    WFDServiceDiscovery g_WFDServiceDiscovery = null;
    WiFiDiscovery g_WiFiDiscovery = null;
    BluetoothDiscovery g_BluetoothDiscovery = null;
    boolean IsStart = false;
    AppCompatActivity g_appCompatActivity = null;
    /**
     * Holds 1, 2 or 3 when the preference matches a constant. Any other stored value matches no
     * branch, so StartScan starts nothing and DeviceName returns an empty string.
     */
    int g_CurrentScanType = WIFIDIRECT_SCAN;
    public static final int WIFIDIRECT_SCAN   =1; //WFDService
    public static final int WIFI_SCAN         =2; //WiFi
    public static final int BLUETOOTH_SCAN    =3; //BLUETOOTH
    String g_ConnectDeviceName="";

    /**
     * BluetoothDiscovery.Connect sends these action strings to the listener: first the
     * create-network request, then this one carrying the address.
     */
    public static final String BLUETOOTH_CONNECTION_WITH_PC = "BLUETOOTH_CONNECTION_WITH_PC";
    public static final String CREATE_NETWORK_CONNECTION_WITH_PC = "CREATE_NETWORK_CONNECTION_WITH_PC";

    public ROGGamingCenterDiscovery(AppCompatActivity activity, OnROGGamingCenterListener listener) {
        g_appCompatActivity = activity;
        g_OnPeerDiscoveryListener = listener;
        IsStart = false;
        // The activity must be non-null, because GetScanType reads preferences through it.
        g_CurrentScanType = GetScanType(g_CurrentScanType);

    }

    /**
     * Unlike StopScan, this releases each scanner and nulls its reference, so the next StartScan
     * builds fresh ones.
     */
    public void Free() {
        if (g_WFDServiceDiscovery != null) {
            g_WFDServiceDiscovery.Free();
        }
        g_WFDServiceDiscovery = null;

        if (g_WiFiDiscovery != null) {
            g_WiFiDiscovery.Free();
        }
        g_WiFiDiscovery = null;

        if (g_BluetoothDiscovery != null) {
            g_BluetoothDiscovery.Free();
        }
        g_BluetoothDiscovery = null;

        IsStart = false;
    }

    public void StartScan() {
        IsStart = false;
        g_CurrentScanType = GetScanType(WIFIDIRECT_SCAN);
        // Because of the else-if chain, at most one scanner of another type is stopped and dropped
        // per call. For example, if the Wi-Fi and Bluetooth scanners both existed and type 1 were
        // selected, only the Wi-Fi scanner would be stopped.
        if (g_WiFiDiscovery != null && g_CurrentScanType != WIFI_SCAN) {
            g_WiFiDiscovery.StopDiscovery();
            g_WiFiDiscovery = null;
        } else if (g_WFDServiceDiscovery != null && g_CurrentScanType != WIFIDIRECT_SCAN) {
            g_WFDServiceDiscovery.StopDiscovery();
            g_WFDServiceDiscovery = null;
        } else if (g_BluetoothDiscovery != null && g_CurrentScanType != BLUETOOTH_SCAN) {
            g_BluetoothDiscovery.StopDiscovery();
            g_BluetoothDiscovery = null;
        }

        if (g_CurrentScanType == WIFIDIRECT_SCAN) {
            if (g_WFDServiceDiscovery == null)
                g_WFDServiceDiscovery = new WFDServiceDiscovery(g_appCompatActivity, 0, g_OnPeerDiscoveryListener);
            g_WFDServiceDiscovery.RegistrationLocalService();
            g_WFDServiceDiscovery.DiscoveryP2P();
            // IsStart becomes true once a start is requested, whatever the scanner's own start
            // does.
            IsStart = true;
        } else if (g_CurrentScanType == WIFI_SCAN) {
            if (g_WiFiDiscovery == null)
                g_WiFiDiscovery = new WiFiDiscovery(g_appCompatActivity, g_OnPeerDiscoveryListener);
            g_WiFiDiscovery.StartDiscovery();
            IsStart = true;
        } else if (g_CurrentScanType == BLUETOOTH_SCAN) {
            if (g_BluetoothDiscovery == null)
                g_BluetoothDiscovery = new BluetoothDiscovery(g_appCompatActivity, g_OnPeerDiscoveryListener);
            g_BluetoothDiscovery.StartDiscovery();
            IsStart = true;
        }

    }

    /**
     * Stops every existing scanner but keeps each one, so a later StartScan reuses it.
     */
    public void StopScan() {
        IsStart = false;
        if (g_WFDServiceDiscovery != null) {
            g_WFDServiceDiscovery.StopDiscovery();
        }

        if (g_WiFiDiscovery != null) {
            g_WiFiDiscovery.StopDiscovery();
        }

        if (g_BluetoothDiscovery != null) {
            g_BluetoothDiscovery.StopDiscovery();
        }
    }

    public int GetScanType(int DefaultMode) {
        SharedPreferences sharedPreferences = g_appCompatActivity.getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE);
        if (sharedPreferences != null)
            return sharedPreferences.getInt("UseConnectMode", DefaultMode);
        return DefaultMode;
    }

    /**
     * Only the Wi-Fi Direct and Bluetooth scanners are disconnected; the Wi-Fi scanner is left as
     * it is.
     */
    public void Disconnected() {
        if (g_WFDServiceDiscovery != null) {
            g_WFDServiceDiscovery.Disconnect();
        }

        if (g_BluetoothDiscovery != null) {
            g_BluetoothDiscovery.Disconnected();
        }
    }

    public String GetConnectDeviceName()
    {
        return g_ConnectDeviceName;
    }
    public void ConnectToPC(DeviceInformation deviceInfomation) {
        if (deviceInfomation != null) {
            // The name is recorded before routing, even when no scanner of that type exists and no
            // connection is attempted.
            g_ConnectDeviceName = deviceInfomation.instanceName;
            if (deviceInfomation.DeviceType == WIFIDIRECT_SCAN) {
                if (g_WFDServiceDiscovery != null) {
                    g_WFDServiceDiscovery.Connect(deviceInfomation);
                }
            } else if (deviceInfomation.DeviceType == WIFI_SCAN) {
                if (g_WiFiDiscovery != null) {
                    g_WiFiDiscovery.Connect(deviceInfomation);
                }
            } else if (deviceInfomation.DeviceType == BLUETOOTH_SCAN) {
                if (g_BluetoothDiscovery != null) {
                    g_BluetoothDiscovery.Connect(deviceInfomation);
                }
            }
        }

    }

    /**
     * Asks only the scanner of the current type, and returns an empty string if that scanner has
     * not been created.
     */
    public String DeviceName()
    {
        if (g_CurrentScanType == WIFI_SCAN ) {
            if (g_WiFiDiscovery != null) {
              return  g_WiFiDiscovery.GetDeviceName();
            }
        } else if (g_CurrentScanType == WIFIDIRECT_SCAN ) {
            if (g_WFDServiceDiscovery != null) {
               return g_WFDServiceDiscovery.GetDeviceName();
            }
        } else if (g_CurrentScanType == BLUETOOTH_SCAN ) {
            if (g_BluetoothDiscovery != null) {
              return  g_BluetoothDiscovery.GetDeviceName();
            }
        }
        return "";
    }

}
