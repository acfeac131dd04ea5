/*
 * Decodes a packed fan-mode status into the current mode and a supported-mode level, shows that
 * mode's label and icon on the tile, and sends the mode upstream as a fan-overboost command. Click
 * opens either a plain three-item mode dialog or a three-fan dialog, and this object listens to
 * both. Updates from the PC arrive through updatedStatus and are displayed without being sent
 * back. setThreeModeFanSpeed passes raw fan data into an open three-fan dialog.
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

public class FanOverboost extends BaseUtility implements NotifyUIEvent {
    AppCompatActivity g_activity = null;
    /**
     * Labels and the icons in g_ItemIcon are indexed by mode: 0 is Auto or Balanced, 1 is
     * Overboost and 2 is Silent.
     */
    CharSequence[] g_ItemName=null;
    int[] g_ItemIcon=null;
    int g_NowMode=0;
    /**
     * Support level from the low four bits of the packed status. updatedStatus leaves it
     * unchanged; only a full status string replaces it.
     */
    int g_SupportMode=0;
    int DockingValue = Integer.MIN_VALUE;
    int SystemValue=0;
    boolean g_SupportDocking = false;
    boolean g_SupportSystemFan = false;

    ROGDialogFragment rogDialogFragment = null;
    ROGThreeFanBoostFragment rogThreeFanBoostFragment = null;
    public FanOverboost(AppCompatActivity activity, Object status,NotifyUIEvent notifyuievent, int order,boolean _ATKIsUWP) {
        super(activity.getBaseContext(),
                R.mipmap.fan_boost_normal,
                R.string.FanOverboost,
                R.layout.item_utility_status, order);
        g_activity = activity;
        g_CanClick = true;
        ATKIsUWP = _ATKIsUWP;
        // Must run before ConvertStatusToDisplay, because setStatus reads g_ItemName.length.
        InitialModeItem();

        ConvertStatusToDisplay(status,false);
        g_NotifyUIEvent = notifyuievent;
    }

    private void InitialModeItem() {

        g_ItemName = new CharSequence[3];
        if(ATKIsUWP) {
            g_ItemName[0] = g_activity.getResources().getString(R.string.Balanced);
        } else {
            g_ItemName[0] = g_activity.getResources().getString(R.string.Auto);
        }

        g_ItemName[1] = g_activity.getResources().getString(R.string.Overboost);
        g_ItemName[2] = g_activity.getResources().getString(R.string.Silent);
        g_ItemIcon =  new int[]  {R.mipmap.fan_boost_normal,R.mipmap.fan_boost_up,R.mipmap.fan_boost_down} ;
    }

    public void setThreeModeFanSpeed(byte[] bytearray) {
        // The bytes are dropped when no three-fan dialog is tracked. The docking flag is pushed to
        // the dialog before the data.
        if(rogThreeFanBoostFragment != null) {
            rogThreeFanBoostFragment.setDockingFanStatus(g_SupportDocking);
            rogThreeFanBoostFragment.setStatus(bytearray);
        }
    }

    /**
     * Nothing in this class clears this flag or g_SupportSystemFan once set.
     */
    public void setSupportDocking() {
        g_SupportDocking = true;
    }

    public void setSupportSystemFan() {
        g_SupportSystemFan = true;
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.FANOVERBOOST;
    }

    public int getSupportMode() {
        return g_SupportMode;
    }
    @Override
    public void Click(View view) {
        if(g_activity != null) {
            final FragmentManager fm = g_activity.getSupportFragmentManager();
            // The three-fan dialog needs support mode 2 or higher plus a system fan. Right after
            // showing it, command 18 with no data is sent. g_NotifyUIEvent is
            // not null-checked on this path.
            if (g_SupportMode >= 2 && g_SupportSystemFan) {
                rogThreeFanBoostFragment = ROGThreeFanBoostFragment.newInstance();
                rogThreeFanBoostFragment.SetDefaultSelected(g_NowMode);
                rogThreeFanBoostFragment.setNotifyUIEvent(this);
                rogThreeFanBoostFragment.ATKIsUWP = ATKIsUWP;
                if(g_SupportDocking) {
                    rogThreeFanBoostFragment.setSupportDocking();
                    rogThreeFanBoostFragment.Height = (int)g_activity.getResources().getDimension(R.dimen.space_435dp);
                } else {
                    rogThreeFanBoostFragment.Height = (int)g_activity.getResources().getDimension(R.dimen.space_328dp);
                }

                rogThreeFanBoostFragment.show(fm, "FanOverboost_Items_Selection");
                g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.FANOVERBOOST, DATATYPE.WITHOUTDATA, null));

            } else {
                // The first entry is Balanced or Auto depending on ATKIsUWP. The third entry is
                // Silent only at support level 3 and 0 otherwise.
                rogDialogFragment = ROGDialogFragment.newInstance(R.layout.dialog_utility_fanoverboost, 0);
                rogDialogFragment.SetDefaultSelected(g_NowMode);
                rogDialogFragment.SetContentType(0);
                if(ATKIsUWP)
                {
                    if(g_SupportMode == 3) {
                        rogDialogFragment.ChangeDisplayItems(new int[]{R.string.Balanced, R.string.Overboost, R.string.Silent});
                    } else {
                        rogDialogFragment.ChangeDisplayItems(new int[]{R.string.Balanced, R.string.Overboost, 0});
                    }
                }
                else
                {
                    if(g_SupportMode == 3) {
                        rogDialogFragment.ChangeDisplayItems(new int[]{R.string.Auto, R.string.Overboost, R.string.Silent});
                    } else {
                        rogDialogFragment.ChangeDisplayItems(new int[]{R.string.Auto, R.string.Overboost, 0});
                    }
                }
                rogDialogFragment.setNotifyUIEvent(this);
                rogDialogFragment.Height = (int) g_activity.getResources().getDimension(R.dimen.space_150dp);
                rogDialogFragment.show(fm, "FanOverboost_Items_Selection");
            }
        }
    }

    private void ConvertStatusToDisplay(Object status, boolean IsChangeByPC) {
        try {
            // A non-String, null or non-numeric status falls into the catch, which still refreshes
            // using the previously decoded modes.
            int CurMode = Integer.parseInt((String) status);

            // Low nibble holds the supported modes, bits from 8 up the current mode
            g_NowMode = CurMode;
            // For example, "259" is 0x103, which gives support level 3 and current mode 1, shown
            // as Overboost.
            g_SupportMode = g_NowMode & 0x000F;
            g_NowMode = g_NowMode>>8;
            setStatus(IsChangeByPC);
        } catch (Exception ex) {
            setStatus(IsChangeByPC);
            return;
        }
    }

    private void setStatus(boolean IsChangeByPC) {
        // A mode of 3 or more leaves the text blank and keeps the previous icon.
        if(g_NowMode<g_ItemName.length) {
            UtilityStatus = g_ItemName[g_NowMode].toString();
            UtilityIcon = g_ItemIcon[g_NowMode];
        } else {
            UtilityStatus = "";
        }
        if(g_TextView != null) {
            g_TextView.setText(UtilityStatus);
        }
        // Only changes not reported by the PC are sent back as command 18 with an int. This
        // prevents echoing a PC update.
        if(g_NotifyUIEvent != null && UtilityName != null && IsChangeByPC == false) {
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.FANOVERBOOST, DATATYPE.INTEGER, g_NowMode ));
        }
    }

    @Override
    public void updatedStatus(int Command, Object Status) {
        if(g_Context != null) {
            // Status must be an Integer. Only the mode bits are taken, and the Command argument is
            // not consulted.
            g_NowMode = (int)Status;
            g_NowMode = g_NowMode>>8;
            setStatus(true);
        }
    }

    @Override
    public void setStatus(Object status) {
        if(g_Context != null) {
            // Passes false, so unlike updatedStatus this path sends the decoded mode upstream.
            ConvertStatusToDisplay(status,false);
        }
    }

    /**
     * Does nothing; the listener given to the constructor stays in use.
     */
    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {

    }

    @Override
    public String getStatus() {
        return UtilityStatus;
    }

    @Override
    public void NotifyStatusChange(int NotifyEventType, Object Argument) {
        // The fragment that is still set decides the payload type. The plain dialog returns an
        // Integer mode. The three-fan dialog returns an int[] with the mode at index 0, and the
        // whole array is sent as an int array. setStatus(true) keeps the int mode from also
        // being sent.
        if( rogDialogFragment != null) {
            if (Argument != null) {
                g_NowMode = (int) Argument;
                setStatus(false);
            }
        }
        else if(rogThreeFanBoostFragment != null) {
            if(Argument != null) {
                int[] ProgressValue = (int[])Argument;
                g_NowMode = ProgressValue[0];
                setStatus(true);

                if(g_NotifyUIEvent != null) {
                    g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.FANOVERBOOST, DATATYPE.INTEGERARRAY, ProgressValue));
                }
            }
        }

        // Both references are cleared whatever the argument, so the next result is read against
        // whichever dialog Click opens next.
        rogDialogFragment = null;
        rogThreeFanBoostFragment = null;
    }
}
