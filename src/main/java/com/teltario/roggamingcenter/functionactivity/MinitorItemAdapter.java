/*
 * Supplies a list with monitor rows chosen by a bitmask in which bit i enables items[i]. The
 * constructor and setSelectMask copy the mask into each item's IsEnable flag. getCount counts the
 * enabled items, stopping at six. getView walks the mask again to map a list position to the
 * position-th enabled item, then inflates that item's layout and fills its name, unit, value and
 * progress bar. The list is held by reference, so the IsEnable writes and any value changes made
 * elsewhere act on the caller's MonitorItem objects.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.R;

import java.util.List;

public class MinitorItemAdapter extends ArrayAdapter<MonitorItem> {
    private List<MonitorItem> items = null;
    private LayoutInflater inflater = null;
    /**
     * Selection mask that getView re-reads on every call; setSelectMask replaces it.
     */
    private int g_SelectMask = MonitorConfigurationFragment.DEFAULTENABLEMASK;
    /**
     * Scratch values that getView computes for the primary and secondary progress of the row it is
     * building.
     */
    int ProgressBarValue;
    int ProgressBar2Value;

    public MinitorItemAdapter(Context context, List<MonitorItem> objs, int SelectedMask) {
        super(context, R.layout.item_monitor);
        items = objs;
        g_SelectMask = SelectedMask;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int tmpMask = SelectedMask;
        // Bit i of the mask sets items[i]; for example, 0x01c7 (binary 1 1100 0111) enables items
        // 0, 1, 2, 6, 7 and 8.
        for (int i = 0; i < objs.size(); i++) {
            items.get(i).IsEnable = ((tmpMask & 1) == 1);
            tmpMask >>= 1;
        }
    }


    @Override
    public int getCount() {
        int selectedcount = 0;

        // At most 6 items are shown
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).IsEnable) {
                selectedcount++;
            }
            // The count stops at six, so the list never asks for more than six rows even when the
            // mask has more bits set.
            if (selectedcount == 6) {
                break;
            }
        }

        return selectedcount;
    }

    @Override
    public MonitorItem getItem(int position) {
        // Indexes the full list directly rather than the enabled-only order that getView uses; a
        // position past the end yields null.
        return ((position < items.size()) ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row reports itself as disabled, so rows cannot be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        // A disabled item is grayed out and disabled.
        return false;
    }

    /**
     * Updates the stored mask and every IsEnable flag; the caller must still call
     * notifyDataSetChanged to redraw, as MonitorFragment.ChangeSelectedItems does.
     */
    public void setSelectMask(int SelectedMask) {
        g_SelectMask = SelectedMask;

        int tmpMask = SelectedMask;
        for (int i = 0; i < items.size(); i++) {
            MonitorItem mi = items.get(i);
            mi.IsEnable = ((tmpMask & 1) == 1);
            tmpMask >>= 1;
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        MonitorItem mi = null;
        // With mask 0b101 and position 1: item 0 is enabled and counts as index 0, item 1 is
        // skipped, and item 2 matches index 1, so item 2 is shown.
        int tmpMask = g_SelectMask;
        int selectedIndex = 0;
        // Find the position-th enabled item
        for (int i = 0; i < items.size(); i++) {
            MonitorItem Item = items.get(i);
            Item.IsEnable = (((tmpMask & 1) == 1) ? true : false);
            if (Item.IsEnable) {
                if (selectedIndex == position) {
                    mi = items.get(i);
                    break;
                } else {
                    selectedIndex++;
                }
            }
            tmpMask >>= 1;
        }

        if (mi == null) {
            if (v == null) {
                v = inflater.inflate(mi.ItemProgressBarStyle, null);
            }
        } else {
            // A fresh view is inflated for each call instead of reusing v, because each item names
            // its own layout in ItemProgressBarStyle.
            v = inflater.inflate(mi.ItemProgressBarStyle, null);
            TextView tv = (TextView) v.findViewById(R.id.monitor_name);
            if (tv != null) {
                tv.setText(mi.ItemName);
            }

            tv = (TextView) v.findViewById(R.id.monitor_unit);
            if (tv != null) {
                tv.setText(mi.ItemUnit);
            }

            tv = (TextView) v.findViewById(R.id.monitor_value);
            if (tv != null) {
                // A current value of exactly 25500 is shown as the text MAX instead of a number.
                if (mi.ItemCurrentValue == 25500) {
                    tv.setText("MAX");
                } else {
                    tv.setText(HelperClass.FloatFormat(mi.ItemCurrentValue));
                }
            }

            ProgressBar bar = (ProgressBar) v.findViewById(R.id.monitor_progressbar);
            if (bar != null) {

                // A maximum of 25500 gives the bar a scale of 5500; any other maximum is used as
                // the scale directly.
                if (mi.ItemMaxValue == 25500) {
                    bar.setMax(5500);
                } else {
                    bar.setMax((int) mi.ItemMaxValue);
                }

                // At or above the scale, primary progress stops at 99% of the scale. Otherwise the
                // secondary progress runs 1% ahead of the primary to draw a thin band; for
                // example, with scale 100 and value 40, progress is 40 and secondary is 41.
                if (mi.ItemCurrentValue >= bar.getMax()) {
                    ProgressBarValue = (int) (bar.getMax() * 0.99);
                    ProgressBar2Value = (int) mi.ItemMaxValue;
                } else {
                    ProgressBarValue = (int) mi.ItemCurrentValue;
                    ProgressBar2Value = (int) (mi.ItemCurrentValue + (bar.getMax() * 0.01));
                }

                // Recolouring applies only to the default row layout. tv here is the value text,
                // the last view looked up. At scale 100, a value of 95 gives 0.95 > 0.9 and turns
                // the bar and text red when ItemIsChageColor is set.
                if (mi.ItemProgressBarStyle == R.layout.item_monitor) {
                    if ((mi.ItemCurrentValue / bar.getMax()) > 0.9 && mi.ItemIsChageColor) {
                        bar.setProgressDrawable(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.clip_red_progressbar, null));

                        if (tv != null) {
                            tv.setTextColor(Color.argb(255, 207, 10, 44));
                        }
                    } else {
                        bar.setProgressDrawable(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.clip_blue_progressbar, null));

                        if (tv != null) {
                            tv.setTextColor(Color.argb(222, 255, 255, 255));
                        }
                    }
                }

                bar.setProgress(ProgressBarValue);
                bar.setSecondaryProgress(ProgressBar2Value);
            }
        }

        return v;
    }
}
