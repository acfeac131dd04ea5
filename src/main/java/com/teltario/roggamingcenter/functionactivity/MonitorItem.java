/*
 * Holds one monitored reading: its label, unit, current and maximum values, the row layout to
 * inflate and whether the row may turn red near its maximum. MinitorItemAdapter sets IsEnable from
 * the selection mask.
 */
package com.teltario.roggamingcenter.functionactivity;

public class MonitorItem {
    String ItemName;
    String ItemUnit;
    float ItemCurrentValue;
    float ItemMaxValue;
    int ItemProgressBarStyle;
    boolean IsEnable=false;
    boolean ItemIsChageColor=true;

    public MonitorItem(String item_name, String item_unit, float item_maximum_value, float item_current_value,int item_progressbar_style,boolean item_IsChangeColor) {
        ItemName = item_name;
        ItemUnit = item_unit;
        ItemMaxValue = item_maximum_value;
        ItemCurrentValue = item_current_value;
        ItemProgressBarStyle = item_progressbar_style;
        ItemIsChageColor = item_IsChangeColor;
    }

}
