/*
 * Handles the eco-mode switch tile, whose state arrives as a packed integer. Bit 0 carries on or
 * off. In updates, bit 8 (0x100) also says whether the switch is enabled; when that bit is clear,
 * the switch is forced to checked and getCanClick returns false. User toggles go through
 * CheckedChanged to DisplayStatus, which sends ECOMODE with 1 or 0. updatedStatus and
 * setEnableStatus refresh without sending.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class ECOMode extends BaseUtility
{
    public ECOMode(Context context , String status , NotifyUIEvent notifyuievent , int CreateOrder ) {
        super(context, R.mipmap.eco_mode_on, R.string.ECOMode,  R.layout.item_utility_switch, CreateOrder);
        // This runs before the notifier is assigned, so the initial state is not sent as a
        // command.
        setStatus(status);
        g_NotifyUIEvent = notifyuievent;
        g_EnableIcon = R.mipmap.eco_mode_on;
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.ECOMODE ;
    }

    @Override
    public void CheckedChanged(boolean isChecked) {
        g_SwitchIsChecked = isChecked ;

        DisplayStatus();
    }

    private void ConvertStatusToDisplay(Object status)
    {
        try
        {
            // For example, "3" has bit 0 set and checks the switch, while "2" leaves it unchecked.
            // A non-numeric or null string throws and is ignored.
            int NowMode = Integer.parseInt((String)status) ;
            if ((NowMode & 1) == 1)
            { // use Eco Mode.
                g_SwitchIsChecked = true ;
                UtilityStatus = g_Context.getResources().getString(R.string.NO) ;
            }
            else
            {
                g_SwitchIsChecked = false ;
                UtilityStatus = g_Context.getResources().getString(R.string.OFF) ;
            }
        }
        catch (Exception e)
        {

        }
    }

    public void DisplayStatus()
    {
        int Param2 = 0 ;
        if ( g_SwitchIsChecked ) {

            Param2 = 1 ;
            UtilityStatus = g_Context.getResources().getString(R.string.NO) ;
        } else {

            UtilityStatus = g_Context.getResources().getString(R.string.OFF) ;
        }


        // Skipped for refreshes from updatedStatus or setEnableStatus. The flag is cleared below.
        if ( g_NotifyUIEvent != null && !IsChangeByPC) {
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE,
                    new ROGNetworkCommand((byte)getUtilityCommand(),DATATYPE.INTEGER,Param2));
        }

        IsChangeByPC = false ;

    }

    public void setStatus(Object status)
    {
        if (g_Context != null)
        {
            ConvertStatusToDisplay(status);
            DisplayStatus();
        }

    }

    public void updatedStatus(int Command , Object Status)
    {
        if (g_Context != null)
        {
            int iStatus = (int)Status;

            // For example, 0x101 enables and checks the switch, 0x100 enables and unchecks it, and
            // 0x001 disables it and forces it checked. The object must unbox to an Integer, or the
            // cast throws.
            IsEnableStatus =  (iStatus & 0x100)  == 0x100 ;


            if (IsEnableStatus) {
                g_SwitchIsChecked = (iStatus & 1) == 1;
            } else {
                g_SwitchIsChecked = true ;
            }


            IsChangeByPC = true ;
            DisplayStatus();
        }

    }

    /**
     * Unlike the other switch tiles, this forwards to the base class, so a new notifier replaces
     * the stored one.
     */
    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
        super.setNotifyStatusChanged(statuschanged);
    }

    @Override
    public String getStatus() {

        return UtilityStatus ;
    }


    @Override
    public void setEnableStatus(int iStatus)
    {
        // Same decoding as updatedStatus, but without the g_Context check. Because it calls
        // DisplayStatus, g_Context must already be set.
        IsEnableStatus =  (iStatus & 0x100)  == 0x100 ;


        if (IsEnableStatus) {
            g_SwitchIsChecked = (iStatus & 1) == 1;
        } else {
            g_SwitchIsChecked = true ;
        }

        IsChangeByPC = true ;
        DisplayStatus();
    }

}
