/*
 * Wraps XML bytes through XmlHelper to read or write a profile's Name and Index attributes and to
 * read its icon Size; the getters turn any lookup failure into null or 0.
 */
package com.teltario.roggamingcenter.xmlhelper;

public class ROGGamingProfileNotifyXmlHelper extends XmlHelper {

    public ROGGamingProfileNotifyXmlHelper()
    {

    }

    public ROGGamingProfileNotifyXmlHelper(byte [] xmlArray)
    {
        super(xmlArray);
    }

    public String getProfileName()
    {
        String label = null;

        try{
            label = GetAttributeValue("Name");
        }
        catch (Exception exception)
        {
            label = null;
        }

        return label;
    }

    public void setProfileName(String value)
    {
        SetAttributeValue("Name", value);
    }

    public String getProfileIndex()
    {
        String value = null;

        try{
            value = GetAttributeValue("Index");
        }
        catch (Exception exception)
        {
            value = null;
        }

        return value;
    }

    /**
     * Writes the same "Index" attribute that getProfileIndex reads.
     */
    public void setProfileID(String value)
    {
        SetAttributeValue("Index", value);
    }

    /**
     * Returns 0 when the Size lookup fails or its text is not an integer: "64" gives 64, "64px"
     * gives 0.
     */
    public int getIconSize()
    {
        int iRetVal = 0;

        try{
            iRetVal = Integer.parseInt(GetAttributeValue("Size"));
        }
        catch (Exception exception){
            iRetVal = 0;
        }

        return iRetVal;
    }
}
