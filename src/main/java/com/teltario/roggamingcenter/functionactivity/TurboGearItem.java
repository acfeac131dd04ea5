/*
 * Plain data for one turbo gear row: mode index, icons, name and checked flag. ModeEnable starts
 * false until the adapter enables it.
 */
package com.teltario.roggamingcenter.functionactivity;

public class TurboGearItem
{
    int ModeIndex;
    int ModeIcon;
    int ModeIconChecked;
    String ModeName;
    boolean ModeStatus;
    boolean ModeEnable;
    public TurboGearItem(int modeindex,int modeIcon,int modeIconChecked,String modeanme,boolean modestatus)
    {
        ModeIndex = modeindex;
        ModeIcon = modeIcon;
        ModeIconChecked = modeIconChecked;
        ModeName = modeanme;
        ModeStatus = modestatus;

    }
}
