/*
 * Holds one discovered peer: its display name, scan-type tag and platform device object.
 */
package com.teltario.roggamingcenter.wifihelper;

public class DeviceInformation {
    public String instanceName;
    public int DeviceType;
    public Object device;
}
