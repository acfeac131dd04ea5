/*
 * Shows the GameFirstIV status as a read-only tile, taking the status object's toString as the
 * displayed text both at construction and on later updates.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class ROGGameFirstIV extends BaseUtility {

    public ROGGameFirstIV(Context context,Object status,int order)
    {
        super(context,R.mipmap.gamefirst_icon,R.string.GameFirstIV,R.layout.item_utility_status,order);
        setStatus(status);
        g_CanClick = false;
    }

    /**
     * When the text view is null, only UtilityStatus holds the new text.
     */
    private void setStatus()
    {
        if( g_TextView != null )
        {
            g_TextView.setText(UtilityStatus);
        }
    }

    @Override
    public int getUtilityCommand() { return ROG_GAMING_CENTER_COMMAND.ROGGAMEFIRSTIV; }

    @Override
    public void setStatus(Object status)
    {
        // Without a context the status is ignored, so getStatus keeps returning the previous
        // value.
        if( g_Context != null )
        {
            UtilityStatus = status.toString();
            setStatus();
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
            UtilityStatus = Status.toString();
            setStatus();
        }
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) { }
}
