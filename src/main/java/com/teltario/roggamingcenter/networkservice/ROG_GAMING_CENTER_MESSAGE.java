/*
 * Int message codes numbered 1 through 22 with no gaps or repeats, so each name maps to exactly
 * one code.
 */
package com.teltario.roggamingcenter.networkservice;

public class ROG_GAMING_CENTER_MESSAGE {
	public final static int MONITOR_SYSTEM_INFORMATION = 1;
	public final static int RECEIVER_ACTIVITY_MESSENGER_HANDLER = 2;
	public final static int SEND_MOINTOR_INFROMATION_TO_ACTIVITY = 3;
	public final static int RECEIVER_MONITOR_DATA_FROM_PC_HOST = 4;
	public final static int CHANGE_TOOLS_BAR_STATUS = 5;
	public final static int ADD_NEW_COMMAND_TO_SERVICE = 6;
	public final static int SEND_COMMAND_TO_PC_HOST  = 7;

	public final static int FREE_MEMORY_RESULT_SIZE  = 8;
	public final static int MACROKEY_PROFILE_LIST   = 9;
	public final static int DISCONNECTION_SOCKET  = 10;
	public final static int STOP_SELF   = 11;
	public final static int CHANGE_TURBO_GEAR_STATUS   = 12;
	public final static int DELAY_SEND_MESSAGE   = 13;
	public final static int INITIALIZATION_FINISH_MESSAGE = 14;

	public final static int ADJUST_UTILITY_STATUS = 15;
	public final static int CHANGE_GAMING_PROFILE_SELECTED = 16;
	public final static int GAMING_PROFILE_UPDATED = 17;
	public static final int GPU_OVERCLOCK_SETTING = 18;
	public static final int ROGAURA_PROFILE_LIST = 19;
	public static final int GPU_OVER_CLOCK_CHANGE_EVENT = 20;
	/**
	 * Same name as the byte command ROG_GAMING_CENTER_COMMAND.UTILITY_NOTIFY_EVENT (-124) but a
	 * different type and value, so the two are not interchangeable.
	 */
	public static final int UTILITY_NOTIFY_EVENT = 21;
	/**
	 * The highest code so far; a new code taking 23 keeps every value distinct.
	 */
	public static final int FAN_OVERBOOST_STATUS = 22;

}
