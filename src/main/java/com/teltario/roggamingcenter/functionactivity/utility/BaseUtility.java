/*
 * Holds the shared state and default behavior of one tile in a list of utility controls. It stores
 * the icon, layout and name resources, the status text shown on the tile, the switch state and the
 * callback that receives status changes. Subclasses fill UtilityStatus and g_SwitchIsChecked and
 * override the empty hooks. getCanClick combines g_CanClick with IsEnableStatus to decide whether
 * a tile reacts to taps.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

public abstract class BaseUtility implements UtilityInterface {
    protected boolean g_SwitchIsChecked = false;
    protected String UtilityStatus;
    protected String UtilityName;
    protected TextView g_TextView = null;
    protected int g_EnableIcon;
    protected int UtilityIcon;
    protected int UtilityLayout;


    /**
     * Subclasses set this before a refresh that comes from updatedStatus, so that the refresh does
     * not send a command back. Their DisplayStatus clears it right after.
     */
    protected boolean IsChangeByPC = false ;
    protected boolean IsEnableStatus = true;

    protected NotifyUIEvent g_NotifyUIEvent;

    protected Context g_Context;
    /**
     * Starts at -1, but every constructor here overwrites it with the order it is given.
     * getListOrder returns it.
     */
    protected int g_CreateOrder = -1;

    protected boolean g_CanClick = true;
    protected boolean g_IsHWAPPTile = false;
    protected boolean ATKIsUWP = false;

    public BaseUtility(Context  context, int uIcon, int uname, int uLayout , int NewOrder) {
        g_CreateOrder = NewOrder ;
        g_Context = context;
        UtilityIcon = uIcon;
        UtilityLayout = uLayout;
        // A zero name id leaves UtilityName null, which is how a tile without a label is built.
        if (uname != 0) {
            UtilityName = context.getResources().getString(uname);
        }
    }

    public void SetATKStyle(boolean _ATKIsUWP)
    {
        ATKIsUWP = _ATKIsUWP;
    }

    /**
     * Only for the switch layout: toggling the embedded utility_switch flips its checked state. A
     * null view, another layout or a missing switch does nothing.
     */
    @Override
    public void Click(View view) {
        if (view != null)
        {
                if (UtilityLayout == R.layout.item_utility_switch) {
                    Switch sc = (Switch)view.findViewById(R.id.utility_switch);
                    if (sc != null)
                    {
                        sc.toggle();
                    }
                }
        }
    }

    /**
     * True only when both flags are true. For booleans, & gives the same result as &&.
     */
    public boolean getCanClick()
    {
        return g_CanClick & IsEnableStatus ;
    }

    public int getListOrder()
    {
        return g_CreateOrder;
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
        g_NotifyUIEvent = statuschanged;
    }

    @Override
    public String getStatus() {
        return UtilityStatus ;
    }

    @Override
    public String getName() {
        return UtilityName;
    }

    /**
     * The empty defaults here and below do nothing unless a subclass overrides them.
     */
    @Override
    public void NotifyEvent(Object Param) {

    }

    public void CheckedChanged(boolean isChecked)
    {

    }
    @Override
    public void setEnableStatus(int status)
    {

    }
}
