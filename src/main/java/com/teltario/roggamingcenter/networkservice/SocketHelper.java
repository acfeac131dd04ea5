/*
 * Opens a plain TCP connection to a host on a background thread, with retries, and reports the
 * outcome through a NotifyUIEvent callback. Callers set the callback, call Connect, then poll
 * IsConnect or call Stop. Unlike ROGSocketHelper, it keeps no reader or writer, and on success it
 * hands the raw Socket to the callback. Host, local IP, SSID and port travel through a Parcel,
 * while the socket and callback do not.
 */
package com.teltario.roggamingcenter.networkservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.teltario.roggamingcenter.NotifyUIEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;

public class SocketHelper implements Parcelable {
	
	public static final Parcelable.Creator<SocketHelper> CREATOR
            = new Parcelable.Creator<SocketHelper>() {
        public SocketHelper createFromParcel(Parcel in) {
            return new SocketHelper(in);
        }

        public SocketHelper[] newArray(int size) {
            return new SocketHelper[size];
        }
    };
    
	/**
	 * Each instance holds its own socket, so connecting or stopping one leaves the others alone.
	 */
	private Socket socket = null;
	String  g_Host = null;
	String  g_localIp = null;
	String	g_SSID = null;
	NotifyUIEvent g_NotifiyEvent = null;
	/**
	 * Shares the default port 5555 with ROGSocketHelper.
	 */
	int g_Port = ROGSocketHelper.DEFAULT_PORT;
	private static final int SOCKET_TIMEOUT = 5000;   
    
	public void setCallback(NotifyUIEvent actionlistner)
	{
		g_NotifiyEvent = actionlistner;
	}

    
	/**
	 * Reads the four fields in writeToParcel's order; no connect mode is written, unlike
	 * ROGSocketHelper.
	 */
	protected SocketHelper(Parcel in) {
		g_Host = in.readString();
		g_localIp = in.readString();
		g_SSID = in.readString();
		g_Port = in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(g_Host);
		dest.writeString(g_localIp);
		dest.writeString(g_SSID);
		dest.writeInt(g_Port);
	}

	public SocketHelper (String Host){
		if(Host.startsWith("/"))
			g_Host =Host.substring(1);
		else
			g_Host =Host;
	}
	
	public SocketHelper (String Host, int Port){
		g_Host =Host.startsWith("/")?Host.substring(1):Host;
		g_Port = Port;
	}
	   
	public boolean IsConnect()
	{
		return (socket!=null)?socket.isConnected():false;
	}
	
	
	/**
	 * Returns true as soon as the thread starts. The connection result arrives later on that
	 * thread, as code 1 with the Socket or code 2 with the last exception text.
	 */
	public boolean Connect()
	{
		boolean bRetVal = false;
		
		try
		{
			Thread SockeThread = new Thread(new Runnable() {
			public void run() {
				boolean bRetVal = false;
				int loopi = 0;
				Object o = null;
				int iResult = 2;
				try
				{
					SocketAddress socketAddress = new InetSocketAddress(g_Host,g_Port);				
					// Makes at most five attempts with a 2 s pause after each failure, so if every
					// 5 s connect times out the callback fires about 35 s later.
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
									o = socket;
									break;
								}
							}
							catch (Exception ex)
							{
								// An exception from close jumps to the outer catch, whose text is
								// then reported with code 2.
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
				// Runs after both the success break and the failure paths, since every Exception
				// is caught above.
				if(g_NotifiyEvent!=null)
					g_NotifiyEvent.NotifyStatusChange(iResult, o);
			}
			});

			SockeThread.start();
			bRetVal = true;
		}
		catch (Exception e)
		{}
		return bRetVal;
	}

	//Use to get the local IP address
   public String getLocalIPAddress(String HostIpAddress) {
   		// Matches IPv4 addresses by everything before the last dot, so "10.0.0" selects a local
   		// 10.0.0.7. The last matching interface wins, and null means no match.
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
    * Closes this helper's socket and always leaves it null, even if close throws.
    */
   public void Stop()
   {
   	try
   	{
   		if(socket!=null)
       		socket.close();
   		
   		socket =null;
   	}
   	catch (Exception ex)
   	{
   		socket =null;
   	}
   }

	public static final int RECEIVER_BASICE_INFORMATION_SUCCESS = 3; 
	public static final int RECEIVER_BASICE_INFORMATION_FAIL = 4;
	
}
