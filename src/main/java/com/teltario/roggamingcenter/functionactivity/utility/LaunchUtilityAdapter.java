/*
 * Supplies utility tiles to a list view. The constructor builds a table from each tile's list
 * order to its command, and every lookup maps a list position through that table to the utility
 * stored at that command's index. Each getView inflates a new row and picks its layout, icon,
 * background and opacity from the utility's fields. Switch rows forward toggles to the utility's
 * CheckedChanged and then refresh the whole list. isEnabled lets a row respond only when its
 * utility is both clickable and enabled.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class LaunchUtilityAdapter extends ArrayAdapter<BaseUtility> {

    private static LayoutInflater inflater = null;
    /**
     * Static, so constructing any adapter replaces the items, the mapping and the inflater for
     * every instance.
     */
    private static BaseUtility[] g_UtilityItems = null;
    private static int[] UtilityMappingIndex =null;
    int SelectCommand;
    int AvailableIndex=0;

    public LaunchUtilityAdapter(Context context, BaseUtility[] items) {
        super(context, R.layout.item_utility_setting);
        g_UtilityItems = items;
        UtilityMappingIndex = new int[items.length];

        for(byte i=0;i<items.length; i++)
        {
            if(items[i] != null) {
                // Maps list position to command. For example, an item with order 0 and command 3
                // makes position 0 show g_UtilityItems[3]. Lookups index the items array by
                // command, so each utility must sit at the index equal to its command, and each
                // order must be below items.length.
                UtilityMappingIndex[items[i].getListOrder()] = items[i].getUtilityCommand();
                // Counts non-null items only. Two items with the same order write the same slot,
                // yet both are counted.
                AvailableIndex ++;
            }
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return AvailableIndex;
    }

    @Override
    public BaseUtility getItem(int position) {
        BaseUtility utility=null;
        // Returns null when the position is past the mapping or the mapped slot is empty.
        if(UtilityMappingIndex!= null && position < UtilityMappingIndex.length) {
            SelectCommand = UtilityMappingIndex[position];
            utility = g_UtilityItems[SelectCommand];
        }
        return utility;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean retval = false;
        if(position >=0 && position <g_UtilityItems.length) {
            SelectCommand = UtilityMappingIndex[position];
            // The non-short-circuit & evaluates both getters; the row is enabled only if both are
            // true.
            retval = (g_UtilityItems[SelectCommand].getCanClick() & g_UtilityItems[SelectCommand].IsEnableStatus);
        }
        return retval;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        SelectCommand = UtilityMappingIndex[position];

        BaseUtility bu= g_UtilityItems[SelectCommand];

        if(bu != null) {
            // A new view is inflated for every row, so convertView is returned unchanged only when
            // the mapped slot is empty.
            itemView = inflater.inflate(bu.UtilityLayout, null);

            float alpha = bu.IsEnableStatus? 1.0f : 0.5f;
            itemView.setAlpha(alpha);

            TextView utilityname = (TextView) itemView.findViewById(R.id.utility_name);
            if (utilityname != null) {
                utilityname.setText(bu.UtilityName);
            }

            // Commands 19 and 20 show only their name
            if (bu.getUtilityCommand() != ROG_GAMING_CENTER_COMMAND.EMPTYUTILITY1 && bu.getUtilityCommand() != ROG_GAMING_CENTER_COMMAND.EMPTYUTILITY2) {
                ImageView icon = (ImageView) itemView.findViewById(R.id.utility_icon);

                if (bu.UtilityLayout == R.layout.item_utility_switch) {

                    if (bu.g_SwitchIsChecked)
                    {
                        if(icon != null) {
                            icon.setImageResource(bu.g_EnableIcon);
                        }
                        itemView.setBackgroundResource(R.mipmap.utility_bg3_on);
                    }
                    else
                    {
                        if (icon != null) {
                            icon.setImageResource(bu.UtilityIcon);
                        }
                        itemView.setBackgroundResource(R.mipmap.utility_bg3_off);
                    }

                    Switch utilityswitch = (Switch) itemView.findViewById(R.id.utility_switch);

                    if (utilityswitch != null) {
                        utilityswitch.setEnabled(bu.IsEnableStatus);
                        // The checked state is set before the listener is attached, so binding the
                        // row does not call CheckedChanged.
                        utilityswitch.setChecked(bu.g_SwitchIsChecked);
                        // The tag lets the listener find the utility for the switch that fired.
                        utilityswitch.setTag(bu);
                        utilityswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                Object obj = buttonView.getTag();
                                if (obj != null) {
                                    BaseUtility bu = (BaseUtility)obj;
                                    bu.CheckedChanged(isChecked);
                                    // Rebuilds the rows so the icon and background follow the new
                                    // switch state.
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else {
                    if (icon != null) {
                        icon.setImageResource(bu.UtilityIcon);
                    }
                    if(bu.g_IsHWAPPTile) {
                        itemView.setBackgroundResource(R.mipmap.utility_bg1);
                    }
                    else
                    {
                        itemView.setBackgroundResource(R.mipmap.utility_bg2);
                    }

                    TextView utilitystatus = (TextView) itemView.findViewById(R.id.utility_status);
                    if (utilitystatus != null) {
                        utilitystatus.setAlpha(alpha);
                        utilitystatus.setText(bu.UtilityStatus);
                    }
                }
            }
        }

        return itemView;
    }
}
