/*
 * Reads a macro key profile's ProfileName and ProfileID through XmlHelper's attribute lookup,
 * writes ProfileID, and reads ApplyIndex through the root-attribute lookup; failures become null
 * or 0.
 */
package com.teltario.roggamingcenter.xmlhelper;

public class ROGMacroKeyProfileXmlHelper extends XmlHelper {

    public ROGMacroKeyProfileXmlHelper()
    {

    }

    public ROGMacroKeyProfileXmlHelper(byte [] xmlArray)
    {
        super(xmlArray);
    }

    public String getProfileName()
    {
        String value = null;

        try{
            value = GetAttributeValue("ProfileName");
        }
        catch (Exception exception)
        {
            value = null;
        }

        return value;
    }

    public String getProfileID()
    {
        String value = null;

        try{
            value = GetAttributeValue("ProfileID");
        }
        catch (Exception exception)
        {
            value = null;
        }

        return value;
    }

    public void setProfileID(String value)
    {
        // Writes the attribute that getProfileID reads.
        SetAttributeValue("ProfileID", value);
    }

    public int getApplyIndex()
    {
        int iRetVal = 0;

        try{
            // Uses the root-attribute lookup, unlike the two getters above; missing or non-integer
            // text gives 0.
            iRetVal = Integer.parseInt(GetRootAttributeValue("ApplyIndex"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }
}
