/*
 * One-byte command codes: negative values are control and status codes, and 0 through 20 number
 * the utilities.
 */
package com.teltario.roggamingcenter.networkservice;

public class ROG_GAMING_CENTER_COMMAND {
	/**
	 * Equals the count of utility codes 0 through 20, so it can size one slot per utility; adding
	 * a utility code means raising this too.
	 */
	public static final int MAX_UTILITY_ITEMS = 21;

	public final static byte ACK =-126;
	public final static byte ERROR = -127;
	public final static byte INITIALIZATION_FINISH =-125;
	public final static byte UTILITY_NOTIFY_EVENT = -124;
	public static final byte GPUOVERCLOCKCHANGEEVENT = -9;
	public static final byte GAMINGPROFILE = -7;
	public static final byte DISCONNECTED = -6;
	public static final byte FREEEMORY = -5;
	public static final byte GPUOVERCLOCK = -4;
	public static final byte TURBOGEAR = -3;
	public static final byte MONITOR = -2;
	public static final byte DEVICEINFO = -1;
	/**
	 * Uses the smallest value a byte can hold.
	 */
	public static final byte UNKNOW = -128;


	public static final byte SYSTEMFANCONTROL= 0;
	public static final byte DOCKINGFANCONTROL= 1;
	public static final byte SPLENDID = 2;
	public static final byte ROGAUDIOWIZARD = 3;
	public static final byte ROGMACROKEY = 4;
	public static final byte ROGGAMEFIRST = 5;
	public static final byte GPUPERFLIMIT = 6;
	public static final byte ESSAMPLIFIER = 7;
	public static final byte LIGHTBAR = 8;
	public static final byte HOTZONE = 9;
	public static final byte DISABLEWINKEY = 10;
	public static final byte DISABLEROGKEY  = 11;
	public static final byte DISABLETOUCHPAD = 12;
	public static final byte CHANGEGAMINGPROFILESELECTED = 13;
	public static final byte ROGAURA = 14;
	public static final byte ROGGAMEFIRSTIV  = 15;
	public static final byte COOLINGOVERBOOST  = 16;
	public static final byte ECOMODE = 17;
	public static final byte FANOVERBOOST = 18;
	public static final byte EMPTYUTILITY1 = 19;
	public static final byte EMPTYUTILITY2 = 20;
	/**
	 * -8 fills the gap between GPUOVERCLOCKCHANGEEVENT and GAMINGPROFILE, so every negative code
	 * from -9 to -1 is taken exactly once.
	 */
	public static final byte APPLYGAMINGCENTER = -8;
	
}
