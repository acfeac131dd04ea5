/*
 * Turns one on/off switch tile into a command for the cooling setting. An initial status string
 * equal to "true" in any case means checked. The switch state then picks the R.string.NO or
 * R.string.OFF text as the status. User toggles arrive through CheckedChanged and go to
 * DisplayStatus, which sends 1 or 0 with the COOLINGOVERBOOST command through the notifier.
 * updatedStatus applies an incoming integer without sending anything back.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class CoolingOverboost extends BaseUtility
{
    public CoolingOverboost(Context context , Object status , NotifyUIEvent notifyuievent , int CreateOrder ) {
        super(context, R.mipmap.disable_thermalpolicy, R.string.Cooling,  R.layout.item_utility_switch, CreateOrder );
        // This only converts the status, unlike setStatus, which also calls DisplayStatus. So
        // construction sends no command.
        ConvertStatusToDisplay(status);
        g_NotifyUIEvent = notifyuievent;

        g_EnableIcon = R.mipmap.enable_thermalpolicy_on ;
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.COOLINGOVERBOOST ;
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
            // A null status makes compareToIgnoreCase throw, and a non-String object fails the
            // cast. In both cases the catch leaves the switch state and text as they were.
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

            // Param2 is the value sent: 1 for checked, 0 for unchecked.
            Param2 = 1 ;
            UtilityStatus = g_Context.getResources().getString(R.string.NO) ;
        } else {

            UtilityStatus = g_Context.getResources().getString(R.string.OFF) ;
        }


        // The send is skipped when updatedStatus caused this refresh. The flag is cleared below,
        // so it covers just this one call.
        if ( g_NotifyUIEvent != null && !IsChangeByPC ) {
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
            // The object must unbox to an Integer, or the cast throws and nothing catches it. A
            // value of 1 checks the switch; any other value, such as 0 or 2, unchecks it.
            int iStatus = (int)Status;
            g_SwitchIsChecked = iStatus == 1 ;

            IsChangeByPC = true ;
            DisplayStatus();
        }

    }

    /**
     * This override is empty, so the notifier passed to the constructor stays in use.
     */
    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
    }

    @Override
    public String getStatus() {

        return UtilityStatus ;
    }
}
