/*
 * Drives the macro key tile: a click opens a list dialog and asks the network side for the profile
 * list, which setMarcoKeyProfileList hands to that dialog. The dialog reports back through
 * NotifyStatusChange. A chosen MacroKeyItem updates the tile text and sends that profile's ID as a
 * ROGMACROKEY command. The callback also resets rogDialogFragment so the tile can open the dialog
 * again, and updatedStatus carries only the profile name as a String.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class ROGMacroKey extends BaseUtility implements NotifyUIEvent {

    AppCompatActivity g_activity = null;

    ListView g_listview = null;

    /**
     * Non-null only while the selection dialog is open; it blocks a second dialog and is where the
     * profile list is delivered.
     */
    ROGDialogFragment rogDialogFragment = null;

    public ROGMacroKey(AppCompatActivity activity,Object status,NotifyUIEvent notifyuievent,int order)
    {
        super(activity.getBaseContext(),R.mipmap.macrokey_icon,R.string.MacroKey,R.layout.item_utility_status,order);

        g_activity = activity;

        // The initial status must be a String, unlike setStatus, which expects a MacroKeyItem.
        UtilityStatus = (String)status;

        g_NotifyUIEvent = notifyuievent;

        g_IsHWAPPTile = true;
    }
    @Override
    public int getUtilityCommand() { return ROG_GAMING_CENTER_COMMAND.ROGMACROKEY; }

    @Override
    public void Click(View view)
    {
        if( view != null && rogDialogFragment == null)
        {
            FragmentManager manager = g_activity.getSupportFragmentManager();
            rogDialogFragment = ROGDialogFragment.newInstance(R.layout.dialog_utility_fixedlistview, 0);
            rogDialogFragment.SetContentType(1);
            rogDialogFragment.SetTitleID(R.string.MacroKey);
            rogDialogFragment.setNotifyUIEvent(this);
            rogDialogFragment.Height = (int)g_activity.getResources().getDimension(R.dimen.space_260dp);
            rogDialogFragment.show(manager, "ROGMacroKey_Items_Selection");

            // Request the macro key profile list
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(
                    ROG_GAMING_CENTER_COMMAND.ROGMACROKEY, DATATYPE.WITHOUTDATA, null));
        }

    }

    /**
     * Profiles that arrive after the dialog has closed are dropped.
     */
    public void setMarcoKeyProfileList(byte ProfilList[])
    {
        if( rogDialogFragment != null)
        {
            rogDialogFragment.setProfileList(g_activity,ProfilList);
        }
    }

    @Override
    public void setStatus(Object status)
    {
        // A null status is ignored, so closing the dialog without a choice leaves the tile text
        // and the remote profile unchanged.
        if( g_Context != null && status != null)
        {
            MacroKeyItem macrokeyitem = (MacroKeyItem)status;
            UtilityStatus = macrokeyitem.ProfileName;

            if( g_TextView != null )
            {
                g_TextView.setText(UtilityStatus);
            }

            if( g_NotifyUIEvent != null )
            {
                // Send the selected macro key profile
                g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(
                        ROG_GAMING_CENTER_COMMAND.ROGMACROKEY, DATATYPE.STRING, macrokeyitem.ID));
            }
        }
    }

    @Override
    public String getStatus()
    {
        return UtilityStatus;
    }

    @Override
    public void updatedStatus(int Command,Object Status)
    {
        if( g_Context != null )
        {
            UtilityStatus = (String)Status;

            if( g_TextView != null )
            {
                g_TextView.setText(UtilityStatus);
            }
        }
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) { }

    @Override
    public void NotifyStatusChange(int NotifyEventType, Object Argument)
    {
        if( Argument != null )
        {
            setStatus(Argument);
        }

        // Cleared on every callback, with or without a selection, so the next Click opens a new
        // dialog.
        rogDialogFragment = null;
    }

}
