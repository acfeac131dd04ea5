/*
 * Shows discovered peers in a list, one inflated row per DeviceInformation, with the row's name
 * chosen by the entry's scan type.
 */
package com.teltario.roggamingcenter.wifihelper;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltario.roggamingcenter.R;

import java.util.List;

public class ROGGamingCenterAdapter extends ArrayAdapter<DeviceInformation>
{
    /**
     * This is the same list object given to ArrayAdapter, so clear() and items.add both act on one
     * backing list.
     */
    private List<DeviceInformation> items;
    private Context g_Context = null;
    LayoutInflater vi;

    /**
     * Replaces the contents with a copy of ModifyItems. Passing the backing list itself would
     * empty it before the copy, leaving the adapter empty.
     */
    public void addList(List<DeviceInformation> ModifyItems) {
        clear();
        for (int i = 0; i < ModifyItems.size(); i++)
            items.add(ModifyItems.get(i));
        notifyDataSetChanged();
    }

    public ROGGamingCenterAdapter(Context context, List<DeviceInformation> objects) {
        // The built-in layout is never used for rows, because getView always inflates item_peer
        // instead.
        super(context, android.R.layout.simple_list_item_2, objects);
        this.items = objects;
        g_Context = context;
        // 執行時期自己長view
        vi = (LayoutInflater) g_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearList() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled rows are reused; new rows are inflated without a parent.
        if (v == null) {
            v = vi.inflate(R.layout.item_peer, null);
        }
        DeviceInformation service = items.get(position);
        if (service != null) {
            TextView nameText = (TextView) v.findViewById(R.id.PeerName);

            if (nameText != null) {
                // Wi-Fi Direct entries take their name from the WifiP2pDevice, and the other two
                // known types use instanceName. An unknown type leaves a recycled row's old text
                // in place.
                if (service.DeviceType == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN) {
                    WifiP2pDevice device = (WifiP2pDevice) service.device;
                    nameText.setText(device.deviceName);
                } else if (service.DeviceType == ROGGamingCenterDiscovery.WIFI_SCAN) {
                    nameText.setText(service.instanceName);
                } else if (service.DeviceType == ROGGamingCenterDiscovery.BLUETOOTH_SCAN) {
                    nameText.setText(service.instanceName);
                }
            }
        }
        return v;
    }
}
