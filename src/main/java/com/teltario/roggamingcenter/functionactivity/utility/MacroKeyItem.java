/*
 * Plain holder that pairs a macro-key profile's display name with its ID; either field may be
 * null.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

public class MacroKeyItem
{
    public String ProfileName = null;
    public String ID = null;

    public MacroKeyItem(String profilename, String id)
    {
        ProfileName = profilename;
        ID = id;
    }
}
