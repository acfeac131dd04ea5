/*
 * Controls the Windows-key switch tile. A starting status of "true" in any case checks the switch.
 * R.string.NO or R.string.OFF becomes the status text according to the switch. CheckedChanged
 * sends the user's choice as 1 or 0 with DISABLEWINKEY via DisplayStatus. updatedStatus mirrors an
 * incoming integer without echoing it as a command.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class DisableWinKey extends BaseUtility
{
    public DisableWinKey(Context context , Object status , NotifyUIEvent notifyuievent , int CreateOrder ) {
        super(context, R.mipmap.disable_winkey, R.string.DisableWinKey,  R.layout.item_utility_switch, CreateOrder);
        // Because the notifier is assigned only afterwards, this initial refresh sends no command.
        setStatus(status);
        g_NotifyUIEvent = notifyuievent;
        g_EnableIcon = R.mipmap.enable_win_icon ;
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.DISABLEWINKEY ;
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
            // A cast failure or a null status throws here. The empty catch leaves the switch
            // unchanged.
            String displaystatus  = (String)status ;
            if (displaystatus.compareToIgnoreCase("true") == 0) {

                g_SwitchIsChecked = true ;
                UtilityStatus = g_Context.getResources().getString(R.string.NO) ;

            } else {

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


        // No command is sent for a refresh caused by updatedStatus. The flag is cleared
        // afterwards, so this covers one call.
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
            // An Integer is required, or the unguarded cast throws. The value 1 checks the switch,
            // and other values uncheck it.
            int iStatus = (int)Status;
            g_SwitchIsChecked = iStatus == 1 ;

            IsChangeByPC = true ;
            DisplayStatus();
        }

    }

    /**
     * This override is empty, so the constructor's notifier cannot be swapped later.
     */
    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
    }

    @Override
    public String getStatus() {

        return UtilityStatus ;
    }
}
