/*
 * Keeps a light-bar toggle tile's checked flag and its status text in step, and reports local
 * changes as a LIGHTBAR integer command (1 checked, 0 unchecked) through g_NotifyUIEvent. Input
 * arrives as a string through setStatus, as a switch toggle through CheckedChanged, or as an
 * Integer through updatedStatus, and each path ends in DisplayStatus. updatedStatus sets
 * IsChangeByPC so that DisplayStatus skips the outgoing notification once, which stops a received
 * value from being sent back.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class LightBar extends BaseUtility
{
    public LightBar(Context context, String status, NotifyUIEvent notifyuievent, int order)
    {
        super(context, R.mipmap.light_bar_icon, R.string.LightBar, R.layout.item_utility_switch, order);
        // setStatus acts only when g_Context is set, and it runs before g_NotifyUIEvent is
        // assigned on the next line.
        setStatus(status);
        g_NotifyUIEvent = notifyuievent;
        g_EnableIcon = R.mipmap.enable_light_bar_icon;
    }

    @Override
    public int getUtilityCommand()
    {
        return ROG_GAMING_CENTER_COMMAND.LIGHTBAR;
    }

    @Override
    public void CheckedChanged(boolean isChecked)
    {
        g_SwitchIsChecked = isChecked;
        DisplayStatus();
    }

    /**
     * Only a case-insensitive "true" checks the switch, and any other string unchecks it. A null
     * or non-String status throws inside the try, so the flag and text keep their old values.
     */
    private void ConvertStatusToDisplay(Object status)
    {
        try
        {
            String displaystatus = (String) status;
            if (displaystatus.compareToIgnoreCase("true") == 0) //Is YES
            {
                g_SwitchIsChecked = true;
                UtilityStatus = g_Context.getResources().getString(R.string.NO);
            } else
            {
                g_SwitchIsChecked = false;
                UtilityStatus = g_Context.getResources().getString(R.string.OFF);
            }
        } catch (Exception ex)
        {
        }
    }

    public void DisplayStatus()
    {
        // Maps the flag to the wire value: checked sends 1, unchecked sends 0.
        int status = 0;
        if (g_SwitchIsChecked)
        {
            status = 1;
            UtilityStatus = g_Context.getResources().getString(R.string.NO);
        } else
        {
            UtilityStatus = g_Context.getResources().getString(R.string.OFF);
        }

        if (g_NotifyUIEvent != null && !IsChangeByPC)
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.LIGHTBAR, DATATYPE.INTEGER, Integer.valueOf(status)));

        // Cleared on every call, so the suppression set by updatedStatus covers only this one
        // display.
        IsChangeByPC = false;
    }

    @Override
    public void setStatus(Object status)
    {
        if (g_Context != null)
        {
            ConvertStatusToDisplay(status);
            DisplayStatus();
        }
    }

    @Override
    public void updatedStatus(int Command, Object Status)
    {
        if (g_Context != null)
        {
            // Status must be an Integer. Only 1 counts as checked, so 0, 2 or -1 all uncheck.
            int iStatus = (Integer) Status;
            g_SwitchIsChecked = (iStatus == 1) ? true : false;
            IsChangeByPC = true;
            DisplayStatus();
        }
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged)
    {
        g_NotifyUIEvent = statuschanged;
    }


    @Override
    public String getStatus()
    {
        return UtilityStatus;
    }
}
