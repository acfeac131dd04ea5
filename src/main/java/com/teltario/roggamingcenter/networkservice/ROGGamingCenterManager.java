/*
 * Watches the link used to reach the gaming center and tells the listener to stop when that link
 * drops. Initialization picks one link type (Wi-Fi Direct, Wi-Fi or Bluetooth), gets the system
 * service it needs and adds the matching broadcast action to a shared IntentFilter.
 * RegisterMessage then registers a receiver on that filter, so it must follow Initialization to
 * receive anything; UnregisterMessage removes it. Free tears down the Wi-Fi Direct group or the
 * Wi-Fi connection.
 */
package com.teltario.roggamingcenter.networkservice;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Parcelable;

import com.teltario.roggamingcenter.OnROGGamingCenterListener;
import com.teltario.roggamingcenter.wifihelper.ROGGamingCenterDiscovery;

public class ROGGamingCenterManager {
	/**
	 * Sent to the listener, with a null argument, on every disconnection this class detects.
	 */
	public static final String ROG_GAMING_CENTER_MESSAGE_STOP_SELF = "ROG_GAMING_CENTER_MESSAGE_STOP_SELF";
	Context g_Context = null;
	WifiP2pManager p2pmanager = null;
	WifiP2pManager.Channel p2pchannel = null;
	WifiManager wifimanager = null;
	/**
	 * Shared by Initialization, which adds actions to it, and RegisterMessage, which registers
	 * with it.
	 */
	IntentFilter g_intent = null;
	BroadcastReceiver p2precevie = null;
	OnROGGamingCenterListener g_OnROGGamingCenterListener=null;
	public ROGGamingCenterManager(Context context , OnROGGamingCenterListener listener){
		g_Context = context;
		g_OnROGGamingCenterListener = listener;
		g_intent = new IntentFilter();
	} 
	
    /**
     * Each call adds actions to the same filter, and an unknown mode adds none, in which case the
     * receiver then gets nothing.
     */
    public void Initialization(int ConnectMode){
    	if(ConnectMode == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN){
    		p2pmanager = (WifiP2pManager) g_Context.getSystemService(Context.WIFI_P2P_SERVICE);  
    		// Channel callbacks run on the main looper; the disconnect callback does nothing.
    		p2pchannel = p2pmanager.initialize(g_Context,  g_Context.getMainLooper(), new WifiP2pManager.ChannelListener() {
    		    @Override
    		    public void onChannelDisconnected() { 
    		        
    		    }
    		});
    		g_intent.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
    	}else if(ConnectMode == ROGGamingCenterDiscovery.WIFI_SCAN){
    		wifimanager = (WifiManager) g_Context.getSystemService(Context.WIFI_SERVICE);
    		g_intent.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	}else if(ConnectMode == ROGGamingCenterDiscovery.BLUETOOTH_SCAN){
    		g_intent.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
    	}
    }
	
    public void Free(){
    	// removeGroup runs asynchronously and its result is ignored; the fields below are cleared
    	// right after the call.
    	if (p2pmanager != null && p2pchannel != null) {
    	    p2pmanager.removeGroup(p2pchannel, new WifiP2pManager.ActionListener() { 
    	        @Override
    	        public void onSuccess() { 
    	        }

    	        @Override
    	        public void onFailure(int reason) { 
    	        }
    	    });
    	}
    	if(wifimanager!= null){
    		// Drops the device's current Wi-Fi network connection.
    		wifimanager.disconnect();
    		wifimanager = null;
    	}  
    	wifimanager = null;
    	p2pmanager = null;
    	p2pchannel = null; 
    }    
    
	
    public void RegisterMessage(){
    	p2precevie = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Wi-Fi Direct stops only when network info is present and reports not connected.
                if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                    NetworkInfo networkInfo = intent .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO); 
                    if (networkInfo != null && !networkInfo.isConnected()){
                    	if(g_OnROGGamingCenterListener!=null){
                    		g_OnROGGamingCenterListener.OnBroadcastReceiver(ROG_GAMING_CENTER_MESSAGE_STOP_SELF,null);
                    	} 
                    }
                } else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
                	Parcelable parcelableExtre = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                	 if (null != parcelableExtre) {
                         // 获取联网状态的NetWorkInfo对象  
                         NetworkInfo networkInfo = (NetworkInfo) parcelableExtre;  
                         // 获取的State对象则代表着连接成功与否等状态  
                         NetworkInfo.State state = networkInfo.getState();
                         // Only Wi-Fi network info in the DISCONNECTED state triggers a stop;
                         // other states, such as connecting, are ignored.
                         if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                          	if(state == NetworkInfo.State.DISCONNECTED){
                          		if(g_OnROGGamingCenterListener!=null){
                        		    g_OnROGGamingCenterListener.OnBroadcastReceiver(ROG_GAMING_CENTER_MESSAGE_STOP_SELF,null); 
                          		}
                          	}
                          }
                	 }
                }else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
                	// Any Bluetooth ACL disconnect, from any device, triggers a stop.
                	if(g_OnROGGamingCenterListener!=null){
                		g_OnROGGamingCenterListener.OnBroadcastReceiver(ROG_GAMING_CENTER_MESSAGE_STOP_SELF,null); 
          		}
                }
            }
            };
        // Each call creates and registers a new receiver and keeps only the newest one in
        // p2precevie, which is the one UnregisterMessage removes.
        g_Context.registerReceiver(p2precevie, g_intent);
    }
    public void UnregisterMessage(){
		// Does nothing if RegisterMessage was never called.
		if(p2precevie!=null)
			g_Context.unregisterReceiver(p2precevie); 
    }
 
}
