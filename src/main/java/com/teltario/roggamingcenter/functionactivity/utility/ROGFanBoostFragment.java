/*
 * Shows a dialog with a system fan seek bar and, when a docking value is supplied, a second
 * docking fan seek bar, each labelled Auto, Max or a percentage. The starting values come from the
 * newInstance arguments, and each bar move overwrites them, so the two int fields track what the
 * bars show. OK passes both values to the registered NotifyUIEvent with event code 12 and
 * dismisses. Every close, by OK or Cancel, then sends code 12 with a null argument from
 * onDestroyView.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

public class ROGFanBoostFragment extends DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String    SYSTEMFANVALUEField = "SystemFanValue";
    public static final String    DOCKINGFANVALUEField = "DockingFanValue";

    NotifyUIEvent g_NotifyUIEvent = null;

    int g_DefaultSystem;
    int g_DefaultDocking;

    int g_ContentType = 0;

    SeekBar dockingsb;

    TextView SystemValue;
    TextView DockingValue;

    RelativeLayout DockingFanPanel;
    TextView DockingTitile;

    int Height;

    /**
     * Kept so setDockingFanStatus can be called before the view exists; onCreateView applies it
     * once the docking controls are found.
     */
    boolean IsEanbleDockingFanPanel;

    public void setNotifyUIEvent(NotifyUIEvent notifyuievent)
    {
        g_NotifyUIEvent = notifyuievent;
    }

    public ROGFanBoostFragment() {

    }

    /**
     * Build the fragment here rather than with the bare constructor, because onCreateView reads
     * getArguments without a null check. Pass Integer.MIN_VALUE as DefaultDocking to hide the
     * docking controls.
     */
    public static ROGFanBoostFragment newInstance(int DefaultSystem,int DefaultDocking) {
        ROGFanBoostFragment frag = new ROGFanBoostFragment();
        Bundle args = new Bundle();
        args.putInt(SYSTEMFANVALUEField, DefaultSystem);
        args.putInt(DOCKINGFANVALUEField, DefaultDocking);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Values set here are replaced in onCreateView by the Bundle arguments, so they only last
     * until the view is created.
     */
    public void SetDefaultValue(int system,int docking)
    {
        g_DefaultSystem = system;
        g_DefaultDocking = docking;
    }

    public void SetContentType(int type)
    {
        g_ContentType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle DialogParam = getArguments();

        g_DefaultSystem = DialogParam.getInt(SYSTEMFANVALUEField);
        g_DefaultDocking = DialogParam.getInt(DOCKINGFANVALUEField);

        View view;
        view = inflater.inflate(R.layout.dialog_utility_seekbar, container);

        SystemValue = (TextView) view.findViewById(R.id.systemfanvalue);
        SeekBar systemsb = (SeekBar) view.findViewById(R.id.systemfan);

        // The listener is attached only after the initial progress is set, so this setProgress
        // does not reach onProgressChanged, and the label is written by hand instead.
        systemsb.setProgress(g_DefaultSystem);
        SystemValue.setText(ChangeValue(g_DefaultSystem));

        systemsb.setOnSeekBarChangeListener(this);

        // Integer.MIN_VALUE means there is no docking fan to show
        if( g_DefaultDocking != Integer.MIN_VALUE )
        {
            DockingTitile = (TextView) view.findViewById(R.id.dockingfantitle);
            DockingValue = (TextView) view.findViewById(R.id.dockingfanvalue);
            DockingFanPanel = (RelativeLayout) view.findViewById(R.id.dockingfanpanel);
            DockingFanPanel.setVisibility(View.VISIBLE);
            dockingsb = (SeekBar) view.findViewById(R.id.dockingfan);
            dockingsb.setVisibility(View.VISIBLE);
            dockingsb.setProgress(g_DefaultDocking);
            DockingValue.setText(ChangeValue(g_DefaultDocking));
            dockingsb.setOnSeekBarChangeListener(this);
            setDockingFanStatus(IsEanbleDockingFanPanel);
        }

        Button cancle = (Button) view.findViewById(R.id.rog_dialog_cancel);

        if (cancle != null)
        {
            cancle.setOnClickListener(this);
        }

        Button ok = (Button) view.findViewById(R.id.rog_dialog_ok);

        if (ok != null)
        {
            ok.setOnClickListener(this);
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    public void setHeight(int DialogHeight){

        Height = DialogHeight;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams windowparams = window.getAttributes();

        windowparams.dimAmount = 0.65f;

        DisplayMetrics dm = new DisplayMetrics();

        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        windowparams.width = (int) (dm.widthPixels * 0.8);
        // Height from setHeight is added to a fixed 90dp base, and it stays 0 if setHeight is
        // never called before show. Width is 80% of the screen, for example 864 px on a 1080 px
        // wide display.
        int DialogHeight = (int) getActivity().getResources().getDimension(R.dimen.space_90dp) + Height;

        windowparams.height = DialogHeight;

        window.setBackgroundDrawableResource(R.drawable.custombackground);

        window.setAttributes(windowparams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id)
        {
            case R.id.rog_dialog_cancel:
            {
                dismiss();
            }
            break;
            case R.id.rog_dialog_ok:
            {
                if(g_NotifyUIEvent != null)
                {
                    // Sends the current bar values, which onProgressChanged keeps up to date, not
                    // the values the dialog opened with.
                    g_NotifyUIEvent.NotifyStatusChange(12, new int[] {g_DefaultSystem,g_DefaultDocking});
                }

                dismiss();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Runs on every close, so after OK the listener first gets the value array and then this
        // null, and after Cancel it gets only the null.
        if (g_NotifyUIEvent != null)
        {
            g_NotifyUIEvent.NotifyStatusChange(12, null);
        }

        super.onDestroyView();
    }

    /**
     * Maps 0 to Auto, 100 to Max and anything else to a percent string, for example 45 gives 45%.
     */
    String ChangeValue(int value)
    {
        String StringValue;

        if( 0 == value )
        {
            StringValue = "Auto";
        }
        else
        if( 100 == value )
        {
            StringValue = "Max";
        }
        else
        {
            StringValue = value+"%";
        }

        return StringValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Both bars share this listener, so the view id picks which field and label to update.
        // fromUser is not checked, so programmatic changes after setup count too.
        if(seekBar.getId() == R.id.systemfan)
        {
            g_DefaultSystem = progress;
            SystemValue.setText(ChangeValue(progress));
        }
        else
        if(seekBar.getId() == R.id.dockingfan)
        {
            g_DefaultDocking = progress;
            DockingValue.setText(ChangeValue(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setDockingFanStatus(boolean IsEanble)
    {
        IsEanbleDockingFanPanel = IsEanble;

        // DockingFanPanel is only set when the docking controls were set up in onCreateView, so
        // this guard also covers DockingTitile and dockingsb. A disabled panel is dimmed to 0.8
        // alpha and its bar stops taking input.
        if( DockingFanPanel != null )
        {
            float alpha = 0.8f;

            if( IsEanble )
            {
                alpha = 1.0f;
            }

            DockingTitile.setAlpha(alpha);

            dockingsb.setEnabled(IsEanble);

            DockingValue.setAlpha(alpha);
        }
    }
}
