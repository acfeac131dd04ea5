// Stands in for the host program that runs on the gaming PC (not part of this project): it listens on port 5555 and speaks the app's ROGPackage frames.
package stubs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers every command of the app from the state it keeps and from the sample machine information
 * (system property pchost.xml, default stubs/machine_information.xml). It serves one app at a time
 * on 127.0.0.1 (pchost.bind) port 5555 (pchost.port) and takes the next one when the link closes.
 */
public class PcHostStandIn {
	static final String PACKAGE_HEADER = "ASUS_ROG_GAMING_CENTER";
	static final byte[] HEADER_BYTES = PACKAGE_HEADER.getBytes(StandardCharsets.UTF_16LE);
	static final byte ACK = -126;
	static final byte INITIALIZATION_FINISH = -125;
	static final byte UTILITY_NOTIFY_EVENT = -124;
	static final byte GPUOVERCLOCKCHANGEEVENT = -9;
	static final byte GAMINGPROFILE = -7;
	static final byte DISCONNECTED = -6;
	static final byte FREEEMORY = -5;
	static final byte GPUOVERCLOCK = -4;
	static final byte TURBOGEAR = -3;
	static final byte MONITOR = -2;
	static final byte DEVICEINFO = -1;
	static final byte DOCKINGFANCONTROL = 1;
	static final byte ROGMACROKEY = 4;
	static final byte CHANGEGAMINGPROFILESELECTED = 13;
	static final byte ROGAURA = 14;
	static final byte ECOMODE = 17;
	static final byte FANOVERBOOST = 18;
	static final byte SUCCESS = 1;
	static final byte FAILURE = 2;
	/** The machine information's utility tags, each at the index of its command. */
	static final String[] UTILITY_NAMES = { "FanBoost", "DockingFanControl", "Splendid", "ROGAudioWizard",
			"ROGMacroKey", "ROGGameFirst", "GPUPrefLimiter", "ESSAmplifier", "LightBar", "HotZoneLighting",
			"DisableWinKey", "DisableROGKey", "DisableTouchPad", null, "ROGAura", "ROGGameFirstIV",
			"CoolingOverboost", "ECOMode", "FanOverboost", "EmptyUtility1", "EmptyUtility2" };
	static final String[] MONITOR_VALUES = { "Clock", "Memory", "C", "Voltage", "Usage", "Fan" };
	static final String[] MONITOR_MAXIMA = { "ClkMax", "MemMax", null, "VolMax", null, null };
	static final int[] TRIANGLE = { 0, 1, 2, 3, 4, 3, 2, 1 };

	/** One frame the app sent (ACKs are dropped, not kept). */
	public static class Received {
		public final byte Command;
		public final byte DataType;
		public final byte[] Data;
		boolean g_Awaited = false;

		Received(byte command, byte dataType, byte[] data) {
			Command = command;
			DataType = dataType;
			Data = data;
		}

		public int intValue() {
			return ByteBuffer.wrap(Data).order(ByteOrder.LITTLE_ENDIAN).getInt();
		}

		public int[] ints() {
			int[] values = new int[Data.length / 4];
			ByteBuffer.wrap(Data).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(values);
			return values;
		}

		public String text() {
			return new String(Data, StandardCharsets.UTF_8);
		}
	}

	final byte[] g_MachineInformation;
	final Document g_Document;
	final ServerSocket g_ServerSocket;
	final Thread g_Acceptor;
	volatile boolean g_Running = true;
	Socket g_Socket = null;
	OutputStream g_Output = null;
	final List<Received> g_Received = new ArrayList<Received>();
	final Map<Byte, Byte> g_AckTypes = new HashMap<Byte, Byte>();

