/*
 * Provides the utility tile for the display color mode, Splendid or GameVisual, which shows the
 * current mode's label and lets the user pick another mode from a ROGDialogFragment list. The
 * static InitialSplendid calls choose the version, icon and name, and must come before
 * construction because the constructor builds the mode table from g_SplendidVersion and passes the
 * icon and name to the base class. A dialog choice arrives as a row index in NotifyStatusChange,
 * is turned into a mode code through g_ItemValue and is sent as a SPLENDID command. A mode pushed
 * through updatedStatus is shown but not sent back, and g_Selected keeps the row matching the
 * current mode so the dialog opens on it.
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

public class Splendid extends BaseUtility implements NotifyUIEvent{
    /**
     * 0 is plain Splendid, 1 is Splendid with eye care in place of theater, and 2 is GameVisual;
     * only InitialSplendid sets it, and all instances share it.
     */
    static int g_SplendidVersion=0;
    /**
     * Enabled flag copied into IsEnableStatus; NotifyEvent and the two-argument InitialSplendid
     * change it.
     */
    static boolean g_IsSplendidSupportMode=true;

    public static int  defaulticon=R.mipmap.splendid_icon;
    public static int defalutname=R.string.Splendid;


    AppCompatActivity g_activity = null;
    CharSequence g_ItemName = null;
    /**
     * Mode code for each dialog row index, filled by InitialRadioItem.
     */
    int[] g_ItemValue = null;
    /**
     * Current mode code; 0 means unparsed and shows no label.
     */
    int g_NowMode=1;
    int g_Selected=0;
    /**
     * Non-null while a dialog is open, which keeps Click from opening a second one.
     */
    ROGDialogFragment rogDialogFragment = null;
    public Splendid(AppCompatActivity activity,Object status,NotifyUIEvent notifyuievent,int order) {
        super(activity.getBaseContext(),defaulticon , defalutname,R.layout.item_utility_status,order);
        g_activity=activity;
        InitialRadioItem();
        ConvertStatusToDisplay(status);
        // Assigned after ConvertStatusToDisplay, so the initial parse runs before this listener is
        // stored here.
        g_NotifyUIEvent=notifyuievent;
        IsEnableStatus=g_IsSplendidSupportMode;
    }
    /**
     * Matches case-insensitively: gv selects GameVisual (version 2), true selects Splendid with
     * eye care (1), and anything else selects plain Splendid (0). The argument must not be null.
     */
    public static void InitialSplendid(String HaveEyeCare)
    {
        if(HaveEyeCare.compareToIgnoreCase("gv")==0)
        {
            defaulticon=R.mipmap.gamevisual_android;
            defalutname=R.string.GameVisual;
            g_SplendidVersion=2;
        }
        else if(HaveEyeCare.compareToIgnoreCase("true")==0)
        {
            defaulticon=R.mipmap.splendid_icon;
            defalutname=R.string.Splendid;
            g_SplendidVersion=1;
        }
        else
        {
            defaulticon=R.mipmap.splendid_icon;
            defalutname=R.string.Splendid;
            g_SplendidVersion=0;
        }
    }

    public static void InitialSplendid(String HaveEyeCare,boolean IsSplendidSupportMode)
    {
        InitialSplendid(HaveEyeCare);
        g_IsSplendidSupportMode=IsSplendidSupportMode;
    }

    /**
     * Version 2 gives codes 1, 21, 22, 23, 24 and 25; the other versions give 1, then 7 for eye
     * care or 4 for theater, then 3 and 6. Each code's index is its dialog row and the g_Selected
     * value that setStatus assigns for it.
     */
    private void InitialRadioItem() {
        if(g_SplendidVersion==2)
        {
            g_ItemValue = new int[6];
            g_ItemValue[0] = 1;
            for(int x=1;x<6;x++)
                g_ItemValue[x]=20+x;

        }
        else {
            g_ItemValue = new int[4];
            g_ItemValue[0] = 1;
            if(g_SplendidVersion==1)
            {
                g_ItemName = g_activity.getResources().getString(R.string.Splendid_EYECARE);
                g_ItemValue[1] = 7;
            }
            else {
                g_ItemName = g_activity.getResources().getString(R.string.Splendid_THEATER);
                g_ItemValue[1] = 4;
            }
            g_ItemValue[2] = 3;
            g_ItemValue[3] = 6;
        }
    }
    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.SPLENDID;
    }


    @Override
    public void Click(View view)
    {
        if (view != null&&rogDialogFragment == null)
        {
            FragmentManager fragmentManager = g_activity.getSupportFragmentManager();

            // Holds a dimension resource id that is turned into pixels only when Height is
            // assigned; it is four rows by default and six for GameVisual.
            int DialogHeight=R.dimen.list_view_foure_size;
            rogDialogFragment = ROGDialogFragment.newInstance(R.layout.dialog_utility_splendid, 0);
            // Version 1 passes no item list to the dialog.
            if (g_SplendidVersion==0)
                rogDialogFragment.ChangeDisplayItems(new int[]{R.string.Splendid_NORMAL, R.string.Splendid_THEATER, R.string.Splendid_VIVD, R.string.Splendid_MANUAL});
            else if(g_SplendidVersion==2)
            {
                DialogHeight=R.dimen.list_view_six_size;
                rogDialogFragment.ChangeDisplayItems(new int[]{R.string.GameVisual_sRGB, R.string.GameVisual_Racing, R.string.GameVisual_Scenery,R.string.GameVisual_RTSRPG,R.string.GameVisual_FPS,R.string.GameVisual_Cinema});

            }
            rogDialogFragment.SetTitleID(defalutname);
            // The dialog opens with the current mode's row checked.
            rogDialogFragment.SetDefaultSelected(g_Selected);
            rogDialogFragment.SetContentType(0);
            rogDialogFragment.setNotifyUIEvent(this);
            rogDialogFragment.Height=(int)g_activity.getResources().getDimension(DialogHeight);
            rogDialogFragment.show(fragmentManager, "Spendid_Items_Selection");
        }
    }
    /**
     * Resets the mode to 0 before parsing, so a status that isn't a String or isn't numeric falls
     * to the default case and clears the label; e.g. "3" shows Vivid and selects row 2. The
     * enabled flag is refreshed only when parsing succeeds.
     */
    private void ConvertStatusToDisplay(Object status) {
        g_NowMode=0;
        try {
            g_NowMode = Integer.parseInt((String) status);
            IsEnableStatus=g_IsSplendidSupportMode;
            setStatus(false);
        } catch (Exception e) {
            setStatus(false);
        }
    }

    /**
     * Maps g_NowMode to its label and, where the mode has a list row, to g_Selected; modes 2 and 5
     * have no row and keep the previous g_Selected. Mode 1 reads sRGB under GameVisual and Normal
     * otherwise.
     */
    private void setStatus(boolean IsChangeByPC) {
        switch(g_NowMode)
        {
            case 1:
                if(g_SplendidVersion==2)
                    UtilityStatus=g_Context.getResources().getString(R.string.GameVisual_sRGB);
                else
                    UtilityStatus=g_Context.getResources().getString(R.string.Splendid_NORMAL);
                g_Selected=0;
                break;
            case 2:
                UtilityStatus=g_Context.getResources().getString(R.string.Splendid_GAMMA);
                break;
            case 3:
                UtilityStatus=g_Context.getResources().getString(R.string.Splendid_VIVD);
                g_Selected=2;
                break;
            case 4:
                UtilityStatus=g_Context.getResources().getString(R.string.Splendid_THEATER);
                g_Selected=1;
                break;
            case 5:
                UtilityStatus=g_Context.getResources().getString(R.string.Splendid_SOFT);
                break;
            case 6:
                UtilityStatus=g_Context.getResources().getString(R.string.Splendid_MANUAL);
                g_Selected=3;
                break;
            case 7:
                UtilityStatus=g_Context.getResources().getString(R.string.Splendid_EYECARE);
                g_Selected=1;
                break;
            case 21:
                UtilityStatus=g_Context.getResources().getString(R.string.GameVisual_Racing);
                g_Selected=1;
                break;
            case 22:
                UtilityStatus=g_Context.getResources().getString(R.string.GameVisual_Scenery);
                g_Selected=2;
                break;
            case 23:
                UtilityStatus=g_Context.getResources().getString(R.string.GameVisual_RTSRPG);
                g_Selected=3;
                break;
            case 24:
                UtilityStatus=g_Context.getResources().getString(R.string.GameVisual_FPS);
                g_Selected=4;
                break;
            case 25:
                UtilityStatus=g_Context.getResources().getString(R.string.GameVisual_Cinema);
                g_Selected=5;
                break;
            default:
                UtilityStatus=null;
                break;

        }
        if(g_TextView!=null)
            g_TextView.setText(UtilityStatus);
        // updatedStatus passes true, so a mode applied from a pushed status isn't sent back as a
        // command; dialog choices and initial parses pass false.
        if (g_NotifyUIEvent != null&&UtilityName!=null&&IsChangeByPC==false)
        {
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.SPLENDID, DATATYPE.INTEGER,g_NowMode));

        }
    }
    /**
     * Any non-null parameter other than "false", in any letter case, turns mode support on, and
     * null keeps the flag; either way IsEnableStatus is refreshed.
     */
    @Override
    public void NotifyEvent(Object Param)
    {
        if(Param!=null)
        {
            if(Param.toString().compareToIgnoreCase("false")==0)
                g_IsSplendidSupportMode=false;
            else
                g_IsSplendidSupportMode=true;
        }
        IsEnableStatus=g_IsSplendidSupportMode;
    }


    @Override
    public void setStatus(Object status) {
        if(g_Context!=null)
            ConvertStatusToDisplay(status);
    }

    @Override
    public void updatedStatus(int Command, Object Status)
    {
        // Command is not checked, and Status must be an Integer, which the cast unboxes.
        if(g_Context!=null)
        {
            IsEnableStatus = g_IsSplendidSupportMode;
            g_NowMode = (int)Status;
            setStatus(true);
        }
    }


    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
    }

    @Override
    public String getStatus() {
        return UtilityStatus;
    }

    /**
     * Argument is the chosen row index, turned into a mode code through g_ItemValue; e.g. under
     * GameVisual row 3 gives 23, which shows the GameVisual_RTSRPG label and is sent as SPLENDID
     * 23. A null argument sends nothing. The dialog reference is cleared in both cases so Click
     * can open a new dialog.
     */
    @Override
    public void NotifyStatusChange(int NotifyEventType, Object Argument)
    {
        if (Argument != null)
        {
            int which = (int)Argument;
            g_NowMode=g_ItemValue[which];
            setStatus(false);

        }
        rogDialogFragment = null;

    }

}
