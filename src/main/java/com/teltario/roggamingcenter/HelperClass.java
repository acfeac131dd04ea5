package com.teltario.roggamingcenter;

import android.net.wifi.p2p.WifiP2pDevice;

/**
 * Shared constants and int/byte conversion helpers.
 */
public class HelperClass {

    public static final String ACTION_RECEIVE_FILE = "asus.nbsoftware.smartlink.RECV_FILE";
    public static final String ACTION_SEND_FILE = "asus.nbsoftware.smartlink.SEND_FILE";
    public static final String ACTIO_CONNECT_PEER = "asus.nbsoftware.smartlink.CONNECT_PEER";

    public static final String EXTRAS_FILE_PATH = "file_url";
    public static final String EXTRAS_GROUP_OWNER_ADDRESS = "go_host";
    public static final String EXTRAS_GROUP_OWNER_PORT = "go_port";
    public static final String PackageHeader = "ASUS_SMARTLINK";

    public static final String Status_Completed = "Completed";
    public static final String Status_Waiting = "Waiting";

    public interface ActionListner {
        void Click(int ID ,Object obj);
    }

    public static final int SOCKET_TIMEOUT = 2000;

    public static final String ShareFileName = "ROGGamingCenterConf";
    public static final int DEFAULT_WINDOWS_BUFFER_SIZE = 1024 * 1024;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int DEFAULT_BLOCK_SIZE = 10 * DEFAULT_WINDOWS_BUFFER_SIZE;

    /**
     * Float format function.
     *
     * @param f , The input Float variable.
     * @return if f is a integer we will reutrn the Long-integer format value else on return float-format string.
     */
    public static String FloatFormat(float f) {
        String sReturnValue = "";
        // Whole values print with no decimal point: 3.0f gives "3" and 2.5f gives "2.5"; NaN fails
        // the test and prints "NaN".
        if (f == (long) f)
            sReturnValue = String.format("%d", (long) f);
        else
            sReturnValue = String.format("%s", f);
        return sReturnValue;
    }

    /**
     * int value change bytes, index from Big-Endian(high byte to low byte).
     *
     * @param res , the variable for translate. the length must more than 4.
     * @param i   the global index in input variable.
     * @return Integer
     */
    public static int getIntbyBigEndian(byte[] res, int i) {
        // Needs i + 3 < res.length; the & 0xFF masks stop sign extension. Bytes
        // {0x00,0x00,0x01,0x02} at i give 258.
        return (res[(i + 3)] & 0xFF | (res[(i + 2)] & 0xFF) << 8 | (res[(i + 1)] & 0xFF) << 16 | (res[i] & 0xFF) << 24);
    }

    /**
     * int value change bytes, index from Little-Endian(low byte to high byte).
     *
     * @param res the variable for translate. the length must not less than 4
     * @param i   , the global index in input variable.
     * @return , the int value.
     */
    public static int getIntbyLittleEndian(byte[] res, int i) {
        // The same value read low byte first: {0x02,0x01,0x00,0x00} at i gives 258.
        return ((res[(i + 3)] & 0xFF) << 24 | (res[(i + 2)] & 0xFF) << 16 | (res[(i + 1)] & 0xFF) << 8 | res[i] & 0xFF);
    }

    /**
     * Get array from Int value. The value change to byte-array, from Big-Endian(high of byte to low byte).
     *
     * @param value The Input int value .
     * @return The array include byte-array.
     */
    public static byte[] putIntbyBigEndian(int value) {
        // 258 becomes {0x00,0x00,0x01,0x02}, the reverse of getIntbyBigEndian.
        byte[] res = new byte[4];
        res[3] = (byte) (value & 0xFF);
        res[2] = (byte) (value >> 8 & 0xFF);
        res[1] = (byte) (value >> 16 & 0xFF);
        res[0] = (byte) (value >> 24 & 0xFF);
        return res;
    }

    /**
     * Get array from Int value. The value change to byte-array, from Little-Endian(low of byte to high byte).
     *
     * @param value The Input int value .
     * @return The array include byte-array.
     */
    public static byte[] putIntbyLittleEndia(int value) {
        // 258 becomes {0x02,0x01,0x00,0x00}, the reverse of getIntbyLittleEndian.
        byte[] res = new byte[4];
        res[3] = (byte) (value >> 24 & 0xFF);
        res[2] = (byte) (value >> 16 & 0xFF);
        res[1] = (byte) (value >> 8 & 0xFF);
        res[0] = (byte) (value & 0xFF);
        return res;
    }

    /**
     * int value change to byte nad store to the byte array, Little-Endian.
     *
     * @param value   the int value to store
     * @param array   the buffer to write into
     * @param destPoz the index of the first byte in the buffer
     */
    public static void putIntbyLittleEndia(int value, Out_BytesBuffer array, int destPoz) {
        // array.buffer must already hold at least destPoz + 4 bytes; it is never grown.
        array.buffer[destPoz + 3] = (byte) (value >> 24 & 0xFF);
        array.buffer[destPoz + 2] = (byte) (value >> 16 & 0xFF);
        array.buffer[destPoz + 1] = (byte) (value >> 8 & 0xFF);
        array.buffer[destPoz] = (byte) (value & 0xFF);
    }

    /**
     * Get P2P connection status that could analysis.
     *
     * @param deviceStatus the WifiP2pDevice status code
     * @return the readable status text
     */
    public static String getDeviceStatus(int deviceStatus) {
        // Any value outside the five WifiP2pDevice constants maps to "Unknown".
        switch (deviceStatus) {
            case WifiP2pDevice.AVAILABLE:
                return "Available";
            case WifiP2pDevice.INVITED:
                return "Invited";
            case WifiP2pDevice.CONNECTED:
                return "Connected";
            case WifiP2pDevice.FAILED:
                return "Failed";
            case WifiP2pDevice.UNAVAILABLE:
                return "Unavailable";
            default:
                return "Unknown";
        }
    }
}
