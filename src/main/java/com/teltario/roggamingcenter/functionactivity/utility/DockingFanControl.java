/*
 * Represents a fan-speed tile whose value, from 0 to 100, is picked in a dialog holding a SeekBar.
 * The value is shown as "AUTO" at 0, "MAX" at 100 and a percentage in between. It appears on the
 * activity's status view and also, live while dragging, in the dialog message. Pressing OK copies
 * the dragged value into ProgressValue and sends it with the DOCKINGFANCONTROL command, while
 * Cancel keeps the old value. setEnableStatus reads a packed status word to decide whether the
 * tile can be clicked.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class DockingFanControl extends BaseUtility implements SeekBar.OnSeekBarChangeListener,DialogInterface.OnClickListener {
    /**
     * The committed fan value. seekbarvalue holds the value being dragged in the dialog until OK
     * is pressed.
     */
    int ProgressValue = 0 ;
    Activity g_activity = null;
    TextView dialog_textview = null ;
    int seekbarvalue = 0 ;
    public DockingFanControl(Activity context , Object status , NotifyUIEvent notifyuievent , int CreateOrder ) {
        // The base class gets the activity's base Context for resources. The Activity itself is
        // kept for building the dialog and finding the status view.
        super(context.getBaseContext(), R.mipmap.docking_fan_icon, R.string.DockingFan,  R.layout.item_utility_setting, CreateOrder);
        // This must be assigned before ConvertStatusToDisplay, because setStatus() calls
        // findViewById on it.
        g_activity = context ;
        ConvertStatusToDisplay(status);
        g_NotifyUIEvent = notifyuievent;

    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.DOCKINGFANCONTROL ;
    }


    @Override
    public void setEnableStatus(int status)
    {
        // Docking state is kept in bits 16-23
        int DockingStatus = (status & 0x00FF0000) >> 16 ;
        // Only docking state 2 enables the tile. For example, 0x00020000 gives 2 and enables it,
        // while 0x00010000 gives 1, so getCanClick returns false.
        IsEnableStatus = DockingStatus == 2 ;
    }

    private void ConvertStatusToDisplay(Object status)
    {
        try
        {
            // A null or non-numeric status throws, and the catch leaves ProgressValue and the text
            // unchanged. No range check is made here, so a parsed 150 would show as "150%".
            ProgressValue  = Integer.parseInt((String)status) ;
            setStatus();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void Click(View view) {
        if (g_activity != null) {
            SeekBar seekbar = new SeekBar(g_activity);
            seekbar.setMax(100);
            seekbar.setProgress(ProgressValue);
            // Seeding the dragged value with the current one means that pressing OK without moving
            // the bar re-sends the same value.
            seekbarvalue = ProgressValue;
            seekbar.setOnSeekBarChangeListener(this);
            AlertDialog dialog = new AlertDialog.Builder(g_activity).setTitle(UtilityName).setMessage(UtilityStatus)
                    .setView(seekbar).setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).show();
            // The dialog's message view is kept so onProgressChanged can relabel it while the bar
            // moves.
            dialog_textview = (TextView) dialog.findViewById(android.R.id.message);
        }
    }

    public void setStatus()
    {
        // For example, 0 shows AUTO, 100 shows MAX and 45 shows "45%".
        if (ProgressValue == 0 )
        {
            UtilityStatus ="AUTO";
        }
        else
        {
            if (ProgressValue ==100 )
            {
                UtilityStatus ="MAX";
            }
            else
            {
                UtilityStatus = ProgressValue + "%";
            }

        }

        // If the activity has no utility_status view, only UtilityStatus changes.
        TextView textview = (TextView)g_activity.findViewById(R.id.utility_status) ;
        if (textview != null)
        {
            textview.setText(UtilityStatus);
        }
    }

    public void setStatus(Object status)
    {
        if (g_Context != null)
        {
            ConvertStatusToDisplay(status);

            // This passes a null command, so the notification carries no fan value, unlike the OK
            // path in onClick.
            if (g_NotifyUIEvent != null) {
                g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, null );
            }
        }

    }

    public void updatedStatus(int Command , Object Status)
    {

        // There is no g_Context check and no notification here. The object must unbox to an
        // Integer, or the cast throws.
        ProgressValue = (int)Status;

        setStatus();

    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
    }

    @Override
    public String getStatus() {

        return UtilityStatus ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Cancel discards the dragged value, and ProgressValue stays as it was.
            case DialogInterface.BUTTON_NEGATIVE    :
                break;
            case DialogInterface.BUTTON_POSITIVE    :

                // Commits the dragged value, refreshes the tile text, then sends the raw 0 to 100
                // value as an integer.
                ProgressValue = seekbarvalue;
                setStatus();
                if ( g_NotifyUIEvent != null ) {
                    g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE,
                            new ROGNetworkCommand((byte)getUtilityCommand(),DATATYPE.INTEGER,ProgressValue));
                }
                break ;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only the dialog label follows the bar. ProgressValue and UtilityStatus wait for OK,
        // using the same AUTO, MAX and percent mapping as setStatus().
        seekbarvalue = progress;
        if (dialog_textview != null)
        {
            String  Dialogstatus = "";

            if (seekbarvalue == 0 )
            {
                Dialogstatus ="AUTO";
            }
            else
            {
                if (seekbarvalue ==100 )
                {
                    Dialogstatus ="MAX";
                }
                else
                {
                    Dialogstatus = seekbarvalue + "%";
                }

            }
            dialog_textview.setText(Dialogstatus);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
