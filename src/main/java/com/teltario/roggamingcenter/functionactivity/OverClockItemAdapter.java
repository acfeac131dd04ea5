/*
 * Fills a list with one overclock row per OverClockItem. Each getView inflates a new row, gives
 * the item references to that row's value text and SeekBar, scales the bar to the item's range and
 * registers the item as the bar's listener. Later slider moves then flow straight to the item
 * without going back through the adapter.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.R;

import java.util.ArrayList;

public class OverClockItemAdapter extends BaseAdapter {
        /**
         * Static, so it is shared by every adapter instance and replaced by each constructor call.
         */
        private static LayoutInflater inflater = null;
        ArrayList<OverClockItem> g_OverClockItem;
        Context g_context;

        public OverClockItemAdapter(Context context , ArrayList<OverClockItem> OverClockItem) {
            g_OverClockItem = OverClockItem;
            g_context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
            return ( g_OverClockItem != null) ? g_OverClockItem.size() :0;
        }

        /**
         * Every row reports itself as disabled, so the row cannot be clicked or selected.
         */
        @Override
        public boolean isEnabled(int position) {
            // A disabled item is grayed out and disabled.
            return false;
        }

        @Override
        public OverClockItem getItem(int position) {
            return (( g_OverClockItem != null)&&position < g_OverClockItem.size() ) ? g_OverClockItem.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored and a new row is inflated each time, so each item ends up
                // pointing at the views of the last row built for it.
                View vi = inflater.inflate(R.layout.item_overclock, null);

            if ( vi != null) {
                if (position < g_OverClockItem.size()) {
                    OverClockItem oci = g_OverClockItem.get(position);

                    oci.g_TextView = (TextView) vi.findViewById(R.id.overclock_value);
                    if (oci.g_TextView != null) {
                        oci.g_TextView.setText( String.valueOf(oci.getItemCurrentValue()));
                    }

                    oci.g_SeekBar = (SeekBar) vi.findViewById(R.id.overclock_seekbar);
                    if (oci.g_SeekBar != null) {
                        // The bar covers the range from zero and starts at the stored offset; for
                        // minimum 800 and maximum 1500, max is 700.
                        oci.g_SeekBar.setMax((int) (oci.ItemMaxValue - oci.ItemMinValue));
                        oci.g_SeekBar.setProgress((int) oci.ItemCurrentValue);
                        // The item itself handles slider changes and updates its own value text.
                        oci.g_SeekBar.setOnSeekBarChangeListener(oci);
                    }

                    TextView text = (TextView) vi.findViewById(R.id.overclock_name);
                    if (text != null) {
                        text.setText(oci.ItemName);
                    }

                }
            }

            return vi;
        }
  }