	int g_TurboStatus;
	int g_SelectedProfile;
	final int[] g_GpuClocks = new int[2];
	final String[] g_UtilityStates = new String[UTILITY_NAMES.length];
	/** System and docking fan offsets for fan modes 0 auto, 1 overboost, 2 silent. */
	final int[][] g_FanOffsets = new int[3][2];
	final List<String> g_MacroKeyProfiles = new ArrayList<String>(Arrays.asList("Profile 1", "Profile 2", "Profile 3"));
	final List<String> g_AuraProfiles = new ArrayList<String>(Arrays.asList("Static", "Breathing", "Rainbow", "Strobing"));
	final String[] g_ProfileNames = { "Shooter", "Racing", "Strategy" };
	final int[] g_ProfileColors = { 0xCF0A2C, 0x1E9E4A, 0x2060D0 };
	int g_MonitorTick = 0;
	double g_MemoryFreed = 0;

	PcHostStandIn(int port) throws Exception {
		g_MachineInformation = Files.readAllBytes(Paths.get(System.getProperty("pchost.xml", "stubs/machine_information.xml")));
		g_Document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(g_MachineInformation));
		g_TurboStatus = Integer.getInteger("pchost.turbo", number(attribute("RealTurboGearMode"))
				| number(attribute("DoublePower")) << 8 | number(attribute("Docking")) << 16 | number(attribute("ACMode")) << 24);
		g_SelectedProfile = number(element("GamingProfile") == null ? "" : element("GamingProfile").getAttribute("Status"));
		g_GpuClocks[0] = number(element("GPU").getAttribute("Clock"));
		g_GpuClocks[1] = number(element("GPU").getAttribute("Memory"));
		Element utility = element("Utility");
		NodeList items = (utility != null) ? utility.getChildNodes() : g_Document.createElement("Utility").getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			int command = Arrays.asList(UTILITY_NAMES).indexOf(item.getTagName());
			if (item.getTagName().equals("SystemFanControl"))
				command = 0;
			if (command >= 0)
				g_UtilityStates[command] = item.getAttribute("Status");
		}
		if (g_UtilityStates[ROGMACROKEY] != null && !g_MacroKeyProfiles.contains(g_UtilityStates[ROGMACROKEY]))
			g_MacroKeyProfiles.add(0, g_UtilityStates[ROGMACROKEY]);
		if (g_UtilityStates[ROGAURA] != null && !g_AuraProfiles.contains(g_UtilityStates[ROGAURA]))
			g_AuraProfiles.add(0, g_UtilityStates[ROGAURA]);
		g_ServerSocket = new ServerSocket();
		g_ServerSocket.setReuseAddress(true);
		g_ServerSocket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("pchost.bind", "127.0.0.1")), port));
		g_Acceptor = new Thread(new Runnable() {
			public void run() {
				Serve();
			}
		}, "pchost");
		g_Acceptor.setDaemon(true);
		g_Acceptor.start();
		System.out.println("pchost: listening on " + g_ServerSocket.getLocalSocketAddress());
	}

	public static PcHostStandIn start(int port) throws Exception {
		return new PcHostStandIn(port);
	}

	public void stop() {
		g_Running = false;
		try {
			g_ServerSocket.close();
		} catch (IOException ex) {
		}
		dropLink();
		try {
			g_Acceptor.join(2000);
		} catch (InterruptedException ex) {
		}
	}

	void Serve() {
		while (g_Running) {
			Socket socket;
			try {
				socket = g_ServerSocket.accept();
			} catch (IOException ex) {
				break;
			}
			System.out.println("pchost: app connected from " + socket.getRemoteSocketAddress());
			try {
				synchronized (this) {
					g_Socket = socket;
					g_Output = socket.getOutputStream();
					notifyAll();
				}
				DataInputStream input = new DataInputStream(socket.getInputStream());
				byte[] field = new byte[HEADER_BYTES.length + 8];
				while (g_Running) {
					input.readFully(field);
					if (!Arrays.equals(Arrays.copyOf(field, HEADER_BYTES.length), HEADER_BYTES))
						throw new IOException("not a ROGPackage header");
					ByteBuffer header = ByteBuffer.wrap(field, HEADER_BYTES.length, 8).order(ByteOrder.LITTLE_ENDIAN);
					byte command = header.get();
					byte reply = header.get();
					byte ackType = header.get();
					byte dataType = header.get();
					byte[] data = new byte[header.getInt()];
					input.readFully(data);
					// The app acknowledges pushes of DataType 1, 2 and 5; only their AckType is kept.
					if (command == ACK) {
						synchronized (this) {
							g_AckTypes.put(reply, ackType);
						}
						continue;
					}
					if (!Handle(new Received(command, dataType, data)))
						break;
				}
			} catch (IOException ex) {
				// the app closed the link or sent something that is not a frame
			} finally {
				synchronized (this) {
					if (g_Socket == socket) {
						g_Socket = null;
						g_Output = null;
					}
					notifyAll();
				}
				try {
					socket.close();
				} catch (IOException ex) {
				}
				System.out.println("pchost: link closed");
			}
		}
	}

	/** Applies one command of the app and answers it; false ends the link. */
	synchronized boolean Handle(Received received) throws IOException {
		g_Received.add(received);
		notifyAll();
		if (received.Command != MONITOR)
			System.out.println("pchost: command " + received.Command + " DataType " + received.DataType + " (" + received.Data.length + " bytes)");
		switch (received.Command) {
		case DEVICEINFO:
			return Send(ACK, DEVICEINFO, SUCCESS, (byte) 3, g_MachineInformation, null);
		case MONITOR:
			return Send(ACK, MONITOR, SUCCESS, (byte) 3, MonitorXml(), null);
		case INITIALIZATION_FINISH:
			// The app waits for a frame after each command it sends: the current states answer this one.
			return pushGamingProfiles() && pushInt(TURBOGEAR, g_TurboStatus) && pushInt(CHANGEGAMINGPROFILESELECTED, g_SelectedProfile);
		case TURBOGEAR:
			if (received.DataType != 1)
				break;
			return pushInt(TURBOGEAR, (g_TurboStatus & ~0xFF) | (received.intValue() & 0xFF));
		case GPUOVERCLOCK:
			if (received.DataType != 4 || received.Data.length < 8)
				break;
			// The app sends the base and memory clocks it wants; the ACK hands back the clocks set.
			g_GpuClocks[0] = received.ints()[0];
			g_GpuClocks[1] = received.ints()[1];
			return Send(ACK, GPUOVERCLOCK, SUCCESS, (byte) 4, Ints(g_GpuClocks[0], g_GpuClocks[1]), null);
		case FREEEMORY:
			// Frees a fifth of the memory in use; the monitor shows it creep back.
			int freed = (int) ((number(element("CPU").getAttribute("Memory")) - g_MemoryFreed) / 5);
			g_MemoryFreed += freed;
			return Send(ACK, FREEEMORY, SUCCESS, (byte) 1, Ints(freed), null);
		case DISCONNECTED:
			return false;
		case GAMINGPROFILE:
			if (received.DataType != 1)
				break;
			return pushInt(CHANGEGAMINGPROFILESELECTED, received.intValue());
		default:
			if (received.Command >= 0 && received.Command < UTILITY_NAMES.length)
				return Utility(received);
		}
		return Send(ACK, received.Command, FAILURE, (byte) 0, new byte[0], null);
	}

	boolean Utility(Received received) throws IOException {
		byte command = received.Command;
		// A PC whose machine information does not say it has a docking fan has no docking level to set.
		Element dockingFan = element("DockingFan");
		if (command == DOCKINGFANCONTROL && (dockingFan == null || !"true".equalsIgnoreCase(dockingFan.getAttribute("FanIsSupport"))))
			return Send(ACK, command, FAILURE, (byte) 0, new byte[0], null);
		if (received.DataType == 0) {
			// Opening the macro key, aura or fan overboost dialog asks for its list or status.
			if (command == ROGMACROKEY || command == ROGAURA) {
				List<String> profiles = (command == ROGMACROKEY) ? g_MacroKeyProfiles : g_AuraProfiles;
				StringBuilder xml = new StringBuilder("<" + PACKAGE_HEADER + " ApplyIndex=\""
						+ Math.max(0, profiles.indexOf(g_UtilityStates[command])) + "\">");
				for (int i = 0; i < profiles.size(); i++)
					xml.append("<Profile ProfileName=\"").append(Escape(profiles.get(i))).append("\" ProfileID=\"").append(i + 1).append("\"/>");
				return Send(ACK, command, SUCCESS, (byte) 3, Utf8(xml.append("</" + PACKAGE_HEADER + ">")), null);
			}
			if (command == FANOVERBOOST) {
				String[] modes = { "Auto", "Overboost", "Silent" };
				StringBuilder xml = new StringBuilder("<" + PACKAGE_HEADER + " FanMode=\"" + (number(g_UtilityStates[command]) >> 8) + "\"");
				for (int i = 0; i < 3; i++)
					xml.append(" System").append(modes[i]).append("FanBoostOffset=\"").append(g_FanOffsets[i][0])
							.append("\" Docking").append(modes[i]).append("FanBoostOffset=\"").append(g_FanOffsets[i][1]).append('"');
				return Send(ACK, command, SUCCESS, (byte) 3, Utf8(xml.append("/>")), null);
			}
			return Send(ACK, command, SUCCESS, (byte) 0, new byte[0], null);
		}
		if (received.DataType == 2) {
			String value = received.text();
			if (command == ROGMACROKEY || command == ROGAURA) {
				// The app sends the chosen ProfileID; the tile shows the name pushed back.
				List<String> profiles = (command == ROGMACROKEY) ? g_MacroKeyProfiles : g_AuraProfiles;
				int index = number(value) - 1;
				if (index < 0 || index >= profiles.size())
					return Send(ACK, command, FAILURE, (byte) 0, new byte[0], null);
				value = profiles.get(index);
			}
			return pushString(command, value);
		}
		if (received.DataType == 1) {
			int value = received.intValue();
			// Fan overboost and ECO mode keep a status word: fan mode in bits 8 up above the supported
			// modes, ECO on in bit 0 beside the enable bit 0x100.
			if (command == FANOVERBOOST)
				value = (value << 8) | (number(g_UtilityStates[command]) & 0x0F);
			else if (command == ECOMODE)
				value = (number(g_UtilityStates[command]) & ~1) | (value & 1);
			return pushInt(command, value);
		}
		if (received.DataType == 4 && command == FANOVERBOOST && received.Data.length >= 12) {
			int[] values = received.ints();
			if (values[0] >= 0 && values[0] < 3) {
				g_FanOffsets[values[0]][0] = values[1];
				g_FanOffsets[values[0]][1] = values[2];
				return pushInt(command, (values[0] << 8) | (number(g_UtilityStates[command]) & 0x0F));
			}
		}
		return Send(ACK, command, FAILURE, (byte) 0, new byte[0], null);
	}

	byte[] MonitorXml() {
		g_MonitorTick++;
		g_MemoryFreed -= g_MemoryFreed / 8;
		StringBuilder xml = new StringBuilder("<" + PACKAGE_HEADER + ">");
		Element monitorMax = element("MonitorMax");
		for (String tag : new String[] { "CPU", "GPU" }) {
			Element sample = element(tag);
			xml.append('<').append(tag);
			for (int i = 0; i < MONITOR_VALUES.length; i++) {
				String text = sample.getAttribute(MONITOR_VALUES[i]);
				if (text.isEmpty())
					continue;
				double value = Double.parseDouble(text);
				if (tag.equals("GPU") && i < 2)
					value = g_GpuClocks[i];
				else if (tag.equals("CPU") && i == 1)
					value -= g_MemoryFreed;
				String max = (MONITOR_MAXIMA[i] != null) ? sample.getAttribute(MONITOR_MAXIMA[i])
						: (monitorMax != null) ? monitorMax.getAttribute(MONITOR_VALUES[i]) : "";
				xml.append(' ').append(MONITOR_VALUES[i]).append("=\"")
						.append(Vary(text, value, max.isEmpty() ? 0 : Double.parseDouble(max), g_MonitorTick + i)).append('"');
			}
			xml.append("/>");
		}
		return Utf8(xml.append("</" + PACKAGE_HEADER + ">"));
	}

	/** Walks a triangle wave within two steps of the value, inside 0..max, keeping the sample's decimals. */
	static String Vary(String sample, double value, double max, int tick) {
		int decimals = (sample.indexOf('.') < 0) ? 0 : sample.length() - sample.indexOf('.') - 1;
		double unit = Math.pow(10, -decimals);
		double step = Math.max(1, Math.round(((max > 0) ? max : value) * 0.02 / unit)) * unit;
		double high = (max > 0) ? Math.min(max, value + 2 * step) : value + 2 * step;
		double low = Math.max(0, high - 4 * step);
		return String.format(Locale.ROOT, "%." + decimals + "f", low + (high - low) * TRIANGLE[tick % 8] / 4);
	}

	public synchronized boolean pushInt(int command, int value) throws IOException {
		if (command == TURBOGEAR)
			g_TurboStatus = value;
		else if (command == CHANGEGAMINGPROFILESELECTED)
			g_SelectedProfile = value;
		else if (command >= 0 && command < UTILITY_NAMES.length)
			g_UtilityStates[command] = Integer.toString(value);
		return Send((byte) command, (byte) command, (byte) 0, (byte) 1, Ints(value), null);
	}

	public synchronized boolean pushString(int command, String value) throws IOException {
		if (command >= 0 && command < UTILITY_NAMES.length)
			g_UtilityStates[command] = value;
		return Send((byte) command, (byte) command, (byte) 0, (byte) 2, Utf8(value), null);
	}

	/** -124: the app hands UtilityID and Argument to that utility's tile. */
	public synchronized boolean pushUtilityEvent(int utilityId, String argument) throws IOException {
		return Send(UTILITY_NOTIFY_EVENT, UTILITY_NOTIFY_EVENT, (byte) 0, (byte) 5, Utf8("<" + PACKAGE_HEADER + " UtilityID=\""
				+ utilityId + "\" Argument=\"" + Escape(argument) + "\"/>"), null);
	}

	/** -9: the GPU clocks changed on the PC. */
	public synchronized boolean pushGpuClockChange(int baseClock, int memoryClock) throws IOException {
		g_GpuClocks[0] = baseClock;
		g_GpuClocks[1] = memoryClock;
		return Send(GPUOVERCLOCKCHANGEEVENT, GPUOVERCLOCKCHANGEEVENT, (byte) 0, (byte) 4, Ints(baseClock, memoryClock), null);
	}

	/** -7, DataType 5: the profiles' XML, then each profile's icon (a PNG of one colour) in order. */
	public synchronized boolean pushGamingProfiles() throws IOException {
		StringBuilder xml = new StringBuilder("<" + PACKAGE_HEADER + ">");
		ByteArrayOutputStream icons = new ByteArrayOutputStream();
		for (int i = 0; i < g_ProfileNames.length; i++) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int p = 0; p < 48 * 48; p++)
				image.setRGB(p % 48, p / 48, g_ProfileColors[i]);
			ByteArrayOutputStream icon = new ByteArrayOutputStream();
			ImageIO.write(image, "png", icon);
			xml.append("<Profile Index=\"").append(i + 1).append("\" Name=\"").append(Escape(g_ProfileNames[i]))
					.append("\" Size=\"").append(icon.size()).append("\"/>");
			icon.writeTo(icons);
		}
		return Send(GAMINGPROFILE, GAMINGPROFILE, (byte) 0, (byte) 5, Utf8(xml.append("</" + PACKAGE_HEADER + ">")), icons.toByteArray());
	}

	/** -6: the PC leaves; the app stops its service and closes the link. */
	public synchronized boolean disconnect() throws IOException {
		return Send(DISCONNECTED, DISCONNECTED, (byte) 0, (byte) 0, new byte[0], null);
	}

	/** Closes the link without a word, as a lost network would. */
	public synchronized void dropLink() {
		try {
			if (g_Socket != null)
				g_Socket.close();
		} catch (IOException ex) {
		}
	}

	/** Writes one frame: Length counts data only; extra (raw icon bytes) follows it. */
	synchronized boolean Send(byte command, byte replyCommand, byte ackType, byte dataType, byte[] data, byte[] extra) throws IOException {
		if (g_Output == null)
			return false;
		ByteBuffer frame = ByteBuffer.allocate(HEADER_BYTES.length + 8 + data.length + ((extra != null) ? extra.length : 0))
				.order(ByteOrder.LITTLE_ENDIAN);
		frame.put(HEADER_BYTES).put(command).put(replyCommand).put(ackType).put(dataType).putInt(data.length).put(data);
		if (extra != null)
			frame.put(extra);
		g_Output.write(frame.array());
		g_Output.flush();
		return true;
	}

	public synchronized boolean isConnected() {
		return g_Socket != null;
	}

	public synchronized boolean awaitConnection(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (g_Socket == null && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return g_Socket != null;
	}

	/** The AckType of the app's last ACK for a push of this command; 0 before any. */
	public synchronized int ackType(int command) {
		Byte ackType = g_AckTypes.get((byte) command);
		return (ackType != null) ? ackType : 0;
	}

	/** Every frame the app sent since start, ACKs left out. */
	public synchronized List<Received> received() {
		return new ArrayList<Received>(g_Received);
	}

	/** The oldest frame with this command not yet returned here, waiting for it up to the timeout; null if none came. */
	public synchronized Received awaitCommand(int command, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (Received received : g_Received) {
				if (received.Command == (byte) command && !received.g_Awaited) {
					received.g_Awaited = true;
					return received;
				}
			}
			if (System.currentTimeMillis() >= end)
				return null;
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
	}

	public synchronized int turboStatus() {
		return g_TurboStatus;
	}

	public synchronized int selectedProfile() {
		return g_SelectedProfile;
	}

	public synchronized int[] gpuClocks() {
		return g_GpuClocks.clone();
	}

	/** The state of utility command 0..20 as the PC holds it (the sample's Status text until changed). */
	public synchronized String utilityState(int command) {
		return g_UtilityStates[command];
	}

	/** System and docking fan offsets of fan mode 0 auto, 1 overboost or 2 silent. */
	public synchronized int[] fanOffsets(int fanMode) {
		return g_FanOffsets[fanMode].clone();
	}

	Element element(String tag) {
		NodeList list = g_Document.getElementsByTagName(tag);
		return (list.getLength() > 0) ? (Element) list.item(0) : null;
	}

	/** The attribute from the first element in the machine information that carries it, or "". */
	String attribute(String name) {
		NodeList list = g_Document.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).hasAttribute(name))
				return ((Element) list.item(i)).getAttribute(name);
		}
		return "";
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	static byte[] Ints(int... values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int value : values)
			buffer.putInt(value);
		return buffer.array();
	}

	static byte[] Utf8(CharSequence text) {
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	static String Escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Runs until Ctrl-C or "quit"; "disconnect" sends -6 to the app, "drop" closes the link. */
	public static void main(String[] args) throws Exception {
		final PcHostStandIn host = start(Integer.getInteger("pchost.port", 5555));
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				host.stop();
			}
		}));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			if (line.trim().equals("disconnect"))
				host.disconnect();
			else if (line.trim().equals("drop"))
				host.dropLink();
			else if (line.trim().equals("quit"))
				System.exit(0);
		}
		// With stdin closed (started in the background) it keeps serving until stopped.
		host.g_Acceptor.join();
	}
}
