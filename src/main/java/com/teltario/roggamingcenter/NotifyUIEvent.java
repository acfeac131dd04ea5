/*
 * Integer event codes passed as the Event argument of NotifyStatusChange, together with an untyped
 * payload. The codes cover socket creation, receiver setup, page changes, utility status and
 * control, memory results, profile lists, overclock settings, fan status and waiting on the
 * monitor. Values run from 0x01 to 0x16 without gaps or duplicates, so each event is identified by
 * its number alone.
 */
package com.teltario.roggamingcenter;

public interface NotifyUIEvent {

    public static final int CREATE_SOKECT_SUCCESS = 0x01;
    public static final int CREATE_SOCKET_ERROR = 0x02;
    public static final int RECEIVER_INITIALIZATION_SUCCESS = 0x03;
    public static final int RECEIVER_INITIALIZATION_ERROR = 0x04;
    public static final int CHANGE_FRAGMENT_PAGE = 0x05;
    public static final int MONITOR_CONFIGURATION_OK = 0x06;
    public static final int UTILITY_STATUS_CHANGE = 0x07;
    public static final int CHANGE_TURBO_GEAR_MODE = 0x08;
    public static final int UTILITY_FUNCTION_CONTROL = 0x09;
    public static final int FREE_MEMORY_RESULT_SIZE = 0x0A;
    public static final int MACROKEY_PROFILE_LIST = 0x0B;
    public static final int ADJUST_UTILITY_STATUS = 0x0C;
    public static final int DISCONNECT_SOCKET = 0x0D;
    public static final int STOP_SERVICE = 0x0E;

    public static final int CHANGE_GAMING_PROFILE_SELECTED= 0x0F;
    public static final int GAMING_PROFILE_UPDATED= 0x10;
    public static final int GPU_OVER_CLOCK_SETTING= 0x11;
    public static final int ROGAURA_PROFILE_LIST= 0x12;
    public static final int GPU_OVER_CLOCK_CHANGE_EVENT = 0x13;
    public static final int UTILITY_NOTIFY_EVENT= 0x14;
    public static final int FAN_OVERBOOST_STATUS= 0x15;
    public static final int WAITING_MONITOR_EVENT = 0x16;

    /**
     * The payload is a plain Object, so the receiver must cast it according to the event code.
     */
    void NotifyStatusChange(int Event, Object obj);
}
