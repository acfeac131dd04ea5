/*
 * Reads a utility notification's UtilityID and Argument as raw strings from root attributes,
 * returning null when a lookup throws.
 */
package com.teltario.roggamingcenter.xmlhelper;

public class ROGUtilityNotifyEvenXmlHelper extends XmlHelper {

    public ROGUtilityNotifyEvenXmlHelper()
    {

    }

    public ROGUtilityNotifyEvenXmlHelper(byte [] xmlArray)
    {
        super(xmlArray);
    }

    public String getUtilityID()
    {
        String label = null;

        try{
            // Uses the root-attribute lookup rather than GetAttributeValue.
            label = GetRootAttributeValue("UtilityID");
        }
        catch (Exception exception)
        {
            label = null;
        }

        return label;
    }

    public String getArgument()
    {
        String label = null;

        try{
            label = GetRootAttributeValue("Argument");
        }
        catch (Exception exception)
        {
            label = null;
        }

        return label;
    }

}
