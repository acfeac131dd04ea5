/*
 * Holds one device row: an icon resource id (0 means none), its text, and a colour parsed once
 * from a string when the row is built.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.graphics.Color;

public class DeviceInfo {
    public int DeviceIcon = 0;
    public String DeviceInfo = null;
    public int InfoColor;

    public DeviceInfo (int deviceIcon,  String deviceInfo, String ColorString)
    {
        this.DeviceIcon = deviceIcon;
        this.DeviceInfo = deviceInfo;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // colour fails here rather than at display time.
        this.InfoColor = Color.parseColor(ColorString);
    }
}
