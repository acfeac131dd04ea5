/*
 * Scans for nearby Bluetooth devices and passes only those whose class is a computer to a shared
 * listener. The constructor turns the adapter on and registers one receiver for the found and
 * discovery-finished broadcasts. StartDiscovery empties the result list and starts the scan; each
 * computer found is then appended, and the whole list goes to the listener. Connect cancels any
 * scan and hands the chosen address to the listener instead of opening a link itself.
 */
package com.teltario.roggamingcenter.wifihelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.support.v7.app.AppCompatActivity;

import com.teltario.roggamingcenter.OnROGGamingCenterListener;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDiscovery {
    OnROGGamingCenterListener g_OnPeerDiscoveryListener = null;
    AppCompatActivity g_appCompatActivity = null;
    //藍芽
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Holds every reported computer since the last StartDiscovery. Entries are appended without
     * checking for an existing one, so a device reported twice is listed twice, and the listener
     * always gets this same list object.
     */
    List<DeviceInformation> deviceInfos = new ArrayList<DeviceInformation>();
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // With no listener set, broadcasts are ignored entirely, so found devices are not even
            // stored.
            if (g_OnPeerDiscoveryListener != null) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only computers are listed
                    if ((device != null) && ((device.getBluetoothClass().getMajorDeviceClass() & 0x1F00)
                            == BluetoothClass.Device.Major.COMPUTER)) {
                        DeviceInformation BlueDevInfo = new DeviceInformation();
                        BlueDevInfo.DeviceType = ROGGamingCenterDiscovery.BLUETOOTH_SCAN ;
                        BlueDevInfo.device = device;
                        BlueDevInfo.instanceName = device.getName();
                        // A device whose name is null or empty is listed by its hardware address
                        // instead.
                        if ((BlueDevInfo.instanceName == null) || (BlueDevInfo.instanceName.isEmpty())) {
                            BlueDevInfo.instanceName = device.getAddress();
                        }
                        deviceInfos.add(BlueDevInfo);
                        if (g_OnPeerDiscoveryListener != null)
                            g_OnPeerDiscoveryListener.OnBroadcastReceiver(BluetoothDevice.ACTION_FOUND, deviceInfos);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                }
            }
        }
    };
    String g_ConnectDeviceName="";

    public BluetoothDiscovery(AppCompatActivity _appCompatActivity, OnROGGamingCenterListener _OnPeerDiscoveryListener) {
        g_appCompatActivity = _appCompatActivity;
        g_OnPeerDiscoveryListener = _OnPeerDiscoveryListener;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable only requests power-on and returns at once, so the adapter may still be off at
        // the first StartDiscovery; startDiscovery then returns false and no started event is
        // sent.
        if (!mBtAdapter.isEnabled()) {
            mBtAdapter.enable();
        }
        // With no activity, no receiver is registered and the list stays empty. The same receiver
        // is registered once per filter, and the single unregisterReceiver in Disconnected removes
        // it for both filters.
        if (g_appCompatActivity != null) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            g_appCompatActivity.registerReceiver(mBluetoothReceiver, filter);
            IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            _appCompatActivity.registerReceiver(mBluetoothReceiver, filter1);
        }

    }

    /**
     * Nulling the adapter turns later scan calls into no-ops, makes IsStartScan return false and
     * makes GetDeviceName return an empty string; the receiver stays registered until
     * Disconnected.
     */
    public void Free() {
        if (mBtAdapter != null) {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mBtAdapter = null;
        }
    }

    /**
     * The started event reuses the Wi-Fi P2P discovery-changed action and is sent only when
     * startDiscovery succeeds; the listener must be non-null here.
     */
    public void StartDiscovery() {
        if (deviceInfos != null)
            deviceInfos.clear();
        if (mBtAdapter != null)
            if (mBtAdapter.startDiscovery()) {
                g_OnPeerDiscoveryListener.OnBroadcastReceiver(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED);
            }
    }

    public boolean IsStartScan() {
        if (mBtAdapter != null)
            return mBtAdapter.isDiscovering();
        return false;
    }

    public void StopDiscovery() {
        if (mBtAdapter != null)
            if (mBtAdapter.cancelDiscovery()) {
                g_OnPeerDiscoveryListener.OnBroadcastReceiver(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION, WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);
            }
    }

    public void Disconnected() {
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

        if (g_appCompatActivity != null)
            g_appCompatActivity.unregisterReceiver(mBluetoothReceiver);
    }

    public String GetConnectDeviceName()
    {
        return g_ConnectDeviceName;
    }

    /**
     * device must hold a BluetoothDevice, as the receiver's entries do. Only addresses of the
     * 17-character colon form pass; the listener then gets the create-network request first and
     * the address second.
     */
    public void Connect(DeviceInformation bdi) {
        BluetoothDevice btDev = (BluetoothDevice) bdi.device;
        String MacAddr = btDev.getAddress();
        if (MacAddr.length() == "00:00:00:00:00:00".length()) {
            if (mBtAdapter != null) {
                mBtAdapter.cancelDiscovery();
            }
            g_OnPeerDiscoveryListener.OnBroadcastReceiver(ROGGamingCenterDiscovery.CREATE_NETWORK_CONNECTION_WITH_PC, true);
            g_OnPeerDiscoveryListener.OnBroadcastReceiver(ROGGamingCenterDiscovery.BLUETOOTH_CONNECTION_WITH_PC, MacAddr);
        }

    }

    public String GetDeviceName()
    {
        if (mBtAdapter != null)
        {
            return mBtAdapter.getName();
        }
        return "";
    }
}
