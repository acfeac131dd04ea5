/*
 * Fills an empty slot in the utility list with a tile that has no icon, no name and no status and
 * never reacts to taps. Its command value is just the index it was given.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.app.Activity;
import android.view.View;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

public class EmptyUtility extends BaseUtility {
    int UtilityIndex = 0 ;
    public EmptyUtility(Activity context ,  int EmptyUtilityIndex , int CreateOrder ) {
        // Zero icon and name ids leave UtilityName null.
        super(context.getBaseContext(), 0, 0,  R.layout.item_utility_empty, CreateOrder);
        // With both flags false, getCanClick returns false. The empty setEnableStatus below means
        // nothing turns the tile back on.
        g_CanClick = false ;
        IsEnableStatus = false ;
        UtilityIndex = EmptyUtilityIndex;
    }

    @Override
    public int getUtilityCommand() {
        // Returns the slot index rather than a command constant.
        return UtilityIndex ;
    }

    @Override
    public void setEnableStatus(int status)
    {

    }

    @Override
    public void Click(View view) {

    }

    @Override
    public void setStatus(Object status)
    {

    }

    @Override
    public void updatedStatus(int Command , Object Status)
    {


    }
    @Override
    public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
    }

    @Override
    public String getStatus() {

        return null;
    }
}
