/*
 * Adjustable setting tied to a SeekBar driven from zero: ItemCurrentValue holds the offset from
 * ItemMinValue, and getItemCurrentValue adds the minimum back. The adapter stores the row's
 * TextView and SeekBar here and registers the item as the bar's listener, so user drags update the
 * offset and the shown value.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.widget.SeekBar;
import android.widget.TextView;

public class OverClockItem implements SeekBar.OnSeekBarChangeListener {
    String ItemName;
    String ItemUnit;
    float ItemMaxValue;
    float ItemCurrentValue;
    float ItemMinValue;
    float ItemRang;


    public OverClockItem(String item_name, String item_unit,float item_maximum_value,float item_current_value,float item_minimum_value ){
        ItemName = item_name;
        ItemUnit = item_unit;
        ItemMaxValue = item_maximum_value;
        // With minimum 800, current 1000 and maximum 1500, the stored offset is 200 and ItemRang
        // is 700.
        ItemCurrentValue = item_current_value - item_minimum_value;
        ItemMinValue = item_minimum_value;
        ItemRang = ItemMaxValue - ItemMinValue;
    }

    public int getItemCurrentValue(){
        return  (int)(ItemCurrentValue + ItemMinValue);
    }

    TextView g_TextView;
    SeekBar g_SeekBar;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so the adapter's own setProgress call does not change the
        // value.
        if ( fromUser ) {
            if ( g_TextView != null){
                ItemCurrentValue = progress;
                g_TextView.setText(String.valueOf(getItemCurrentValue()));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
