/*
 * Holds fan settings in XML: a fan mode and six boost offsets, for system and docking in silent,
 * overboost and auto modes. Setters turn ints into decimal text with Integer.toString, and the
 * getters parse root attributes back, returning 0 when the lookup or parse fails, so a stored 0
 * and a failed read look the same.
 */
package com.teltario.roggamingcenter.xmlhelper;

public class ROGOverboostFanStatusXmlHelper extends XmlHelper {

    public ROGOverboostFanStatusXmlHelper()
    {

    }

    public ROGOverboostFanStatusXmlHelper(byte [] xmlArray)
    {
        super(xmlArray);
    }

    public void setFanMode(int value)
    {
        // Writes through SetAttributeValue rather than the root-attribute setter that the offset
        // setters use.
        SetAttributeValue("FanMode", Integer.toString(value));
    }

    public void setSystemSilentFanBoostOffset(int value)
    {
        // Negative offsets round-trip: -5 is stored as "-5", and the matching getter returns -5.
        SetRootAttributeValue("SystemSilentFanBoostOffset", Integer.toString(value));
    }

    public void setSystemOverboostFanBoostOffset(int value)
    {
        SetRootAttributeValue("SystemOverboostFanBoostOffset", Integer.toString(value));
    }

    public void setSystemAutoFanBoostOffset(int value)
    {
        SetRootAttributeValue("SystemAutoFanBoostOffset", Integer.toString(value));
    }

    public void setDockingSilentFanBoostOffset(int value)
    {
        SetRootAttributeValue("DockingSilentFanBoostOffset", Integer.toString(value));
    }

    public void setDockingOverboostFanBoostOffset(int value)
    {
        SetRootAttributeValue("DockingOverboostFanBoostOffset", Integer.toString(value));
    }

    public void setDockingAutoFanBoostOffset(int value)
    {
        SetRootAttributeValue("DockingAutoFanBoostOffset", Integer.toString(value));
    }

    public int getFanMode()
    {
        int iRetVal = 0;

        try{
            // "2" gives 2; empty, missing or non-integer text gives 0.
            iRetVal = Integer.parseInt(GetRootAttributeValue("FanMode"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }

    public int getSystemSilentFanBoostOffset()
    {
        int iRetVal = 0;

        try{
            // Each of the six offset getters repeats this parse-or-0 pattern on its own root
            // attribute.
            iRetVal = Integer.parseInt(GetRootAttributeValue("SystemSilentFanBoostOffset"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }

    public int getSystemOverboostFanBoostOffset()
    {
        int iRetVal = 0;

        try{
            iRetVal = Integer.parseInt(GetRootAttributeValue("SystemOverboostFanBoostOffset"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }

    public int getSystemAutoFanBoostOffset()
    {
        int iRetVal = 0;

        try{
            iRetVal = Integer.parseInt(GetRootAttributeValue("SystemAutoFanBoostOffset"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }

    public int getDockingSilentFanBoostOffset()
    {
        int iRetVal = 0;

        try{
            iRetVal = Integer.parseInt(GetRootAttributeValue("DockingSilentFanBoostOffset"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }

    public int getDockingOverboostFanBoostOffset()
    {
        int iRetVal = 0;

        try{
            iRetVal = Integer.parseInt(GetRootAttributeValue("DockingOverboostFanBoostOffset"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }

    public int getDockingAutoFanBoostOffset()
    {
        int iRetVal = 0;

        try{
            iRetVal = Integer.parseInt(GetRootAttributeValue("DockingAutoFanBoostOffset"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }
}
