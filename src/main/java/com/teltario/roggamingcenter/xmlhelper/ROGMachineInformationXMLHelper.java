/*
 * Reads machine status from an XML document parsed by XmlHelper: hardware readings, limits,
 * overclock ranges, turbo-gear values and descriptive strings, each taken from a named attribute.
 * InitalUtilityItemList must run before getItemsStatus, which consumes entries from the list it
 * builds. Numeric getters fall back to 0 when the lookup or parse fails, while the plain string
 * getters let exceptions through.
 */
package com.teltario.roggamingcenter.xmlhelper;

import com.teltario.roggamingcenter.UtilityItem;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ROGMachineInformationXMLHelper extends XmlHelper{
    // see UtilityItem class
    ArrayList<UtilityItem> utilityItems = null;

    public ROGMachineInformationXMLHelper(byte[] xmlArray)
    {
        super(xmlArray);
    }

    /**
     * Builds a new list on each call, which restores any entries getItemsStatus has removed.
     */
    public void InitalUtilityItemList()
    {
        // utilityItems holds the child nodes of the "Utility" node
        utilityItems = new ArrayList<UtilityItem>();
        // Only the first Utility element is read; if there is none, the list stays empty.
        NodeList nodeList = rootNode.getElementsByTagName("Utility");

        if(nodeList != null && nodeList.getLength() != 0) {
            Node node = nodeList.item(0);
            nodeList = node.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Skips text and comment children, such as whitespace between tags, so only
                // element children become items.
                if (nodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
                    continue;
                Element tmpElement = (Element) nodeList.item(i);
                // The tag name becomes the item name, e.g. <Tool Status="1"/> gives ("Tool", "1");
                // getAttribute yields an empty string when Status is absent.
                utilityItems.add(new UtilityItem(tmpElement.getTagName(), tmpElement.getAttribute("Status")));
            }
        }
    }

    /**
     * Linear, case-sensitive search; the found entry is removed, so a second call with the same
     * name returns null until the list is rebuilt. Also null when the name is absent or the list
     * is empty or not yet built.
     */
    public String getItemsStatus(String UtilityName) {
        if (utilityItems != null && utilityItems.size() != 0) {
            String value = null;

            for (int i = 0; i < utilityItems.size(); i++) {
                if (utilityItems.get(i).Name.compareTo(UtilityName) == 0) {
                    value = utilityItems.get(i).Status;
                    utilityItems.remove(i);
                    break;
                }
            }

            return value;
        }
        else
            return null;
    }

    public float getMemoryMax()
    {
        float iRetVal = 0;
        try{
            // Missing or malformed text gives 0, which a caller cannot tell from a real zero; the
            // float getters below follow the same pattern.
            iRetVal = Float.parseFloat(GetAttributeValue("MemMax"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getClockMax()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("ClkMax"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getVoltageMax()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("VolMax"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getVoltage()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("Voltage"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getUsage()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("Usage"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getClock()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("Clock"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getMemory()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("Memory"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getTemprature()
    {
        float iRetVal = 0;
        try{
            // The temperature comes from the attribute named "C".
            iRetVal = Float.parseFloat(GetAttributeValue("C"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public float getFanSpeed()
    {
        float iRetVal = 0;
        try{
            iRetVal = Float.parseFloat(GetAttributeValue("Fan"));
        }
        catch (Exception exception)
        {
            iRetVal = 0;
        }

        return iRetVal;
    }

    public String getFanIsSupport()
    {
        String value = null;
        try {
            // The FanIsSupport text is returned unparsed, or null when the lookup throws.
            value = GetAttributeValue("FanIsSupport");
        }
        catch (Exception exception){
            value = null;
        }

        return value;
    }

    public String getStatus()
    {
        // No try block here: a failing lookup propagates to the caller, unlike in the numeric
        // getters.
        return GetAttributeValue("Status");
    }

    public void setStatus(String value)
    {
        SetAttributeValue("Status", value);
    }

    // get splendid with eye care status
    public String getSplendidWithEyeCare()
    {
        return GetAttributeValue("EyeCare");
    }

    // get max OC memory clock
    public int getOCMemMax()
    {
        int iRetval = 0;
        try {
            // Integer division truncates: "1500" gives 1, and decimal text such as "1500.5" fails
            // parseInt and gives 0.
            iRetval = Integer.parseInt(GetAttributeValue("OCMemMax")) / 1000;
        } catch (Exception exception) {
            iRetval = 0;
        }
        return iRetval;
    }

    //get min OC memory clock
    public float getOCMemMin()
    {
        float iRetval = 0;
        try {
            // Float division keeps the fraction: "1500" gives 1.5, unlike the integer maximum
            // above.
            iRetval = Float.parseFloat(GetAttributeValue("OCMemMin")) / 1000.0f;
        } catch (Exception exception) {
            iRetval = 0;
        }
        return iRetval;
    }

    // get max OC clock
    public int getOCClkMax()
    {
        int iRetval = 0;
        try {
            // Truncates like the memory maximum: "2450" gives 2.
            iRetval = Integer.parseInt(GetAttributeValue("OCClkMax")) / 1000;
        } catch (Exception exception) {
            iRetval = 0;
        }
        return iRetval;
    }

    //get min OC clock
    public float getOCClkMin()
    {
        float iRetval = 0;
        try {
            // "2450" gives 2.45.
            iRetval = Float.parseFloat(GetAttributeValue("OCClkMin")) / 1000.0f;
        } catch (Exception exception) {
            iRetval = 0;
        }
        return iRetval;
    }

    public int getSupportTurboGearMode()
    {
        int iRetval = 0;
        try {
            // Missing or non-numeric SupportTG gives 0.
            iRetval = Integer.parseInt(GetAttributeValue("SupportTG"));
        } catch (Exception exception) {
            iRetval = 0;
        }
        return iRetval;
    }


    public int getRealTurboGearMode()
    {
        int iRetval = 0;
        try {
            iRetval = Integer.parseInt(GetAttributeValue("RealTurboGearMode"));
        } catch (Exception exception) {
            iRetval = 0;
        }
        return iRetval;
    }

    public boolean getIsEnabled()
    {
        // Defaults to true: only text equal to "false", ignoring case, returns false, and any
        // exception from the lookup or the comparison also leaves true.
        boolean bRetVal = true;
        try {
            String value = GetAttributeValue("IsEnabled");
            if(value.compareToIgnoreCase("false") == 0 )
                return false;
        } catch (Exception exception) {
            bRetVal = true;
        }
        return bRetVal;
    }

    public String getProcessorName()
    {
        // Returns the CPU attribute text as is; the UN, PM, GPU, DI, MI and TGV getters below work
        // the same way.
        return GetAttributeValue("CPU");
    }

    public String getUserName()
    {
        return GetAttributeValue("UN");
    }

    public String getProduceModel()
    {
        return GetAttributeValue("PM");
    }

    public String getGPUHardwareInformation()
    {
        return GetAttributeValue("GPU");
    }

    public String getDiskInformation()
    {
        return GetAttributeValue("DI");
    }

    public String getMemoryInformation()
    {
        return GetAttributeValue("MI");
    }

    public String getTurboGearVersion()
    {
        return GetAttributeValue("TGV");
    }
}
