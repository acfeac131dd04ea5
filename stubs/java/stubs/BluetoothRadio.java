// Stands in for the phone's Bluetooth radio and its RFCOMM link to the gaming PC under Robolectric: the PC is found as a computer, and its RFCOMM service is carried to the PC host's stand-in over loopback TCP.
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.UUID;

/**
 * Robolectric's adapter switches state and "discovers" without a word, and its sockets have nobody
 * at the other end. This radio sends the state and found-device broadcasts the system sends, and
 * connects an RFCOMM socket for the PC's service (UUID FBF8EC78-...) to the PC host's stand-in at
 * "pchost.address":"pchost.port" (default 127.0.0.1:5555). The PC's Bluetooth address is
 * "pchost.mac" (default 00:1A:7D:DA:71:13), its name "pchost.name" (default GAMING-PC).
 */
public class BluetoothRadio {
	public static final UUID PC_SERVICE = UUID.fromString("FBF8EC78-2204-4BF8-B894-EE7DB901DA39");

	static Object g_App = null;
	static Handler g_Handler = null;
	static boolean g_PcInRange = true;
	static String g_PcName = null;
	static Socket g_Link = null;

	static void State() {
		if (g_App != RuntimeEnvironment.getApplication()) {
			g_App = RuntimeEnvironment.getApplication();
			g_Handler = new Handler(Looper.getMainLooper());
			g_PcInRange = true;
			g_PcName = System.getProperty("pchost.name", "GAMING-PC");
			g_Link = null;
		}
	}

	public static String PcAddress() {
		return System.getProperty("pchost.mac", "00:1A:7D:DA:71:13");
	}

	/** Takes the PC out of range (false) or back into it. */
	public static void setPcInRange(boolean InRange) {
		State();
		g_PcInRange = InRange;
	}

	/** The name the PC reports when found; null for a PC that reports none. */
	public static void setPcName(String Name) {
		State();
		g_PcName = Name;
	}

	/** The ACL link to the PC goes down (out of range, or its radio went off). */
	public static void aclLost() {
		State();
		if (g_Link != null) {
			try {
				g_Link.close();
			} catch (IOException e) {
			}
			g_Link = null;
			Intent intent = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PcAddress()));
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
		}
	}

	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {
		void SendState(int Previous, int Now) {
			setState(Now);
			Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
			intent.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, Previous);
			intent.putExtra(BluetoothAdapter.EXTRA_STATE, Now);
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
		}

		@Implementation
		protected boolean enable() {
			State();
			if (getState() != BluetoothAdapter.STATE_ON && getState() != BluetoothAdapter.STATE_TURNING_ON) {
				SendState(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_ON);
				// The controller takes a moment to come up.
				g_Handler.postDelayed(new Runnable() {
					public void run() {
						if (getState() == BluetoothAdapter.STATE_TURNING_ON)
							SendState(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON);
					}
				}, 500);
			}
			return true;
		}

		@Implementation
		protected boolean disable() {
			State();
			if (getState() != BluetoothAdapter.STATE_OFF) {
				cancelDiscovery();
				aclLost();
				SendState(getState(), BluetoothAdapter.STATE_OFF);
			}
			return true;
		}

		@Implementation
		protected String getName() {
			String name = super.getName();
			return (name != null) ? name : System.getProperty("phone.name", Build.MODEL);
		}

		@Implementation
		protected boolean startDiscovery() {
			State();
			if (!isEnabled())
				return false;
			super.startDiscovery();
			// Inquiry finds the PC a moment after it starts.
			g_Handler.postDelayed(new Runnable() {
				public void run() {
					if (isDiscovering() && g_PcInRange) {
						BluetoothDevice pc = getRemoteDevice(PcAddress());
						ShadowBluetoothDevice shadow = Shadow.extract(pc);
						shadow.setName(g_PcName);
						BluetoothClass computer = new BluetoothClass(BluetoothClass.Device.COMPUTER_LAPTOP);
						shadow.setBluetoothClass(computer);
						Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
						intent.putExtra(BluetoothDevice.EXTRA_DEVICE, pc);
						intent.putExtra(BluetoothDevice.EXTRA_CLASS, computer);
						RuntimeEnvironment.getApplication().sendBroadcast(intent);
					}
				}
			}, 1000);
			return true;
		}
	}

	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@org.robolectric.annotation.RealObject
		BluetoothDevice g_Real;

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
				throw new IOException("Bluetooth is off");
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			Rfcomm rfcomm = Shadow.extract(socket);
			rfcomm.g_Address = g_Real.getAddress();
			rfcomm.g_Uuid = uuid;
			return socket;
		}
	}

	/** An RFCOMM socket: to the PC's service it is a loopback TCP socket to the PC host's stand-in. */
	@Implements(BluetoothSocket.class)
	public static class Rfcomm {
		String g_Address;
		UUID g_Uuid;
		Socket g_Socket = null;

		@Implementation
		protected void connect() throws IOException {
			State();
			// Service discovery finds the UUID only on the PC, and only while it is in range.
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled() || !g_PcInRange
					|| !PcAddress().equals(g_Address) || !PC_SERVICE.equals(g_Uuid))
				throw new IOException("read failed, socket might closed or timeout, read ret: -1");
			Socket socket = new Socket(System.getProperty("pchost.address", "127.0.0.1"), Integer.getInteger("pchost.port", 5555));
			g_Socket = socket;
			g_Link = socket;
		}

		@Implementation
		protected boolean isConnected() {
			return g_Socket != null && !g_Socket.isClosed();
		}

		@Implementation
		protected void close() throws IOException {
			if (g_Socket != null)
				g_Socket.close();
		}

		@Implementation
		protected InputStream getInputStream() throws IOException {
			return g_Socket.getInputStream();
		}

		@Implementation
		protected OutputStream getOutputStream() throws IOException {
			return g_Socket.getOutputStream();
		}
	}
}
