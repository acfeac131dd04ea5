/*
 * Models a fan-speed tile with a system fan value and an optional docking fan value, and shows
 * each one as "Auto", "Max" or a percentage. Click opens a fan dialog with one tab, or two once a
 * docking value has arrived, and makes this object the dialog's listener. When the dialog reports
 * back, NotifyStatusChange clears the dialog reference, which is also what stops a second dialog
 * opening, and sends the chosen values upstream as fan-control commands. setEnableStatus
 * separately decodes a packed word into whether the docking fan can be adjusted.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class FanBoost extends BaseUtility implements NotifyUIEvent{

    int ProgressValue = 0;

    AppCompatActivity g_activity= null;
    TextView dialog_textview=null;
    /**
     * Integer.MIN_VALUE means no docking value has arrived yet; Click, getStatus and
     * NotifyStatusChange test it to decide whether the docking fan is shown or sent.
     */
    int DockingValue = Integer.MIN_VALUE;
    int SystemValue=0;
    boolean IsEanbleDockingFan = false;
    /**
     * While non-null, Click does nothing, so only one dialog is open until NotifyStatusChange
     * clears this.
     */
    ROGFanBoostFragment rogDialogFragment = null;

    String DockingStrValue = "";
    String SystemStrValue = "";

    public FanBoost(AppCompatActivity activity, Object status, NotifyUIEvent notifyuievent, int order) {
        super(activity.getBaseContext(),
                R.mipmap.asus_rog_ic_fancontrol,
                R.string.FanBoost,
                R.layout.item_utility_status, order);
        g_activity = activity;
        g_NotifyUIEvent = notifyuievent;
    }

    public void SetDockingValue(int value) {
        DockingValue = value;
        updatedStatus(ROG_GAMING_CENTER_COMMAND.DOCKINGFANCONTROL, DockingValue);
    }

    public void SetSystemValue(int value) {
        SystemValue = value;
        updatedStatus(ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL, SystemValue);
    }

    @Override
    public void setEnableStatus(int status) {
        // Bits 8–15 choose the rule. For example, 0x00000300 gives 3, so the fan is enabled.
        // 0x00020000 gives 0 and falls back to bits 16–23, which equal 2, so it is enabled.
        // 0x00000100 gives 1 and disables it.
        int DoublePowerStatus = (status & 0x0000FF00)>>8;
        if(DoublePowerStatus == 0) {
            IsEanbleDockingFan = (status & 0x00FF0000)>>16 == 2;
        }
        else if(DoublePowerStatus == 3 || DoublePowerStatus == 2) {
            IsEanbleDockingFan = true;
        }
        else {
            IsEanbleDockingFan = false;
        }

        // Keeps an already open dialog in step with the new flag.
        if(rogDialogFragment != null) {
            rogDialogFragment.setDockingFanStatus(IsEanbleDockingFan);
        }
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL;
    }

    @Override
    public void Click(View view) {
        if(g_activity != null && rogDialogFragment == null) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(g_activity);

            int TabCount = 1;
            if(DockingValue != Integer.MIN_VALUE) {
                TabCount = 2;
            }
            final FragmentManager fm = g_activity.getSupportFragmentManager();
            rogDialogFragment = ROGFanBoostFragment.newInstance(SystemValue, DockingValue);

            int iHeight;
            if(TabCount == 1) {
                iHeight = (int) g_activity.getResources().getDimension(R.dimen.space_160dp);
            }
            else {
                // The cast binds before the multiply, so the 134dp dimension is truncated to whole
                // pixels and then doubled.
                iHeight = (int)g_activity.getResources().getDimension(R.dimen.space_134dp)*TabCount;
            }
            rogDialogFragment.Height = iHeight;
            rogDialogFragment.show(fm, "FanBoost_Items_Selection");
            rogDialogFragment.setNotifyUIEvent(this);
            rogDialogFragment.SetContentType(TabCount);
            rogDialogFragment.setDockingFanStatus(IsEanbleDockingFan);
        }
    }

    @Override
    public void setStatus(Object status) {
        // The argument is ignored; only a refresh with no payload is raised.
        if(g_Context != null) {
            if (g_NotifyUIEvent != null) {
                g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, null);
            }
        }
    }

    /**
     * Turns 0 into Auto, 100 into Max and any other value into a percentage, then puts it in place
     * of %1$s; ChangeValue("S:%1$s", 40) yields "S:40%".
     */
    String ChangeValue(String fmt, int value) {
        String retVal = "";
        if(value == 0) {
            retVal = "Auto";
        }
        else if(value == 100){
            retVal = "Max";
        } else {
            retVal = value  + "%";
        }

        return String.format(fmt, retVal);
    }

    @Override
    public void updatedStatus(int Command, Object Status) {
        // Status must be an Integer, because the unboxing cast throws on anything else. Each
        // command refreshes only its own cached text, and any other command just rejoins the two
        // cached strings.
        if(Command == ROG_GAMING_CENTER_COMMAND.DOCKINGFANCONTROL) {
            DockingValue =(int) Status;
            DockingStrValue = ChangeValue("        D : %1$s",DockingValue);
        }
        else if(Command == ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL) {
            SystemValue =(int) Status;
            SystemStrValue = ChangeValue("S : %1$s",SystemValue);
        }
        UtilityStatus = SystemStrValue  + DockingStrValue;
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
        g_NotifyUIEvent = statuschanged;
    }

    @Override
    public String getStatus() {
        // Rebuilds the text from the numbers in a tighter format and overwrites what updatedStatus
        // composed; system 0 with docking 100 gives "S:Auto    D:Max".
        UtilityStatus = ChangeValue("S:%1$s",SystemValue);
        if(DockingValue != Integer.MIN_VALUE) {
            UtilityStatus += ChangeValue("    D:%1$s",DockingValue);
        }
        return UtilityStatus;
    }

    @Override
    public void NotifyStatusChange(int NotifyEventType, Object Argument) {
        // Cleared before the argument check, so a dialog that returns no values still lets the
        // tile open a new one.
        rogDialogFragment = null;
        if(Argument != null) {
            // Index 0 is the system fan value and index 1 the docking value; index 1 is read only
            // when a docking value is known.
            int[] ProgressValue = (int[])Argument;

            if (g_NotifyUIEvent != null) {
                g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL, DATATYPE.INTEGER, ProgressValue[0] ));
                if(DockingValue!= Integer.MIN_VALUE) {
                    g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.DOCKINGFANCONTROL, DATATYPE.INTEGER, ProgressValue[1] ));
                }
            }
        }
    }
}
