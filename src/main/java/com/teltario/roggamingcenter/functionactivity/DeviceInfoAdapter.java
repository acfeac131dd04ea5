/*
 * Shows a caller-supplied list of DeviceInfo rows in a list view, inflating device_item for each
 * row and filling in its icon and text. The list is kept by reference, so rows the caller adds or
 * changes appear once the view redraws. Every row is disabled, so the list is for display only.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.roggamingcenter.R;

import java.util.ArrayList;

public class DeviceInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    ArrayList<DeviceInfo> g_DeviceInfo  = null;

    public DeviceInfoAdapter(Context context, ArrayList<DeviceInfo> DeviceInfo) {
        this.g_DeviceInfo = DeviceInfo;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return g_DeviceInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end yields null instead of throwing.
        return g_DeviceInfo.size() > position ? g_DeviceInfo.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes rows ignore taps and selection.
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when one is given and inflates a new one only otherwise.
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.device_item, null);

        if (vi != null && g_DeviceInfo.size() > position) {

            ImageView   icon = (ImageView) vi.findViewById(R.id.DeviceIcon);
            // An icon id of 0 skips setImageResource, so a recycled view keeps whatever image it
            // showed before.
            if (icon != null && g_DeviceInfo.get(position).DeviceIcon != 0)
            {
                icon.setImageResource(g_DeviceInfo.get(position).DeviceIcon);

            }

            TextView info =  (TextView) vi.findViewById(R.id.DeviceInfo);
            if (info != null )
            {
                info.setText(g_DeviceInfo.get(position).DeviceInfo);
            }
        }

      return vi;
    }
}
