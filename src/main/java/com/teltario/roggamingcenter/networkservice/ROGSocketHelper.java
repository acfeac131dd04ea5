/*
 * Opens a byte stream to a remote host, over TCP or Bluetooth RFCOMM, on a background thread and
 * then forwards read, write and flush calls to it. Callers build the helper with a mode, host and
 * port, set a callback, then call Connect. The worker thread picks a connect routine by mode,
 * stores the socket and wraps its streams in a DataReader and DataWriter, then reports the outcome
 * through NotifyStatusChange. The I/O methods return null or false until a connection exists and
 * again after Stop clears them.
 */
package com.teltario.roggamingcenter.networkservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.TaskUIntResult;
import com.teltario.roggamingcenter.wifihelper.ROGGamingCenterDiscovery;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class ROGSocketHelper implements Parcelable {
	/**
	 * Port used when a constructor is not given one; SocketHelper also takes its default from
	 * here.
	 */
	public static final int DEFAULT_PORT = 5555;
	private static final int SOCKET_TIMEOUT = 5000;

	public static final Parcelable.Creator<ROGSocketHelper> CREATOR
            = new Parcelable.Creator<ROGSocketHelper>() {
        public ROGSocketHelper createFromParcel(Parcel in) {
            return new ROGSocketHelper(in);
        }

        public ROGSocketHelper[] newArray(int size) {
            return new ROGSocketHelper[size];
        }
    };
    
	private Socket socket = null;
	private DataReader dataReader = null;
	private DataWriter dataWriter = null;
	private BluetoothSocket bluetoothsocket = null;
	String  g_Host = null;
	String  g_localIp = null;
	String	g_SSID = null;
	NotifyUIEvent g_NotifiyEvent = null;
	int g_Port = DEFAULT_PORT;
	/**
	 * 1 (Wi-Fi Direct) and 2 (Wi-Fi) select a TCP socket and 3 a Bluetooth socket. Any other value
	 * makes the connect thread do nothing and never notify.
	 */
	int g_ConnectMode = 1;	//Specify Normal Socket and Bluetooth Socket
	
	private static final String NAME_INSECURE = "BluetoothChatInsecure";
    private static final UUID MY_UUID_INSECURE =
        UUID.fromString("FBF8EC78-2204-4BF8-B894-EE7DB901DA39");
    
	public static final int RECEIVER_BASICE_INFORMATION_SUCCESS = 3; 
	public static final int RECEIVER_BASICE_INFORMATION_FAIL = 4; 
    
	/**
	 * Reads fields in the same order writeToParcel writes them. The socket, streams and callback
	 * are not carried, so a recreated helper starts unconnected and silent until setCallback and
	 * Connect are called again.
	 */
	protected ROGSocketHelper(Parcel in) {
		g_Host = in.readString();
		g_localIp = in.readString();
		g_SSID = in.readString();
		g_Port = in.readInt();
		g_ConnectMode = in.readInt();
	}

	
	public ROGSocketHelper(int ConnectMode, String Host, int Port){
		g_ConnectMode = ConnectMode;
		g_Host = Host;
		g_Port = Port;
	}
	
	public void setCallback(NotifyUIEvent actionlistner)
	{
		g_NotifiyEvent = actionlistner;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(g_Host);
		dest.writeString(g_localIp);
		dest.writeString(g_SSID);
		dest.writeInt(g_Port);
		dest.writeInt(g_ConnectMode);
	}

	public ROGSocketHelper (String Host){
		if(Host.startsWith("/"))
			g_Host =Host.substring(1);
		else
			g_Host =Host;
	}
	
	public ROGSocketHelper (String Host, int Port){
		g_Host =Host.startsWith("/")?Host.substring(1):Host;
		g_Port = Port;
	}
	

	/**
	 * Returns true once the worker thread has started, not when the socket is connected. The real
	 * result arrives later through the callback on that thread, so the callback should be set
	 * before this call.
	 */
	public boolean Connect()
	{
		boolean bRetVal = false;
		
		try
		{
			Thread SockeThread = new Thread(new ROGSocketConnectRunnable(g_ConnectMode));
			SockeThread.start();
			bRetVal = true;
		}
		catch (Exception e)
		{}
		return bRetVal;
	}

	 /**
	  * Keeps its own copy of the mode taken when Connect ran, so changing the helper's mode
	  * afterwards does not affect a thread already started.
	  */
	 class ROGSocketConnectRunnable implements Runnable
	 {
		 int g_ConnectMode = 1;
		 
		 public ROGSocketConnectRunnable(int ConnectMode)
		 {
			 g_ConnectMode = ConnectMode; 
		 }

		 
		 /**
		  * Tries up to five TCP connects, pausing 2 s after each failure. If every attempt times
		  * out, the thread runs about 5 × (5 s + 2 s) = 35 s before reporting. Result code 1 comes
		  * with this helper, and 2 with the last exception text.
		  */
		 void NormalSocketConnect()
		 {
			 boolean bRetVal = false;
			 int loopi = 0;
			 Object o = null;
			 int iResult = 2;
			 try
			 {
				 SocketAddress socketAddress = new InetSocketAddress(g_Host,g_Port);
				 while(!bRetVal && loopi<5 )
				 {
					 try 
					 {
						 socket = new Socket();
						 socket.bind(null);
						 socket.connect(socketAddress,SOCKET_TIMEOUT);
						 bRetVal = socket.isConnected();
						 if(bRetVal)
						 {
							 iResult = 1;
							 o = ROGSocketHelper.this;
							 // The streams are wrapped only after a successful connect, which is
							 // what turns the forwarding I/O methods from null/false into live
							 // calls.
							 dataReader = new DataReader(socket.getInputStream());
							 dataWriter = new DataWriter(socket.getOutputStream());
							 break;
						 }
					 }
					 catch (Exception ex)
					 {
						 // If close throws here, the exception leaves the loop and is reported by
						 // the outer catch with result 2.
						 socket.close();
						 socket = null;
						 o = ex.toString();
					 }
					 loopi++;
					 Thread.sleep(2000, 0);
				 }
			 }
			 catch (Exception ex)
			 {
				 o = ex.toString();
			 }
			 finally
			 {
				 if(g_NotifiyEvent!=null)
					 g_NotifiyEvent.NotifyStatusChange(iResult, o);
			 }
		 }
		 
		 
		 /**
		  * Returns without notifying when the device has no Bluetooth adapter. The host string is
		  * used as the remote device's hardware address, and connect blocks until it succeeds or
		  * throws.
		  */
		 void BluetoothSocketConnect()
		 {
			 String errorMessages = null;
			 Object o = null;
			 int iResult = 2;
			 BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();	
	         if (mBtAdapter == null) {
	        	 return;
	         }        	
	         else
	         {
	        	 try{
					BluetoothDevice device = mBtAdapter.getRemoteDevice(g_Host);
					bluetoothsocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
					bluetoothsocket.connect();
					if(bluetoothsocket.isConnected())
					{
						iResult = 1;
						o = ROGSocketHelper.this;
						dataReader = new DataReader(bluetoothsocket.getInputStream());
						dataWriter = new DataWriter(bluetoothsocket.getOutputStream());
					}
				 }
				 catch(Exception ex)
				 {
					 // Stop clears both sockets and the streams so no half-open Bluetooth socket
					 // is kept; the exception text then replaces any result object in the
					 // notification.
					 errorMessages = ex.toString();
					 Stop();
				 }
				 finally
				 {
					 if(g_NotifiyEvent!=null)
					 {
						 if(errorMessages!=null)
							 g_NotifiyEvent.NotifyStatusChange(iResult, errorMessages);  
						 else
							 g_NotifiyEvent.NotifyStatusChange(iResult, o);  
					 }
				 }
	         }
		 }
		 
		 
		 public void run() {
			 if(g_ConnectMode == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN || g_ConnectMode == ROGGamingCenterDiscovery.WIFI_SCAN)
			 {
				 NormalSocketConnect();
			 }
			 else if (g_ConnectMode == ROGGamingCenterDiscovery.BLUETOOTH_SCAN)
			 {
				 BluetoothSocketConnect();
			 }
		 }	 
	 }

	//Use to get the local IP address
	public String getLocalIPAddress(String HostIpAddress) {
		String strRetVal = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
									.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
										.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if ((inetAddress.getAddress()).length == 4) {
							String tmpStr;
							tmpStr = inetAddress.getHostAddress();
							String prefixStr = tmpStr.substring(0,
												tmpStr.lastIndexOf("."));
							if (prefixStr.equals(HostIpAddress)) {
								strRetVal = inetAddress.getHostAddress();
								// break leaves only the inner loop, so a match on a later
								// interface replaces one found earlier.
								break;
							} else
								continue;
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.i("getLocalIPAddress", ex.toString());
		}
		return strRetVal;
	}
	
	
	/**
	 * Drops the reader and writer first, so I/O calls return null or false even if close throws.
	 * Both sockets end up null either way.
	 */
	public void Stop() {
		try {
			
			dataReader = null;
			dataWriter = null;
			if(socket!=null)
				socket.close();
			socket =null;
			if(bluetoothsocket!=null)
				bluetoothsocket.close();
			bluetoothsocket =null;
		} catch (Exception ex) {
			socket =null;
			bluetoothsocket =null;
		}
	}
	
	public TaskUIntResult LoadAsync (int ContentSize)
	{
		TaskUIntResult TaskResult = null;
		if(dataReader!=null)
			TaskResult = dataReader.LoadAsync(ContentSize);
		
		return TaskResult;		
	}
	
	public byte [] ReadBytes(int ContentSize)
	{
		return (dataReader!=null)?dataReader.ReadBytes(ContentSize):null;
	}
	
	public boolean WriteBytes(byte [] SendBuffer)
	{
		return (dataWriter!=null)?dataWriter.WriteBytes(SendBuffer):false;
	}
	
	public boolean FlushAsync()
	{
		return (dataWriter!=null)?dataWriter.FlushAsync():false;
	}
	
	
	public boolean WriteBytes(byte[] writeBytes, int Offset, int length) {
		return (dataWriter!=null)?dataWriter.WriteBytes(writeBytes, Offset, length):false;
	}
	
	public boolean isConnected()
	{
		// The TCP socket is checked first; the Bluetooth socket only counts when no TCP socket is
		// held.
		return (socket!=null)?socket.isConnected():(bluetoothsocket!=null)?bluetoothsocket.isConnected():false;
	}
	
}
