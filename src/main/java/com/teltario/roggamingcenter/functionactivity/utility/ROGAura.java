/*
 * Aura tile whose status is a profile name. A click opens a list dialog and sends a ROGAURA
 * command with no data. setMarcoKeyProfileList fills the open dialog with profile bytes and does
 * nothing when no dialog is held. A chosen profile comes back through NotifyStatusChange as a
 * MacroKeyItem: its name is shown and its ID is sent as a ROGAURA string command. updatedStatus
 * only changes the shown text and sends nothing.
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

public class ROGAura extends BaseUtility implements NotifyUIEvent
{
    AppCompatActivity g_activity = null;
    ListView g_listview = null;
    ROGDialogFragment rogDialogFragment = null;
    int g_ROGAuraVer = 0;

    public ROGAura(AppCompatActivity activity, Object status, NotifyUIEvent notifyuievent, int order, int ROGAuraVer)
    {
        // ROGAuraVer goes where other tiles pass a name string resource, and it is reused later as
        // the dialog title ID.
        super(activity.getBaseContext(), R.mipmap.asus_rog_ic_aura, ROGAuraVer, R.layout.item_utility_status, order);
        g_activity = activity;
        // Here status must be a String or null, whereas setStatus later expects a MacroKeyItem.
        UtilityStatus = (String) status;
        g_NotifyUIEvent = notifyuievent;
        g_IsHWAPPTile = true;
        g_ROGAuraVer = ROGAuraVer;
    }


    @Override
    public int getUtilityCommand()
    {
        return ROG_GAMING_CENTER_COMMAND.ROGAURA;
    }


    @Override
    public void Click(View view)
    {
        // A non-null rogDialogFragment marks an open dialog, so repeated clicks open only one.
        // NotifyStatusChange clears it.
        if (view != null && rogDialogFragment == null)
        {
            FragmentManager manager = g_activity.getSupportFragmentManager();
            rogDialogFragment = ROGDialogFragment.newInstance(R.layout.dialog_utility_fixedlistview, 0);
            rogDialogFragment.SetContentType(1);
            rogDialogFragment.SetTitleID(g_ROGAuraVer);
            rogDialogFragment.setNotifyUIEvent(this);
            rogDialogFragment.setHeight((int) g_activity.getResources().getDimension(R.dimen.space_260dp));
            rogDialogFragment.show(manager, "ROGAura_Items_Selection");
            // This call is not guarded, so g_NotifyUIEvent must be non-null whenever the tile is
            // clicked.
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.ROGAURA, DATATYPE.WITHOUTDATA, null));
        }
    }

    public void setMarcoKeyProfileList(byte[] bytearray)
    {
        if (rogDialogFragment != null)
        {
            rogDialogFragment.setProfileList(g_activity, bytearray);
        }
    }

    @Override
    public void setStatus(Object status)
    {
        if (g_Context != null && status != null)
        {
            // status must be a MacroKeyItem; any other type throws ClassCastException.
            MacroKeyItem macrokeyitem = (MacroKeyItem)status;
            UtilityStatus = macrokeyitem.ProfileName;
            if (g_TextView != null)
            {
                g_TextView.setText(UtilityStatus);
            }
            if (g_NotifyUIEvent != null)
                g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.ROGAURA, DATATYPE.STRING, macrokeyitem.ID));
        }
    }

    @Override
    public void updatedStatus(int Command, Object Status)
    {
        if (g_Context != null)
        {
            UtilityStatus = (String) Status;
            if (g_TextView != null)
            {
                g_TextView.setText(UtilityStatus);
            }
        }
    }


    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged)
    {
    }

    @Override
    public String getStatus()
    {
        return UtilityStatus;
    }

    @Override
    public void NotifyStatusChange(int NotifyEventType, Object Argument)
    {
        if(Argument != null)
        {
            // The argument is the MacroKeyItem from the dialog's OK button. A null, which comes on
            // teardown or when OK is pressed with no row tapped, changes nothing.
            setStatus(Argument);
        }
        rogDialogFragment = null;
    }
}
