/*
 * An ArrayAdapter for Wi-Fi Direct peers that keeps the list it is given. addList and clearList
 * change that list in place and then refresh the views, and getView shows each peer's deviceName
 * in an item_peer row.
 */
package com.teltario.roggamingcenter.connectactivity;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltario.roggamingcenter.R;

import java.util.Collection;
import java.util.List;

public class WiFiDirectDeviceList extends ArrayAdapter<WifiP2pDevice> {
	private List<WifiP2pDevice> items;
	private Context g_Context;
	LayoutInflater vi;
	
	public WiFiDirectDeviceList(Context context, List<WifiP2pDevice> items) {
		super(context, android.R.layout.simple_list_item_2, items);
		// The same list object is given to ArrayAdapter and kept here, so changes made through
		// items are what the adapter shows.
		this.items = items;
		this.g_Context = context;
		vi = (LayoutInflater) g_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addList(Collection<WifiP2pDevice> ModifyItems) {
		// Replaces rather than appends: after clear, only the entries of ModifyItems remain.
		items.clear();
		items.addAll(ModifyItems);
		this.notifyDataSetChanged();
	}

	public void clearList() {
		items.clear();
		this.notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row is inflated only when no recycled view is passed in; a recycled row is filled
		// again.
		if (v == null) {
				v = vi.inflate(R.layout.item_peer, null);
		}
		
		// With an empty list the row is returned with its text left unchanged.
		if (items.size() > 0) {
			TextView PeerName = (TextView) v
					.findViewById(R.id.PeerName);
			if (PeerName != null) {
				PeerName.setText(items.get(position)
						.deviceName);
			}
		}
		return v;
	}
}
