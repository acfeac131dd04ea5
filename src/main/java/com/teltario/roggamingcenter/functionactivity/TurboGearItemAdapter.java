/*
 * Renders the turbo gear mode rows and keeps their checked and enabled flags in the shared
 * TurboGearItem list. TurboGearStatus decodes the AC, docking and double power bytes from a full
 * status word and checks the row whose ModeIndex matches the low byte. It then calls
 * ChangeTurboGearStatus, which enables a leading run of rows according to those flags and
 * refreshes the list. isEnabled reports each row's flag, and getView dims disabled rows.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

import java.util.ArrayList;

public class TurboGearItemAdapter extends BaseAdapter
{
    /**
     * Static, so each new adapter replaces the inflater and callback used by every instance.
     */
    private static LayoutInflater inflater = null;
    ArrayList<TurboGearItem> g_TurboGearItem;
    private static NotifyUIEvent g_NotifyUIEvent = null;
    static int[][] states = new int[][] {
            new int[] { -android.R.attr.state_checked }, // unchecked
            new int[] {  android.R.attr.state_checked }  // checked
    };

    static int[] colors = new int[] {
            0xDEFFFFFF,
            0xFFFF4081,
    };
    /**
     * Docking (bits 16 to 23), double power (bits 8 to 15) and AC mode (bits 24 to 31) from the
     * last full status word; a bare mode index leaves them unchanged.
     */
    int g_DockingStatus = 0;
    int g_DoublePowerStatus = 0;
    int g_IsACMode = 0;

    public TurboGearItemAdapter(Context context, ArrayList<TurboGearItem> TurboGearItem, NotifyUIEvent notifyuievent) {
        g_TurboGearItem = TurboGearItem;
        g_NotifyUIEvent = notifyuievent;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Enables the first EnableItems rows and disables the rest; for example, 2 on a four-row list
     * enables rows 0 and 1 only.
     */
    private void OverClolckStatus(int EnableItems) {
        for (int i = 0; i < EnableItems; i++) {
            g_TurboGearItem.get(i).ModeEnable = true;
        }

        for (int i = EnableItems; i < g_TurboGearItem.size(); i++) {
            g_TurboGearItem.get(i).ModeEnable = false;
        }
    }

    public void TurboGearStatus(int Status) {
        // Values up to 0xff are bare mode indexes and carry no flags.
        if (Status > 0xff) {
            g_IsACMode = (Status & 0xff000000) >> 24;
            g_DockingStatus = (Status & 0x00ff0000) >> 16;
            g_DoublePowerStatus = (Status & 0x0000ff00) >> 8;
        }
        SelectedTurboGear(Status & 0xff);
        ChangeTurboGearStatus(Status & 0xff);
    }
    public void DisableControl()
    {
        // Called after Apply; the rows stay disabled until ChangeTurboGearStatus enables some of
        // them again.
        for (int i = 0; i < g_TurboGearItem.size(); i++) {
            g_TurboGearItem.get(i).ModeEnable = false;
        }
        notifyDataSetChanged();
    }
    public void ChangeTurboGearStatus(int TurboGearMode) {
        if (g_TurboGearItem != null) {
            // AC mode 2 enables two rows, or all rows when double power is 3, or when docking is 2
            // and double power is 0. For example, 0x02020001 enables all rows and 0x02000001 only
            // two. AC mode 1, or AC mode 3 with mode 1, enables just the first row; any other case
            // keeps the current flags.
            if (g_IsACMode == 2) {
                int EnableItems = 2;
                if (g_DoublePowerStatus == 3)
                    EnableItems = g_TurboGearItem.size();
                else if (g_DockingStatus == 2 && g_DoublePowerStatus == 0)
                    EnableItems = g_TurboGearItem.size();
                OverClolckStatus(EnableItems);
            } else if (g_IsACMode == 1)
                OverClolckStatus(1);
            else if (g_IsACMode == 3 && TurboGearMode == 1)
                OverClolckStatus(1);

            notifyDataSetChanged();
        }
    }

    public void SelectedTurboGear(int SelectTurboGear) {
        if (g_TurboGearItem != null) {
            if (SelectTurboGear < g_TurboGearItem.size()) {
            }
        }
        // Matches by ModeIndex, not by position, and unchecks every other row. It does not refresh
        // the list; ChangeTurboGearStatus does that right after it inside TurboGearStatus.
        for (int i = 0; i < g_TurboGearItem.size(); i++) {
            TurboGearItem TGI = g_TurboGearItem.get(i);
            TGI.ModeStatus = SelectTurboGear == TGI.ModeIndex ? true : false;
        }
    }

    @Override
    public int getCount() {
        return g_TurboGearItem.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < g_TurboGearItem.size())
            return g_TurboGearItem.get(position);
        else
            return null;
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView uses this to decide which rows accept clicks.
        return g_TurboGearItem.get(position).ModeEnable;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row's ModeIndex as its id, or 0 past the end of the list.
        if (position < g_TurboGearItem.size())
            return g_TurboGearItem.get(position).ModeIndex;
        else
            return 0;
    }

    public void setChecked(int position, boolean IsChecked) {
        if (position < g_TurboGearItem.size())
            g_TurboGearItem.get(position).ModeStatus = IsChecked;
    }

    public boolean getChecked(int position) {
        if (position < g_TurboGearItem.size())
            return g_TurboGearItem.get(position).ModeStatus;
        else
            return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses the recycled row when one is given, so every field below is set again for each
        // position.
        if (vi == null)
            vi = inflater.inflate(R.layout.item_turbogear, null);
        if (vi != null) {
            if (position < g_TurboGearItem.size()) {
                TextView text = (TextView) vi.findViewById(R.id.mode_name);
                if (text != null) {
                    text.setText(g_TurboGearItem.get(position).ModeName);
                    if (g_TurboGearItem.get(position).ModeEnable) {
                        text.setAlpha(1.0f);
                    } else {
                        text.setAlpha(0.5f);
                    }
                }
                boolean IsChecked = g_TurboGearItem.get(position).ModeStatus;

                AppCompatRadioButton checkBox = (AppCompatRadioButton) vi.findViewById(R.id.mode_status);

                if (checkBox != null) {
                    checkBox.setChecked(IsChecked);
                    checkBox.setEnabled(g_TurboGearItem.get(position).ModeEnable);
                    if (g_TurboGearItem.get(position).ModeEnable) {
                        checkBox.setAlpha(1.0f);
                    }
                    else {
                        checkBox.setAlpha(0.3f);
                    }
                }

                ImageView view = (ImageView) vi.findViewById(R.id.mode_icon);
                // A zero icon id leaves the image view untouched. Disabled rows always show the
                // normal icon at alpha 100 of 255, and the checked icon appears only on a row that
                // is both enabled and checked.
                if (view != null && g_TurboGearItem.get(position).ModeIcon != 0) {
                    if (g_TurboGearItem.get(position).ModeEnable) {
                        if (IsChecked)
                            view.setImageResource(g_TurboGearItem.get(position).ModeIconChecked);
                        else
                            view.setImageResource(g_TurboGearItem.get(position).ModeIcon);
                        view.setImageAlpha(255);
                    } else {
                        view.setImageResource(g_TurboGearItem.get(position).ModeIcon);
                        view.setImageAlpha(100);
                    }
                }
            }
        }
        return vi;
    }
}
