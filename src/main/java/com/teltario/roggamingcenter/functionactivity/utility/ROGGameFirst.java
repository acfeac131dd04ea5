/*
 * Shows the GameFirst mode as a read-only tile status. The mode number is stored in g_NowMode and
 * mapped to a localized label that is written to the tile text. It arrives as a String at
 * construction and as an Integer in updates, and clicks are turned off in the constructor.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class ROGGameFirst extends BaseUtility {

    int g_NowMode = 0;

    public ROGGameFirst(Context context,Object status,int order)
    {
        super(context,R.mipmap.gamefirst_icon,R.string.GameFirst,R.layout.item_utility_status,order);

        setStatus(status);

        g_CanClick = false;
    }

    @Override
    public int getUtilityCommand() { return ROG_GAMING_CENTER_COMMAND.ROGGAMEFIRST; }

    /**
     * Modes -1 to 3 map to Off, Optimization, Game, Media Streaming and File Sharing, and any
     * other number gives a null status. If the resource lookup throws, the status keeps its old
     * value, but the finally block still writes it to the text view.
     */
    private void setStatus()
    {
        try
        {
            switch(g_NowMode)
            {
                case -1:
                    UtilityStatus = g_Context.getResources().getString(R.string.OFF);
                    break;
                case 0:
                    UtilityStatus = g_Context.getResources().getString(R.string.GameFirst_OPTIMIZATION);
                    break;
                case 1:
                    UtilityStatus = g_Context.getResources().getString(R.string.GameFirst_GAME);
                    break;
                case 2:
                    UtilityStatus = g_Context.getResources().getString(R.string.GameFirst_MEDIASTREAMING);
                    break;
                case 3:
                    UtilityStatus = g_Context.getResources().getString(R.string.GameFirst_FILESHARING);
                    break;
                default:
                    UtilityStatus = null;
                    break;
            }
        }
        catch(Exception e)
        {
            return;
        }
        finally {
            if (g_TextView != null) {
                g_TextView.setText(UtilityStatus);
            }
        }
    }

    private void ConvertStatusToDisplay(Object status)
    {
        // The initial status must be a String holding an integer, for example "2" selects the
        // media streaming label; updatedStatus instead expects an Integer.
        g_NowMode = Integer.parseInt((String)status);
        setStatus();
    }

    @Override
    public void setStatus(Object status)
    {
        if( g_Context != null )
        {
            ConvertStatusToDisplay(status);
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
            g_NowMode = (Integer)Status;
            setStatus();
        }
    }

    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) { }
}
