/*
 * Wraps Android Wi-Fi Direct so the app can advertise itself, find peers and connect to them in
 * one of three modes picked by the constructor's type value: 0 for plain peer discovery, 1 for a
 * DNS-SD (Bonjour) service and 2 for a UPnP service. The constructor opens a P2P channel and
 * registers a broadcast receiver. RegistrationLocalService, DiscoveryP2P and
 * UnRegistrationLocalService pass the call to the private helper for the current mode. Service
 * response callbacks collect matching peers in g_deviceInfos, while the inner receiver passes
 * discovery state, peer lists, own-device changes and connection results to the listener given at
 * construction. Free undoes the constructor's setup by cancelling any connection, unregistering
 * the receiver and stopping discovery.
 */
package com.teltario.roggamingcenter.wifihelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.net.wifi.p2p.nsd.WifiP2pUpnpServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pUpnpServiceRequest;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.teltario.roggamingcenter.OnROGGamingCenterListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WFDServiceDiscovery {

    /**
     * The key and its value "visible" form the single TXT record entry advertised in DNS-SD mode.
     * The instance name is both advertised and matched, ignoring case, in DNS-SD responses, so
     * only peers advertising the same instance name are listed.
     */
    public static final String TXTRECORD_PROP_AVAILABLE = "available";
    public static final String SERVICE_INSTANCE = "_wifidemotest";
    public static final String SERVICE_REG_TYPE = "_presence._tcp";

    /**
     * The same UUID string builds the advertised UPnP service info and is also the search target
     * of the UPnP service request. Discovery in UPnP mode therefore looks for peers that advertise
     * this UUID.
     */
    public static final String UPNP_UUID = "fded6761-3f9b-538b-7f36-9d0531621239";
    public static final String UPNP_Device = "urn:schemas-upnp-org:device:AndroidDevice:1";
    public static final String UPNP_Service = "urn:schemas-upnp-org:service:ASUSShareFileService:1";

    /**
     * Codes handed to WFDServiceActionListener to tag which request a callback answers; the
     * listener stores the code, but its callbacks do not branch on it.
     */
    public static int ADD_SERVICE_REQUEST = 1;
    public static int REMOVE_SERVICE_REQUEST = 2 ;
    public static int DISCOVERY_SERVICE = 3;
    public static int ADD_LOCAL_SERVICE = 4;
    public static int REMOVE_LOCAL_SERVICE = 5;
    public static int CONNECT_PEER = 6;

    /**
     * Set in the constructor and shared by every P2P call below; both stay null if the system
     * returns no Wi-Fi P2P service.
     */
    private WifiP2pManager g_p2pmanager = null;
    private WifiP2pManager.Channel g_p2pchannel = null;
    private BroadcastReceiver g_p2preceiver = null;
    private WifiP2pDnsSdServiceInfo g_DnsServiceInfo = null;
    private WifiP2pDnsSdServiceRequest g_DnsServiceRequest = null;
    private WifiP2pUpnpServiceRequest g_UpnpServiceRequest = null;
    private WifiP2pUpnpServiceInfo g_UpnpServiceInfo = null;
    /**
     * Peers found through DNS-SD or UPnP service responses, at most one entry per device address;
     * DiscoveryP2P empties it and StopDiscovery drops peers that have gone away.
     */
    private List<DeviceInformation> g_deviceInfos = null;
    private OnROGGamingCenterListener g_onPeerDiscoveryListener = null;
    private AppCompatActivity g_appCompatActivity = null;
    /**
     * Mode value 0, 1 or 2; any other value makes the three dispatch methods do nothing.
     */
    private int g_WIFIDirectServiceType = 0;
    private boolean g_IsRegistryFinshed = false;
    /**
     * Becomes true only when a connection broadcast shows this device joined a group as a client;
     * it is cleared when cancelConnect succeeds in the constructor or when the own-device
     * broadcast reports a status other than CONNECTED.
     */
    private boolean g_IsConnected = false;
    /**
     * Updated from own-device broadcasts, so it stays empty until the first such broadcast
     * arrives.
     */
    String g_DeviceName = "";

    public WFDServiceDiscovery(AppCompatActivity appCompatActivity,
                               int WiFiDirectType,
                               OnROGGamingCenterListener onPeerDiscoveryListener)
    {
        g_appCompatActivity = appCompatActivity;
        g_WIFIDirectServiceType = WiFiDirectType;

        IntentFilter p2pIntentFilter = new IntentFilter();
        // The peers-changed action is only needed in mode 0; in the service modes peers arrive
        // through service response listeners instead.
        if (g_WIFIDirectServiceType == 0)
        {
            p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        }
        p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        p2pIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        g_p2pmanager = (WifiP2pManager) appCompatActivity.getSystemService(Context.WIFI_P2P_SERVICE);
        if (g_p2pmanager != null)
        {
            // The channel is bound to the activity's main looper, so every callback on it,
            // including the ones that touch g_deviceInfos, runs on that thread.
            g_p2pchannel = g_p2pmanager.initialize(appCompatActivity.getBaseContext(),
                    appCompatActivity.getMainLooper(),
                    new WifiP2pManager.ChannelListener() {

                        @Override
                        public void onChannelDisconnected() {
                        }
                    });

            if (g_p2pchannel != null)
            {
                // Cancels any pending connection attempt so a new instance starts out
                // disconnected; the connection flag is cleared only if the framework confirms.
                g_p2pmanager.cancelConnect(g_p2pchannel, new WifiP2pManager.ActionListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        g_IsConnected = false;
                    }

                    @Override
                    public void onFailure(int reason)
                    {

                    }
                });
            }
        }
        g_onPeerDiscoveryListener = onPeerDiscoveryListener;
        g_deviceInfos = new ArrayList<>();
        g_p2preceiver = new WiFiDirectBroadcastReceiver();

        // Free unregisters this receiver through the same activity. Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered, so Free
        // should run only once per instance.
        appCompatActivity.registerReceiver(g_p2preceiver, p2pIntentFilter);
    }

    public boolean GetIsConnectToPC()
    {
        return g_IsConnected;
    }

    /**
     * Releases what the constructor set up. The cancel is asynchronous and its result is ignored.
     * StopDiscovery runs last and still uses the manager and channel, which are left set.
     */
    public void Free()
    {
        if (g_p2pchannel != null
                && g_p2pmanager != null)
        {
            g_p2pmanager.cancelConnect(g_p2pchannel, new WifiP2pManager.ActionListener()
            {
                @Override
                public void onSuccess()
                {

                }

                @Override
                public void onFailure(int reason)
                {

                }
            });
        }
        if (g_p2preceiver != null)
        {
            g_appCompatActivity.unregisterReceiver(g_p2preceiver);
        }
        StopDiscovery();
    }

    public String GetDeviceName()
    {
        return g_DeviceName;
    }

    /**
     * Picks the advertising routine for the mode. Mode 0 only sets a flag, while modes 1 and 2 add
     * a local service and install the response listener that fills g_deviceInfos.
     */
    public void RegistrationLocalService()
    {
        if (g_WIFIDirectServiceType == 0)
        {
            NormalServiceRegistration();
        }
        else if (g_WIFIDirectServiceType == 1)
        {
            DnsServiceRegistration();
        }
        else if (g_WIFIDirectServiceType == 2)
        {
            UPnpServiceRegistration();
        }
    }

    public void UnRegistrationLocalService()
    {
        if (g_WIFIDirectServiceType == 0)
        {
            NormalServiceUnRegistration();
        }
        else if (g_WIFIDirectServiceType == 1)
        {
            DnsServiceUnRegistration();
        }
        else if (g_WIFIDirectServiceType == 2)
        {
            UPnpServiceUnRegistration();
        }
    }

    /**
     * Starts discovery for the current mode, then empties the collected list. Results arrive later
     * through asynchronous callbacks, so the list is not refilled within this call.
     */
    public void DiscoveryP2P()
    {
        if (g_WIFIDirectServiceType == 0)
        {
            NormalServiceDiscover();
        }
        else if (g_WIFIDirectServiceType == 1)
        {
            DnsServiceDiscover();
        }
        else if (g_WIFIDirectServiceType == 2)
        {
            UPnpServiceDiscover();
        }
        g_deviceInfos.clear();
    }

    /**
     * Asks the framework for its current peer list and prunes g_deviceInfos to match it, then
     * stops peer discovery. An empty peer list clears every entry; otherwise only WIFIDIRECT_SCAN
     * entries whose address is missing from the list are removed.
     */
    public void StopDiscovery()
    {
        WifiP2pManager.PeerListListener mPeerListListener = new WifiP2pManager.PeerListListener() {
            public void onPeersAvailable(WifiP2pDeviceList peers) {
                if (peers.getDeviceList().size() == 0) {
                    g_deviceInfos.clear();
                } else {
                    Object[] list = peers.getDeviceList().toArray();
                    // Removing shifts later entries down, so j is stepped back. For example, with
                    // entries A, B, C and peers A, C, B at j=1 is removed, j goes to 0, the loop
                    // raises it to 1, and C, now at index 1, is checked and kept.
                    for (int j = 0; j < g_deviceInfos.size(); j++) {
                        if (g_deviceInfos.get(j).DeviceType == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN) {
                            WifiP2pDevice adapterDevice = (WifiP2pDevice) (g_deviceInfos.get(j)).device;
                            int iFindIndex = 0;
                            for (iFindIndex = 0; iFindIndex < list.length; iFindIndex++) {
                                WifiP2pDevice curP2pDevice = (WifiP2pDevice) list[iFindIndex];
                                if (curP2pDevice.deviceAddress.equals(adapterDevice.deviceAddress)) {
                                    break;
                                }
                            }
                            // The search ran off the end without breaking, so no current peer has
                            // this address.
                            if (iFindIndex >= list.length) {
                                g_deviceInfos.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
        };
        if (g_p2pmanager != null)
        {
            g_p2pmanager.requestPeers(g_p2pchannel, mPeerListListener);
            g_p2pmanager.stopPeerDiscovery(g_p2pchannel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int reason) {

                }
            });
        }
    }

    /**
     * Removes the current P2P group, which tears down an existing connection; success or failure
     * is not reported.
     */
    public void Disconnect()
    {
        if (g_p2pmanager != null
                && g_p2pchannel != null)
        {
            g_p2pmanager.removeGroup(g_p2pchannel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int reason) {
                }
            });
        }
    }

    /**
     * WifiP2pManager.setDeviceName is not part of the public SDK, so it is looked up and invoked
     * by reflection. Any exception, such as a missing method or denied access, is caught and
     * ignored, leaving the name unchanged without notice. The rename result callbacks are empty.
     */
    public void setDeviceName( String devName )
    {
        try
        {
            final Method setDeviceName = g_p2pmanager.getClass().getMethod(
                    "setDeviceName", WifiP2pManager.Channel.class,String.class,
                    WifiP2pManager.ActionListener.class);
            g_p2pmanager.getClass().getInterfaces();
            setDeviceName.invoke(g_p2pmanager, g_p2pchannel, devName,
                    new WifiP2pManager.ActionListener()
                    {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(int reason) {

                        }
                    });
        }
        catch( Exception e ){
        }
    }

    /**
     * Only acts on entries of type WIFIDIRECT_SCAN. Pending UPnP and DNS-SD requests are removed
     * and their fields nulled first, so the next discovery in those modes builds a fresh request.
     */
    public void Connect(DeviceInformation bdi)
    {
        if (bdi.DeviceType == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN)
        {
            if ( g_UpnpServiceRequest != null )
            {
                g_p2pmanager.removeServiceRequest(g_p2pchannel, g_UpnpServiceRequest,
                        new WFDServiceActionListener(REMOVE_SERVICE_REQUEST));
                g_UpnpServiceRequest = null;
            }
            if ( g_DnsServiceRequest != null )
            {
                g_p2pmanager.removeServiceRequest(g_p2pchannel, g_DnsServiceRequest, new WFDServiceActionListener(REMOVE_SERVICE_REQUEST));
                g_DnsServiceRequest = null;
            }
            WifiP2pConfig config = new WifiP2pConfig();
            WifiP2pDevice wifiP2pDevice = (WifiP2pDevice) bdi.device;
            config.deviceAddress = wifiP2pDevice.deviceAddress;
            // Push-button WPS setup, so no PIN is exchanged.
            config.wps.setup = WpsInfo.PBC;

            // Success here only means the framework accepted the request. The actual link is
            // reported later by the connection-changed broadcast, which sets g_IsConnected.
            g_p2pmanager.connect( g_p2pchannel, config,
                    new WFDServiceActionListener(CONNECT_PEER));

        }
    }

    /**
     * Mode 0 advertises nothing; the device is visible through plain peer discovery, so only the
     * flag is set.
     */
    private void NormalServiceRegistration()
    {
        g_IsRegistryFinshed = true;
    }

    /**
     * Unregistering in mode 0 removes the current group, the same step Disconnect takes.
     */
    private void NormalServiceUnRegistration() {
        g_IsRegistryFinshed = false;
        if (g_p2pmanager != null
                && g_p2pchannel != null) {
            g_p2pmanager.removeGroup(g_p2pchannel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int reason) {
                }
            });
        }
    }

    /**
     * Cancels any pending connection, then starts peer discovery. Both calls are asynchronous and
     * their results are ignored. Found peers reach the listener through peers-changed broadcasts.
     */
    private void NormalServiceDiscover() {

        if (g_p2pmanager != null
                && g_p2pchannel != null) {
            g_p2pmanager.cancelConnect(g_p2pchannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int reason) {

                }
            });
            g_p2pmanager.discoverPeers(g_p2pchannel, new WifiP2pManager.ActionListener() {
                public void onSuccess() {

                }

                public void onFailure(int reason) {

                }
            });
        }
    }

    // UPnP Service
    private void UPnpServiceRegistration()
    {
        // The single advertised service is the same URN as UPNP_Service.
        List<String> services = new ArrayList<>();
        services.add("urn:schemas-upnp-org:service:ASUSShareFileService:1");
        g_UpnpServiceInfo = WifiP2pUpnpServiceInfo.newInstance(UPNP_UUID,UPNP_Device,services);

        g_p2pmanager.addLocalService(g_p2pchannel, g_UpnpServiceInfo, new WFDServiceActionListener(ADD_LOCAL_SERVICE));
        // Each responding device is added once, matched by address, with the first reported
        // service name as its instance name. A device that is already listed is left unchanged.
        g_p2pmanager.setUpnpServiceResponseListener(g_p2pchannel,
                new WifiP2pManager.UpnpServiceResponseListener() {
                    @Override
                    public void onUpnpServiceAvailable(List<String> uniqueServiceNames,
                                                       WifiP2pDevice srcDevice) {
                        int iFindDeviceInfo = 0;
                        for ( iFindDeviceInfo = 0 ; iFindDeviceInfo < g_deviceInfos.size() ; iFindDeviceInfo++ )
                        {
                            WifiP2pDevice p2pDevice = (WifiP2pDevice)(g_deviceInfos.get(iFindDeviceInfo).device);
                            if ( p2pDevice.deviceAddress.equals(srcDevice.deviceAddress) )
                            {
                                break;
                            }
                        }
                        // The index equals the size only when the loop found no entry with this
                        // address.
                        if (iFindDeviceInfo == g_deviceInfos.size() )
                        {
                            DeviceInformation deviceInfo = new DeviceInformation();
                            deviceInfo.DeviceType = ROGGamingCenterDiscovery.WIFIDIRECT_SCAN;
                            deviceInfo.device = srcDevice;
                            deviceInfo.instanceName = uniqueServiceNames.get(0);
                            g_deviceInfos.add(deviceInfo);
                        }
                    }

                });
        g_IsRegistryFinshed = true;
    }

    /**
     * Drops the UPnP request and local service. The framework removals are asynchronous, and the
     * fields are nulled whether or not they succeed.
     */
    private void UPnpServiceUnRegistration()
    {
        if ( g_UpnpServiceRequest != null )
        {
            g_p2pmanager.removeServiceRequest(g_p2pchannel, g_UpnpServiceRequest, new WFDServiceActionListener(REMOVE_SERVICE_REQUEST));
        }
        g_UpnpServiceRequest = null;

        if ( g_UpnpServiceInfo != null )
        {
            g_p2pmanager.removeLocalService(g_p2pchannel, g_UpnpServiceInfo, new WFDServiceActionListener(REMOVE_LOCAL_SERVICE));
        }
        g_UpnpServiceInfo = null;
        g_IsRegistryFinshed = false;
    }

    /**
     * Replaces any earlier UPnP request with a new one. discoverServices is started from
     * onSuccess, so it runs only after the framework has accepted the request. If adding the
     * request fails, no discovery starts.
     */
    private void UPnpServiceDiscover()
    {
        if ( g_UpnpServiceRequest != null )
        {
            g_p2pmanager.removeServiceRequest(g_p2pchannel, g_UpnpServiceRequest, new WFDServiceActionListener(REMOVE_SERVICE_REQUEST));
            g_UpnpServiceRequest = null;
        }
        g_UpnpServiceRequest = WifiP2pUpnpServiceRequest.newInstance(UPNP_UUID);
        g_p2pmanager.addServiceRequest(g_p2pchannel, g_UpnpServiceRequest,
                new WifiP2pManager.ActionListener()
                {

                    @Override
                    public void onSuccess() {
                        g_p2pmanager.discoverServices(g_p2pchannel,
                                new WFDServiceActionListener(DISCOVERY_SERVICE));
                    }

                    @Override
                    public void onFailure(int reason) {

                    }
                });
    }

    // Bonjour Service
    private void DnsServiceUnRegistration()
    {
        // Removes the DNS-SD request and local service. Removal results go to
        // WFDServiceActionListener, which ignores failures.
        if ( g_DnsServiceRequest != null )
        {
            g_p2pmanager.removeServiceRequest(g_p2pchannel, g_DnsServiceRequest, new WFDServiceActionListener(REMOVE_SERVICE_REQUEST));
        }
        g_DnsServiceRequest = null;
        if ( g_DnsServiceInfo != null )
        {
            g_p2pmanager.removeLocalService(g_p2pchannel, g_DnsServiceInfo, new WFDServiceActionListener(REMOVE_LOCAL_SERVICE));
        }
        g_IsRegistryFinshed = false;
    }

    private void DnsServiceRegistration() {

        Map<String, String> record = new HashMap<>();
        record.put(TXTRECORD_PROP_AVAILABLE, "visible");
        g_DnsServiceInfo = WifiP2pDnsSdServiceInfo.newInstance(
                SERVICE_INSTANCE, SERVICE_REG_TYPE, record);
        g_p2pmanager.addLocalService(g_p2pchannel, g_DnsServiceInfo, new WFDServiceActionListener(ADD_LOCAL_SERVICE));
        // Only service responses whose instance name matches SERVICE_INSTANCE, ignoring case, are
        // stored, one per device address. The TXT record listener receives records but does
        // nothing with them.
        g_p2pmanager.setDnsSdResponseListeners(g_p2pchannel,
                new WifiP2pManager.DnsSdServiceResponseListener() {

                    @Override
                    public void onDnsSdServiceAvailable(String instanceName, String registrationType,
                                                        WifiP2pDevice srcDevice) {
                        if (instanceName.equalsIgnoreCase(SERVICE_INSTANCE))
                        {
                            int iFindDeviceInfo = 0;
                            for ( iFindDeviceInfo = 0 ; iFindDeviceInfo < g_deviceInfos.size() ; iFindDeviceInfo++ )
                            {
                                WifiP2pDevice p2pDevice = (WifiP2pDevice)(g_deviceInfos.get(iFindDeviceInfo).device);
                                if ( p2pDevice.deviceAddress.equals(srcDevice.deviceAddress) )
                                {
                                    break;
                                }
                            }
                            if (iFindDeviceInfo == g_deviceInfos.size() )
                            {
                                DeviceInformation deviceInfo = new DeviceInformation();
                                deviceInfo.DeviceType = ROGGamingCenterDiscovery.WIFIDIRECT_SCAN;
                                deviceInfo.device = srcDevice;
                                deviceInfo.instanceName = instanceName;
                                g_deviceInfos.add(deviceInfo);
                            }
                            Log.d("onDnsSdServiceAvailable", "onBonjourServiceAvailable " + instanceName);
                        }
                    }
                }, new WifiP2pManager.DnsSdTxtRecordListener() {

                    @Override
                    public void onDnsSdTxtRecordAvailable(String fullDomainName,
                                                          Map<String, String> record, WifiP2pDevice device) {
                    }
                });
        g_IsRegistryFinshed = true;
    }

    /**
     * The DNS-SD request is created once and reused while the field is non-null. discoverServices
     * is issued right away rather than after the add succeeds, and both calls report through the
     * action listener.
     */
    public void DnsServiceDiscover()
    {
        if ( g_DnsServiceRequest == null )
        {
            g_DnsServiceRequest = WifiP2pDnsSdServiceRequest.newInstance();
            g_p2pmanager.addServiceRequest(g_p2pchannel, g_DnsServiceRequest, new WFDServiceActionListener(ADD_SERVICE_REQUEST));
        }
        g_p2pmanager.discoverServices(g_p2pchannel, new WFDServiceActionListener(DISCOVERY_SERVICE));
    }

    /**
     * Each branch needs the listener, so with no listener every broadcast is ignored, including
     * the updates to g_DeviceName and g_IsConnected.
     */
    private class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (g_onPeerDiscoveryListener == null)
            {
                return;
            }
            action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {

                // Forwards the discovery state integer, using STOPPED when the extra is missing.
                g_onPeerDiscoveryListener.OnBroadcastReceiver( action,
                        intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE,
                                WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED));

            }
            else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action) )
            {
                if (g_p2pmanager == null
                        || g_p2pchannel == null)
                {
                    return;
                }
                // Builds a fresh list from every current peer, using each peer's device name as
                // the instance name, and hands it to the listener; g_deviceInfos is not touched.
                WifiP2pManager.PeerListListener mPeerListListener = new WifiP2pManager.PeerListListener() {

                    @Override
                    public void onPeersAvailable(
                            WifiP2pDeviceList peers) {
                        List<DeviceInformation> deviceInfos = new ArrayList<>();
                        for (Object p2pDevice : peers.getDeviceList().toArray()) {
                            DeviceInformation wifiDevInfo = new DeviceInformation();
                            wifiDevInfo.DeviceType = ROGGamingCenterDiscovery.WIFIDIRECT_SCAN;
                            wifiDevInfo.device = p2pDevice;
                            wifiDevInfo.instanceName = ((WifiP2pDevice)p2pDevice).deviceName;
                            deviceInfos.add(wifiDevInfo);
                        }
                        g_onPeerDiscoveryListener.OnBroadcastReceiver(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION,
                                deviceInfos );
                    }
                };

                g_p2pmanager.requestPeers(g_p2pchannel, mPeerListListener);
            }
            else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action) )
            {
                // Records this device's name. Any status other than CONNECTED is reported to the
                // listener with a null payload and clears the connection flag.
                WifiP2pDevice wifiP2pDevice = (WifiP2pDevice)intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (wifiP2pDevice != null)
                {
                    g_DeviceName = wifiP2pDevice.deviceName;
                    if ( wifiP2pDevice.status != WifiP2pDevice.CONNECTED )
                    {
                        g_onPeerDiscoveryListener.OnBroadcastReceiver( action, null );
                        g_IsConnected = false;
                    }
                }
            }
            else if ( WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action) )
            {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // Only a connected state in which this device is a client is handled; being group
                // owner is ignored. The group owner's IP address is sent once, and is sent again
                // only after g_IsConnected has been cleared.
                if (networkInfo.isConnected())
                {
                    WifiP2pInfo p2pInfo = (WifiP2pInfo)intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    if ( !p2pInfo.isGroupOwner )
                    {
                        if ( !g_IsConnected )
                        {
                            g_IsConnected = true;
                            g_onPeerDiscoveryListener.OnBroadcastReceiver(action, p2pInfo.groupOwnerAddress.getHostAddress());
                        }
                    }
                }
            }
        }
    }
    /*
    Define Action Listener
     */
    private class WFDServiceActionListener implements WifiP2pManager.ActionListener {
        /**
         * The action code given at construction; the callbacks below do not read it.
         */
        public int g_ServiceAction;
        public WFDServiceActionListener(int ServiceAction )
        {
            g_ServiceAction = ServiceAction;
        }

        /**
         * Every successful action, whatever its code, sends the same
         * "CREATE_NETWORK_CONNECTION_WITH_PC" event with true. Adding a request, starting
         * discovery and connecting therefore look alike to the listener, and failures are not
         * reported at all.
         */
        @Override
        public void onSuccess()
        {
            if (g_onPeerDiscoveryListener != null )
            {
                g_onPeerDiscoveryListener.OnBroadcastReceiver("CREATE_NETWORK_CONNECTION_WITH_PC",
                        true );
            }
        }

        @Override
        public void onFailure(int reason)
        {

        }
    }
}
