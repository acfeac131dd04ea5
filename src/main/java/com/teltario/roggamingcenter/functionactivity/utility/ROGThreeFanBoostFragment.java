/*
 * Shows a dialog for picking a fan mode (tags 0, 1 and 2) and setting a system fan offset and,
 * when supported, a docking fan offset with seek bars, backed by a ROGOverboostFanStatusXmlHelper
 * parsed from a status byte array. onCreateView builds the controls disabled, and setStatus later
 * loads the helper, enables the controls through Enable and puts that mode's stored offsets in the
 * sliders. Choosing a radio button reloads the offsets for the new mode, while dragging a slider
 * only updates the in-memory values and labels. OK writes the sliders back into the helper under
 * the current mode and reports event 12 with the mode and both offsets, and every view teardown
 * reports event 12 with null.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.xmlhelper.ROGOverboostFanStatusXmlHelper;

public class ROGThreeFanBoostFragment extends DialogFragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    /**
     * Receives event 12 from OK and from onDestroyView; while it is null nothing is reported.
     */
    NotifyUIEvent g_NotifyUIEvent=null;
    /**
     * Holds a fan mode, as the radio buttons' tags, the caller and OK do. FanModeToIndex gives the
     * radio index.
     */
    int g_DefaultSelected=1;
    /**
     * Offsets currently shown for the selected mode; slider moves and ChangeDisplayFanOffset both
     * overwrite them, and OK sends them.
     */
    int g_DefaultSystem;
    int g_DefaultDocking;
    /**
     * Read only in onCreateView, so setSupportDocking must run before the view is created for the
     * docking controls to be found and shown.
     */
    boolean g_SupportDocking=false;

    SeekBar systemsb,dockingsb;
    RadioGroup rg;
    TextView DockingValue,SystemValue,DockingTitile,SystemTitle;
    RelativeLayout SystemFanPanel,DockingFanPanel;
    ROGOverboostFanStatusXmlHelper g_ROGOverboostFanStatusXmlHelper=null;
    int FanMode=0;
    /**
     * The radio index of each fan mode: mode 0 is index 1, 1 is 2 and 2 is 0.
     */
    int []FanModeToIndex={1,2,0};
    /**
     * Read in onCreateView to label the auto button Balanced when true and Auto otherwise, so it
     * must be set before the view is created.
     */
    public boolean ATKIsUWP=false;
    /**
     * Last requested enabled state of each panel, stored even while the views don't exist yet;
     * Enable reapplies the docking one.
     */
    boolean IsEanbleDockingFanPanel,IsEanbleSystemFanPanel;



    public void setNotifyUIEvent(NotifyUIEvent NotifyEvent)
    {
        g_NotifyUIEvent=NotifyEvent;
    }

    public static ROGThreeFanBoostFragment newInstance() {
        return new ROGThreeFanBoostFragment();
    }
    public void SetDefaultSelected(int SelectedItem)
    {
        g_DefaultSelected=SelectedItem;
    }
    public void setSupportDocking()
    {
        g_SupportDocking=true;
    }
    /**
     * A null array changes nothing. Otherwise a fan mode outside 0 to 2 in the parsed status keeps
     * the earlier g_DefaultSelected; e.g. mode 2 checks radio index 0 and loads the silent
     * offsets.
     */
    public void setStatus(byte [] Status)
    {
        if(Status!=null)
        {
            g_ROGOverboostFanStatusXmlHelper=new ROGOverboostFanStatusXmlHelper(Status);
            int FanMode= g_ROGOverboostFanStatusXmlHelper.getFanMode();
            if(FanMode>=0&&FanMode<=2)
                g_DefaultSelected=FanMode;
            // Enable comes after the mode is taken so it checks the right radio button;
            // ChangeDisplayFanOffset then fills the sliders.
            Enable();
            ChangeDisplayFanOffset(g_DefaultSelected);
        }

    }

    /**
     * Moves the dialog out of its initial disabled state: it checks the current mode's button,
     * makes every radio button opaque and enabled, and enables the system slider and OK. The
     * docking panel gets its last stored state rather than being forced on, so after onCreateView
     * it stays disabled unless setDockingFanStatus(true) is called.
     */
    void Enable()
    {
        if (rg != null && g_DefaultSelected < rg.getChildCount())
        {
            rg.check(rg.getChildAt(FanModeToIndex[g_DefaultSelected]).getId());
            for (int x = 0; x < rg.getChildCount(); x++)
            {
                // The cast requires every child of the radio group to be an AppCompatRadioButton.
                AppCompatRadioButton rb = (AppCompatRadioButton)rg.getChildAt(x);
                if (rb != null)
                {
                    rb.setAlpha(1.0f);
                    rb.setEnabled(true);
                }
            }
        }
        setDockingFanStatus(IsEanbleDockingFanPanel);
        setSystemFanStatus(true);
        if (ok != null)
        {
            ok.setEnabled(true);
            ok.setAlpha(1.0f);
        }
    }

    /**
     * Copies the slider positions into g_DefaultSystem and g_DefaultDocking, then stores them in
     * the helper under the current mode: 0 as auto, 1 as overboost and 2 as silent. Without a
     * helper only the fields change, and OK still sends them. A missing docking slider leaves
     * g_DefaultDocking at the value last loaded.
     */
    void SetDisplayFanOffset()
    {
        if(systemsb!=null)
            g_DefaultSystem=    systemsb.getProgress();
        if(dockingsb!=null)
            g_DefaultDocking=   dockingsb.getProgress();
        if(g_DefaultSelected>=0&&g_DefaultSelected<=2&&g_ROGOverboostFanStatusXmlHelper!=null)
        {
            switch(g_DefaultSelected)
            {
                case 0:
                    g_ROGOverboostFanStatusXmlHelper.setSystemAutoFanBoostOffset(g_DefaultSystem);
                    g_ROGOverboostFanStatusXmlHelper.setDockingAutoFanBoostOffset(g_DefaultDocking);
                    break;
                case 2:
                    g_ROGOverboostFanStatusXmlHelper.setSystemSilentFanBoostOffset(g_DefaultSystem);
                    g_ROGOverboostFanStatusXmlHelper.setDockingSilentFanBoostOffset(g_DefaultDocking);
                    break;
                case 1:
                    g_ROGOverboostFanStatusXmlHelper.setSystemOverboostFanBoostOffset(g_DefaultSystem);
                    g_ROGOverboostFanStatusXmlHelper.setDockingOverboostFanBoostOffset(g_DefaultDocking);
                    break;
            }
        }
    }

    /**
     * Makes SelectedMode current and loads that mode's two offsets from the helper into the fields
     * and the sliders. Without a helper nothing changes, not even the mode. An unknown mode still
     * becomes current but returns before the sliders move. Only OK writes to the helper, so slider
     * edits made before a mode switch are replaced by the new mode's stored values.
     */
    void ChangeDisplayFanOffset(int SelectedMode)
    {
        if(g_ROGOverboostFanStatusXmlHelper!=null)
        {
            g_DefaultSelected=SelectedMode;
            switch(SelectedMode)
            {
                case 0:
                    g_DefaultSystem=g_ROGOverboostFanStatusXmlHelper.getSystemAutoFanBoostOffset();
                    g_DefaultDocking=g_ROGOverboostFanStatusXmlHelper.getDockingAutoFanBoostOffset();
                    break;
                case 2:
                    g_DefaultSystem=g_ROGOverboostFanStatusXmlHelper.getSystemSilentFanBoostOffset();
                    g_DefaultDocking=g_ROGOverboostFanStatusXmlHelper.getDockingSilentFanBoostOffset();

                    break;
                case 1:
                    g_DefaultSystem=g_ROGOverboostFanStatusXmlHelper.getSystemOverboostFanBoostOffset();
                    g_DefaultDocking=g_ROGOverboostFanStatusXmlHelper.getDockingOverboostFanBoostOffset();
                    break;
                default:
                    return;

            }
            // setProgress fires onProgressChanged when the value changes, and that refreshes the
            // value labels.
            if(systemsb!=null)
                systemsb.setProgress(g_DefaultSystem);
            if(dockingsb!=null)
                dockingsb.setProgress(g_DefaultDocking);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.dialog_utility_threefanoverboost, container);
        rg = (RadioGroup) view.findViewById(R.id.dialog_content2);
        if(rg!=null)
        {
            for(int x=0;x<rg.getChildCount();x++)
            {
                View fanNormal=rg.getChildAt(x);
                if(fanNormal.getId()==R.id.fan_auto)
                {
                    if (ATKIsUWP)
                        ((RadioButton)fanNormal).setText(R.string.Balanced);
                    else
                        ((RadioButton)fanNormal).setText(R.string.Auto);
                    break;
                }
            }
            // A mode beyond the child count leaves the layout's own default checked.
            if(g_DefaultSelected<rg.getChildCount())
                rg.check(rg.getChildAt(FanModeToIndex[g_DefaultSelected]).getId());
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = group.findViewById(checkedId);
                    // The checked button's tag must parse as an integer fan mode; the mode and the
                    // radio index differ, as FanModeToIndex shows.
                    ChangeDisplayFanOffset(Integer.parseInt(radioButton.getTag().toString()));
                }
            });
        }
        systemsb=(SeekBar) view.findViewById(R.id.systemfan);
        if(systemsb!=null)
            systemsb.setOnSeekBarChangeListener(this);
        SystemValue=(TextView)view.findViewById(R.id.systemfanvalue);
        SystemTitle=(TextView)view.findViewById(R.id.systemfantitle);
        SystemFanPanel=(RelativeLayout)view.findViewById(R.id.sysfanpanel);
        // The system controls start disabled and OK starts dimmed below; setStatus enables them
        // once fan data exists.
        setSystemFanStatus(false);
        if(g_SupportDocking)
        {
            DockingTitile=(TextView)view.findViewById(R.id.dockingfantitle);
            DockingValue=(TextView)view.findViewById(R.id.dockingfanvalue);
            DockingFanPanel=(RelativeLayout)view.findViewById(R.id.dockingfanpanel);
            if(DockingFanPanel!=null)
                DockingFanPanel.setVisibility(View.VISIBLE);
            dockingsb=(SeekBar) view.findViewById(R.id.dockingfan);
            if(dockingsb!=null)
            {
                dockingsb.setVisibility(View.VISIBLE);
                dockingsb.setOnSeekBarChangeListener(this);
            }
            setDockingFanStatus(false);
        }
        Button cancle= (Button)view.findViewById(R.id.rog_dialog_cancel);
        if(cancle!=null)
            cancle.setOnClickListener(this);
        ok=(Button)view.findViewById(R.id.rog_dialog_ok);
        if(ok!=null)
        {
            ok.setEnabled(false);
            ok.setAlpha(0.8f);
            ok.setOnClickListener(this);
        }
        // requestWindowFeature has to be called before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;

    }
    /**
     * Height is extra pixel height that onStart adds to the 90dp base.
     */
    int Height = 0, Width = 0;

    public  void setHeight(int DialogHeight)
    {
        Height = DialogHeight;
    }
    public  void setWidth(int DialogWidth)
    {
        Width = DialogWidth;
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();

        // Do the calculation for background dimAmount
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.65f;
        DisplayMetrics dm = new DisplayMetrics();

        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is fixed at 280dp and height is 90dp plus Height; e.g. Height 300 on a screen
        // where 90dp is 270 pixels gives 570 pixels.
        params.width = (int) getActivity().getResources().getDimension(R.dimen.space_280dp);
        int DialogHeight = (int) getActivity().getResources().getDimension(R.dimen.space_90dp) + Height;
        params.height = DialogHeight;
        window.setBackgroundDrawableResource(R.drawable.custombackground);
        window.setAttributes(params);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancel only dismisses, so the values are not sent and the helper is not updated.
     */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch(id)
        {
            case R.id.rog_dialog_cancel:
                dismiss();
                break;
            // Commits the sliders into the helper, then sends {fan mode, system, docking}.
            case R.id.rog_dialog_ok:
                SetDisplayFanOffset();
                if(g_NotifyUIEvent!=null)
                    g_NotifyUIEvent.NotifyStatusChange(12,new int[]{g_DefaultSelected,g_DefaultSystem,g_DefaultDocking});
                dismiss();
                break;
        }
    }
    @Override
    public void onDestroyView ()
    {
        // Runs on every dismissal, OK or Cancel, and after any OK report, so the receiver always
        // gets a last event 12 with null and must accept a null argument.
        if(g_NotifyUIEvent!=null)
            g_NotifyUIEvent.NotifyStatusChange(12,null);
        super.onDestroyView();

    }

    Button ok=null;
    /**
     * Formats a slider value: 0 shows Auto, 100 shows Max, and e.g. 45 shows 45%.
     */
    String ChangeValue(int value)
    {
        if(value==0)
            return "Auto";
        else if(value==100)
            return "Max";
        else
            return value+"%";
    }

    /**
     * Also called for programmatic setProgress, so the fields track every change and not only user
     * drags; only the changed slider's label is rewritten.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId()== R.id.systemfan)
        {
            g_DefaultSystem=progress;
            SystemValue.setText(ChangeValue(progress));
        }
        else if(seekBar.getId()==R.id.dockingfan)
        {
            g_DefaultDocking=progress;
            DockingValue.setText(ChangeValue(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Records the flag, and if the docking panel was found, dims the title and value to 0.8 alpha
     * and disables the slider when off, or restores full alpha and enables it when on. Docking
     * views are looked up only when docking is supported, so otherwise only the flag changes.
     */
    public void setDockingFanStatus(boolean IsEanble)
    {
        IsEanbleDockingFanPanel=IsEanble;
        if (DockingFanPanel != null)
        {
            float alpha = 0.8f;
            if (IsEanble)
                alpha = 1.0f;
            DockingTitile.setAlpha(alpha);
            dockingsb.setEnabled(IsEanble);
            DockingValue.setAlpha(alpha);
        }
    }
    /**
     * Works like setDockingFanStatus, but checks each view for null before using it.
     */
    public void setSystemFanStatus(boolean IsEanble)
    {
        IsEanbleSystemFanPanel=IsEanble;
        if (SystemFanPanel != null)
        {
            float alpha = 0.8f;
            if (IsEanble)
                alpha = 1.0f;
            if(SystemTitle!=null)
                SystemTitle.setAlpha(alpha);
            if(systemsb!=null)
                systemsb.setEnabled(IsEanble);
            if(SystemValue!=null)
            SystemValue.setAlpha(alpha);

        }
    }

}
