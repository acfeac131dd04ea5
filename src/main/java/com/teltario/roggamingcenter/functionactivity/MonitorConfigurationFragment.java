/*
 * Dialog with twelve checkboxes, one per bit of the monitor mask: resid order maps box i to bit i,
 * with CPU readings at bits 0–5 and GPU readings at bits 6–11. onCreateView takes the starting
 * mask from the "ROGGamingCenterConf" preferences and ticks at most six boxes. It hides fan boxes
 * flagged by setFanSpeedOption, which must therefore be called before the view is created. Each
 * checkbox click updates g_SelectedMask and g_count together, and AdjustCheckBoxStatus holds the
 * six-item limit. OK commits the mask to preferences and then notifies the listener; Cancel only
 * dismisses.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;


/**
 * Dialog that lets the user choose up to six monitor items.
 * Use the {@link MonitorConfigurationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonitorConfigurationFragment extends DialogFragment  implements View.OnClickListener {
    /**
     * Key used both for the newInstance argument and for the stored mask in SharedPreferences.
     */
    public static final String DataField = "MonitorConfiguration";
    /**
     * Sets bits 0, 1, 2, 6, 7 and 8, which in resid order are the three CPU and three GPU
     * frequency, memory and temperature boxes.
     */
    public static final int DEFAULTENABLEMASK = 0x01c7;
    /**
     * Parallel to resid: g_CheckBoxList[i] is the box for bit i.
     */
    AppCompatCheckBox[] g_CheckBoxList = new AppCompatCheckBox[12];
    int g_SelectedMask;
    NotifyUIEvent g_NotifyUIEvent = null;
    /**
     * Number of ticked boxes; it must stay in step with the ticked boxes for the six-item limit to
     * work.
     */
    int g_count=0;
    boolean g_NoCPUFanSpeed=false;
    boolean g_NoGPUFanSpeed=false;


    /**
     * The listener receives MONITOR_CONFIGURATION_OK with the new mask when OK is pressed.
     */
    public void setNotifyUIEvent(NotifyUIEvent notifyuievent) {
        g_NotifyUIEvent = notifyuievent;
    }

    public MonitorConfigurationFragment() {
        // Required empty public constructor
    }

    public static MonitorConfigurationFragment newInstance(int SelectedMask) {
        MonitorConfigurationFragment fragment = new MonitorConfigurationFragment();
        Bundle args = new Bundle();
        args.putInt(DataField, SelectedMask);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read only in onCreateView, so it has no effect once the view exists.
     */
    public void setFanSpeedOption(boolean NoCPUFanSpeed,boolean NoGPUFanSpeed){
        g_NoCPUFanSpeed = NoCPUFanSpeed;
        g_NoGPUFanSpeed = NoGPUFanSpeed;

    }


    /**
     * Index i here is bit i of the mask, and the order must match MonitorArrayList for the list
     * adapter to show the chosen items.
     */
    static int[] resid = {
            R.id.monitor_configure_cpufreq,
            R.id.monitor_configure_cpufmem,
            R.id.monitor_configure_cputmp,
            R.id.monitor_configure_cpuvoltage,
            R.id.monitor_configure_cpuusage,
            R.id.monitor_configure_cpufan,
            R.id.monitor_configure_gpufreq,
            R.id.monitor_configure_gpumem,
            R.id.monitor_configure_gputmp,
            R.id.monitor_configure_gpuvoltage,
            R.id.monitor_configure_gpuusage,
            R.id.monitor_configure_gpufan
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monitor_configure, container);
        // Same preference file, key and default as MonitorFragment, so the dialog opens on the
        // mask the list is currently showing.
        g_SelectedMask = getActivity().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE).getInt(MonitorConfigurationFragment.DataField,DEFAULTENABLEMASK);

        int tmpMask = g_SelectedMask;
        for (int i = 0; i < g_CheckBoxList.length; i++) {
            g_CheckBoxList[i] = (AppCompatCheckBox) view.findViewById(resid[i]);
            g_CheckBoxList[i].setOnClickListener(this);

            // Only the first six set bits get ticked. For a mask with bits 0–7 set, boxes 0–5 are
            // ticked and 6–7 are not, but g_SelectedMask still keeps bits 6 and 7.
            if(g_count < 6){
                if ((tmpMask & 1) == 1) {
                    g_CheckBoxList[i].setChecked(true);
                    g_count++;
                }
            }
            tmpMask = tmpMask >> 1;
        }

        // When the CPU fan reading is unavailable, its box is hidden and its bit and count are
        // dropped, so OK cannot save it as selected.
        if ( g_NoCPUFanSpeed ){
            g_CheckBoxList[5].setVisibility(View.INVISIBLE);
            if (g_CheckBoxList[5].isChecked()) {
                g_CheckBoxList[5].setChecked(false);
                g_SelectedMask &= ~(1 << 5);
                g_count--;
            }
        }

        if ( g_NoGPUFanSpeed ){
            g_CheckBoxList[11].setVisibility(View.INVISIBLE);
            if (g_CheckBoxList[11].isChecked()) {
                g_CheckBoxList[11].setChecked(false);
                g_SelectedMask &= ~(1 << 11);
                g_count--;
            }
        }

        // Runs after the fan adjustments so the limit is based on the final count.
        AdjustCheckBoxStatus();

        Button cancle = (Button)view.findViewById(R.id.monitor_configure_cancel);
        if ( cancle != null){
            cancle.setOnClickListener(this);
        }


        Button ok = (Button)view.findViewById(R.id.monitor_configure_ok);
        if ( ok != null){
            ok.setOnClickListener(this);
        }

        // Removes the dialog title before the view is returned and the window is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, once the dialog window exists: background
        // dimming is set to 0.65 and the size to 90% of the screen (a 1080-pixel-wide screen gives
        // 972).
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.65f;

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.width = (int)(dm.widthPixels*0.9);
        params.height = (int)(dm.heightPixels*0.9);


        window.setBackgroundDrawableResource(R.drawable.custombackground);
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch( v.getId()){
            case R.id.monitor_configure_cancel:
                dismiss();
                break;

            case R.id.monitor_configure_ok:
                // commit writes synchronously, so the preference already holds the new mask when
                // the listener is notified below.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        editor.putInt(DataField, g_SelectedMask);
                        editor.commit();
                    }
                }

                if (g_NotifyUIEvent != null) {
                    g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.MONITOR_CONFIGURATION_OK, g_SelectedMask);
                }

                dismiss();
                break;

            default:
                // Any other click must come from a checkbox; its index in resid gives the bit to
                // change.
                for (int i = 0; i < resid.length; i++) {
                    if (resid[i] == v.getId()) {
                        CheckBox cb = (CheckBox) v;

                        int mask = 1 << i;
                        if (cb.isChecked()) {
                            g_SelectedMask |= mask;
                            g_count++;
                        } else {
                            // XOR with all ones inverts the mask; for i = 5, 0x20 becomes
                            // 0xFFFFFFDF, which clears only bit 5.
                            mask = mask ^ 0xffffffff;
                            g_SelectedMask &= mask;
                            g_count--;
                        }

                        AdjustCheckBoxStatus();

                        break;
                    }
                }
                break;
        }
    }

    /**
     * At six ticked boxes, every unticked box is disabled so a seventh cannot be chosen; below
     * six, every box is enabled again, including hidden fan boxes, which stay invisible.
     */
    public void AdjustCheckBoxStatus(){
        // Once six items are checked, only the checked ones stay enabled
        if ( g_count >= 6 ){
            for (int i = 0; i < g_CheckBoxList.length; i++) {

                g_CheckBoxList[i].setEnabled(g_CheckBoxList[i].isChecked());

            }

        }else{
            for (int i = 0; i < g_CheckBoxList.length; i++) {

                g_CheckBoxList[i].setEnabled(true);

            }
        }
    }
}
