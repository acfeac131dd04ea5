/*
 * Lists macro-key profiles that ROGMacroKeyProfileXmlHelper parses from a byte array, marking one
 * applied row and one focused row. The helper works as a cursor: SelectedElementIndex moves it to
 * a row before getProfileName or getProfileID is read, so the call that moved it last decides what
 * those getters return. g_SelectedPosition holds the helper's apply index and is assigned only in
 * the constructor. g_FocusPosition starts at the same index and then follows the last row fetched
 * by getItem.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.xmlhelper.ROGMacroKeyProfileXmlHelper;

public class MacroKeyListAdapter extends ArrayAdapter<MacroKeyItem> {
    NotifyUIEvent g_notifyuievent = null;
    Activity g_activity = null;
    LayoutInflater inflater = null;
    ROGMacroKeyProfileXmlHelper g_ROGMacroKeyProfileXmlHelper = null;
    int g_SelectedPosition = 0;
    int g_FocusPosition = 0;

    public MacroKeyListAdapter(Activity activity, byte[] bytearray, NotifyUIEvent notifyuievent) {
        super(activity.getBaseContext(), R.layout.item_utility_label);
        g_activity = activity;
        g_ROGMacroKeyProfileXmlHelper = new ROGMacroKeyProfileXmlHelper(bytearray);
        // When getIsInitialization reports false, the helper is dropped, so getCount returns 0 and
        // getView leaves rows unfilled.
        if (g_ROGMacroKeyProfileXmlHelper.getIsInitialization() == false) {
            g_ROGMacroKeyProfileXmlHelper = null;
        } else {
            // The applied mark and the first focus both start at the helper's apply index.
            g_FocusPosition = g_SelectedPosition = g_ROGMacroKeyProfileXmlHelper.getApplyIndex();
        }
        inflater = (LayoutInflater) g_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        g_notifyuievent = notifyuievent;
    }

    public int getSelectedPosition()
    {
        return g_SelectedPosition;
    }

    @Override
    public int getCount()
    {
        return (g_ROGMacroKeyProfileXmlHelper != null)?g_ROGMacroKeyProfileXmlHelper.Count():0;
    }

    /**
     * Besides building the item, this moves the focus to position and calls notifyDataSetChanged,
     * so the list redraws with the new highlight. With no helper, or with position at or past
     * Count, it returns null.
     */
    @Override
    public MacroKeyItem getItem(int position)
    {
        MacroKeyItem item = null;
        if (g_ROGMacroKeyProfileXmlHelper != null && position < g_ROGMacroKeyProfileXmlHelper.Count())
        {
            g_ROGMacroKeyProfileXmlHelper.SelectedElementIndex(position);
            g_FocusPosition = position;
            notifyDataSetChanged();
            item = new MacroKeyItem(g_ROGMacroKeyProfileXmlHelper.getProfileName(), g_ROGMacroKeyProfileXmlHelper.getProfileID());
        }
        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Rows inflate item_list_dialog rather than the layout passed to super, because this
            // override builds every row itself.
            vi = inflater.inflate(R.layout.item_list_dialog, null);
        }
        if (g_ROGMacroKeyProfileXmlHelper != null)
        {
            TextView utilityname = (TextView) vi.findViewById(R.id.item_utility_label);
            ImageView iv = (ImageView) vi.findViewById(R.id.SelectedIcon);
            if (iv != null) {
                if (position == g_SelectedPosition) {
                    iv.setImageResource(R.mipmap.apply_icon);
                } else {
                    iv.setImageResource(android.R.color.transparent);
                }
            }
            if (utilityname != null) {
                // Moves the shared cursor to this row before its name is read.
                g_ROGMacroKeyProfileXmlHelper.SelectedElementIndex(position);
                utilityname.setText(g_ROGMacroKeyProfileXmlHelper.getProfileName());
                utilityname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // Focus takes priority over the applied mark. For example, with focus 2 and
                // applied 0, row 2 gets the focus colours and background, and row 0 keeps the
                // apply icon with the second text colour.
                if (position == g_FocusPosition) {
                    utilityname.setTextColor(Color.parseColor("#FFCF0A2C"));
                    vi.setBackgroundResource(R.color.MacroKeyFocusColor);
                } else if (position == g_SelectedPosition) {
                    utilityname.setTextColor(Color.parseColor("#FFFFFFFF"));
                    vi.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    utilityname.setTextColor(Color.parseColor("#DEFFFFFF"));
                    vi.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        return vi;
    }
}
