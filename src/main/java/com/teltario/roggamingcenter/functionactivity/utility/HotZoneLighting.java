/*
 * Drives an on/off switch tile. Initial status strings, PC updates and user toggles all end in
 * DisplayStatus, which sets the label and sends 1 or 0 upstream unless the change came from the
 * PC. updatedStatus raises IsChangeByPC just before displaying, and DisplayStatus clears it
 * afterwards.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class HotZoneLighting extends BaseUtility{

    public HotZoneLighting(Context context, Object status,NotifyUIEvent notifyuievent, int order) {
        super(context, R.mipmap.hot_zone_icon,
                R.string.HotZone, R.layout.item_utility_switch,order);
        setStatus(status);
        g_NotifyUIEvent = notifyuievent;
        g_EnableIcon = R.mipmap.enable_hot_zone_icon;
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.HOTZONE;
    }


    @Override
    public void CheckedChanged(boolean isChecked) {
        g_SwitchIsChecked = isChecked;
        DisplayStatus();
    }

    private void ConvertStatusToDisplay(Object status) {
        try {

            String displaystatus = (String) status;

            // A case-insensitive "true" checks the switch and any other text unchecks it. A
            // non-String or null status is caught and leaves the state as it was.
            if (displaystatus.compareToIgnoreCase("true") == 0) {
                g_SwitchIsChecked = true;
                UtilityStatus = g_Context.getResources().getString(R.string.NO);
            } else {
                g_SwitchIsChecked = false;
                UtilityStatus = g_Context.getResources().getString(R.string.OFF);
            }
        } catch (Exception ex) {
            return;
        }
    }

    public void DisplayStatus()
    {
        int status = 0;
        if(g_SwitchIsChecked)
        {
            status = 1;
            UtilityStatus = g_Context.getResources().getString(R.string.NO);
        }
        else
        {
            UtilityStatus = g_Context.getResources().getString(R.string.OFF);
        }
        // A PC-reported change is shown but not sent back, and the flag is then reset so the next
        // change is sent.
        if(g_NotifyUIEvent!= null && IsChangeByPC == false) {
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.HOTZONE, DATATYPE.INTEGER, status ));
        }
        IsChangeByPC = false;
    }

    @Override
    public void setStatus(Object status) {
        if(g_Context != null) {
            // DisplayStatus rewrites the labels just set and also sends the state when a listener
            // is present.
            ConvertStatusToDisplay(status);
            DisplayStatus();
        }
    }

    @Override
    public void updatedStatus(int Command, Object Status) {
        if(g_Context != null) {
            // Status must be an Integer; only exactly 1 turns the switch on.
            int iStatus = (int) Status;
            g_SwitchIsChecked = (iStatus == 1);
            IsChangeByPC = true;
            DisplayStatus();
        }
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {

    }

    @Override
    public String getStatus() {
        return UtilityStatus;
    }

}
