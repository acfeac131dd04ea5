/*
 * Audio-wizard tile that shows one of six named modes and opens a radio-button dialog for choosing
 * another. The mode is held zero-based in g_NowMode but is one-based outside: incoming strings and
 * Integers have 1 subtracted, and the ROGAUDIOWIZARD command sends g_NowMode + 1. The class
 * listens to its own ROGDialogFragment. Click opens the dialog preselected on g_NowMode, and
 * NotifyStatusChange stores the OK value directly, then receives null when the dialog view is
 * destroyed. Every path ends in the private setStatus(boolean), which refreshes the text and
 * notifies unless the change came through updatedStatus.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class ROGAudioWizard extends BaseUtility implements NotifyUIEvent
{
    AppCompatActivity g_activity = null;
    CharSequence[] g_ItemName = null;
    /**
     * The default 5 indexes the last name, AudioWizard_OFF, until a status is parsed.
     */
    int g_NowMode = 5;
    ROGDialogFragment rogDialogFragment = null;
    public ROGAudioWizard(AppCompatActivity activity, Object status, NotifyUIEvent notifyuievent, int order)
    {
        super(activity.getBaseContext(), R.mipmap.audio_wizard_icon, R.string.AudioWizard, R.layout.item_utility_status, order);
        g_activity = activity;
        g_CanClick = true;
        InitialModeItem();
        // Runs with IsChangeByPC false, but before g_NotifyUIEvent is assigned on the next line.
        ConvertStatusToDisplay(status,false);
        g_NotifyUIEvent = notifyuievent;
    }

    private void InitialModeItem()
    {
        // The array order fixes the mode numbering: index i is sent as i + 1, so index 0 goes out
        // as 1 and index 5 as 6.
        g_ItemName = new CharSequence[6];
        g_ItemName[0] = g_activity.getResources().getString(R.string.AudioWizard_WARROOM);
        g_ItemName[1] = g_activity.getResources().getString(R.string.AudioWizard_BATTLEFIELD);
        g_ItemName[2] = g_activity.getResources().getString(R.string.AudioWizard_MULTIMEDIA);
        g_ItemName[3] = g_activity.getResources().getString(R.string.AudioWizard_ACTION);
        g_ItemName[4] = g_activity.getResources().getString(R.string.AudioWizard_SOUNDSCAPE);
        g_ItemName[5] = g_activity.getResources().getString(R.string.AudioWizard_OFF);
    }


    @Override
    public int getUtilityCommand()
    {
        return ROG_GAMING_CENTER_COMMAND.ROGAUDIOWIZARD;
    }


    @Override
    public void Click(View view)
    {
        if (g_activity != null)
        {
            FragmentManager manager = g_activity.getSupportFragmentManager();
            rogDialogFragment = ROGDialogFragment.newInstance(R.layout.dialog_utility_audiowizard, 0);
            rogDialogFragment.SetDefaultSelected(g_NowMode);
            rogDialogFragment.SetContentType(0);
            rogDialogFragment.setNotifyUIEvent(this);
            // Sets the list height; ROGDialogFragment.onStart adds 110dp to this value.
            rogDialogFragment.setHeight((int) g_activity.getResources().getDimension(R.dimen.list_view_six_size));
            rogDialogFragment.show(manager, "AudioWizard_Items_Selection");
        }
    }

    private void ConvertStatusToDisplay(Object status,boolean IsChangeByPC)
    {
        try
        {
            // Example: "3" gives g_NowMode 2, the MULTIMEDIA name. A non-numeric, null or
            // non-String status throws, leaving g_NowMode unchanged, and the catch still redraws
            // the old mode.
            g_NowMode = Integer.parseInt((String) status) - 1;
            setStatus(IsChangeByPC);

        } catch (Exception ex)
        {
            setStatus(IsChangeByPC);
        }
    }



    private void setStatus(boolean IsChangeByPC)
    {
        // An out-of-range mode, such as -1 from a received 0, shows empty text. On a local change
        // it is still sent out as g_NowMode + 1.
        if (g_NowMode >= 0 && g_NowMode < g_ItemName.length)
        {
            UtilityStatus = g_ItemName[g_NowMode].toString();
        } else
        {
            UtilityStatus = "";
        }
        if (g_TextView != null)
        {
            g_TextView.setText(UtilityStatus);
        }

        // Skipped for changes from updatedStatus, so a received value is not sent back.
        if (g_NotifyUIEvent != null && UtilityName != null && !IsChangeByPC)
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.ROGAUDIOWIZARD, DATATYPE.INTEGER, Integer.valueOf(g_NowMode + 1)));

    }

    @Override
    public void updatedStatus(int Command, Object Status)
    {
        if (g_Context != null)
        {
            // Status must be a non-null Integer and is one-based like the string form.
            g_NowMode = ((Integer) Status) - 1;
            setStatus(true);
        }
    }

    @Override
    public void setStatus(Object status)
    {
        if (g_Context != null)
        {
            ConvertStatusToDisplay(status,false);
        }
    }

    /**
     * Left empty, so the listener stored in the constructor stays in place.
     */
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
            // The dialog's value is used as g_NowMode directly, without the one-based subtraction
            // applied to the other inputs.
            g_NowMode = (Integer)Argument;
            setStatus(false);
        }
        // Cleared on every callback, including the null sent when the dialog view is torn down.
        rogDialogFragment = null;
    }
}
