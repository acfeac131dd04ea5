package com.teltario.roggamingcenter.functionactivity.utility;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

/**
 * Rows come from the given CharSequence array, not the adapter's own list. Only the row at
 * g_CheckedIndex is drawn checked.
 */
public class RadioAdapter extends ArrayAdapter<String> {
    NotifyUIEvent g_notifyuievent=null;
    Activity g_activity =null;
    LayoutInflater inflater=null;
    CharSequence [] g_ItemName=null;
    int g_CheckedIndex=0;
    public RadioAdapter(Activity activity, CharSequence []ItemList, int CheckedIndex,NotifyUIEvent notifyuievent)
    {
        // No items are handed to ArrayAdapter; getCount supplies the row count instead.
        super(activity.getBaseContext(), R.layout.item_radiobutton);
        g_activity=activity;
        g_ItemName=ItemList;
        inflater  = (LayoutInflater )g_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        g_notifyuievent=notifyuievent;
        g_CheckedIndex=CheckedIndex;

    }
    @Override
    public int getCount()
    {
        // A null list gives zero rows.
        return g_ItemName!=null?g_ItemName.length:0;
    }
    /**
     * Redraws every row. An index outside the list leaves no row checked.
     */
    public void setChecked(int position)
    {
        g_CheckedIndex=position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        // if this is the first time inflating this view for this object, we must inflate it from its xml
        // representation. If it isn't the first time, the view will have already been saved in convertView
        if(vi == null) {
            // instantiate layout
            vi = inflater.inflate(R.layout.item_radiobutton, null);
        }
        AppCompatRadioButton utilityname=(AppCompatRadioButton)vi.findViewById(R.id.radiobutton);
        if(utilityname!=null)
        {
            utilityname.setText(g_ItemName[position]);
            // Set on every bind, because a recycled view keeps its previous checked state.
            utilityname.setChecked(position==g_CheckedIndex?true:false);   //set text to each view

        }
        return vi;
    }
}
