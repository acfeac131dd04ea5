/*
 * Shows a selectable list of turbo gear modes and, for mode 4, a self-defined overclock panel with
 * base and memory clock sliders, and sends the chosen mode or clock pair through the static
 * NotifyUIEvent callback when Apply is pressed. Status words arrive through TurboGearStatus, whose
 * low byte is a mode and whose top byte is the AC mode. They switch which panel is visible, lock
 * or unlock the controls, and pass the word to TurboGearItemAdapter, which decides which list rows
 * are enabled. g_TurboGearMode holds the applied mode and g_SelectedMode the shown one. Outside
 * mode 4, a status update enables Apply only when its mode differs from the applied one. The
 * sliders are set up only if the static OverClockList is non-null when onCreateView runs.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

import java.util.ArrayList;

public class TurboGearFragment extends Fragment implements BaseFragmentInterface, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener,NotifyUIEvent {
    Context g_Context = null;
    int IsACMode = 0;  //3: gpu tweak running
    /**
     * Mode last confirmed by a full status word (one above 0xff), by NotifyStatusChange, or by
     * pressing Apply; it is compared with the shown mode to decide whether Apply is enabled.
     */
    int g_TurboGearMode;
    /**
     * Mode currently shown and selected; ChangeTurboGearImage overwrites it on every status
     * update, and Apply sends it for non-overclock modes.
     */
    int g_SelectedMode = 0;
    Button g_ApplyButton = null;
    ListView lv = null;
    LinearLayout overclockListView = null;
    /**
     * Static lists shared by every instance; OverClockList index 0 feeds the base clock slider and
     * index 1 the memory clock slider, so it needs at least two entries.
     */
    public static ArrayList<TurboGearItem> TurboGearArrayList = null;
    public static ArrayList<OverClockItem> OverClockList= null;
    /**
     * Buffer that is refilled on each overclock Apply with the two clock values and then handed to
     * the GPUOVERCLOCK command.
     */
    int OverClockValue[] = new int[2];
    SeekBar BaseClock = null;
    SeekBar MemoryClock = null;
    TextView BaseClockValue = null;
    TextView MemoryClockValue = null;
    TextView g_GPUTweakText = null;
    TurboGearView g_TurboGearView = null;
    /**
     * Static, so the callback set by SetNotifyActivityEvent is shared by all instances; every send
     * in this class is skipped while it is null.
     */
    public static NotifyUIEvent g_NotifyUIEvent=null;
    /**
     * Stores the title and starting mode in the fragment arguments, which survive re-creation;
     * onCreate copies the mode into both the applied mode and the selected mode.
     */
    public static TurboGearFragment newInstance(CharSequence fragmenttitle,int mode) {
        TurboGearFragment f = new TurboGearFragment();
        Bundle args = new Bundle();
        args.putCharSequence("FragmentTitle", fragmenttitle);
        args.putInt("TurboGearMode",mode);
        f.setArguments(args);
        return f;
    }
    @Override
    public int getFocusRes() {
        return R.mipmap.turbo_gear_f;
    }

    @Override
    public int getNormalRes() {
        return R.mipmap.turbo_gear_n;
    }

    @Override
    public int getNameRes() {
        return R.string.TurboGear;
    }

    public TurboGearFragment() {}
    public static void SetNotifyActivityEvent(NotifyUIEvent notifyuievent)
    {
        g_NotifyUIEvent = notifyuievent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int mode = args.getInt("TurboGearMode");
            // Both modes start equal, so a first status update that reports the same mode leaves
            // Apply disabled.
            g_SelectedMode = g_TurboGearMode = mode;
        }
    }

    @Override
    public void onAttach(Context context) {

        g_Context = context;
        super.onAttach(context);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // low byte: turbo gear mode, high byte: AC mode
    public void TurboGearStatus(int Status)
    {
        int TurboStatus = Status & 0xff;
        // Only a full status word changes the applied mode. A bare row index from onItemClick (0
        // to 0xff) leaves it alone, so the new pick can be compared against it. For example,
        // 0x01000002 sets the applied mode to 2, while a click passing 3 keeps it at 2.
        if(Status > 0xff)
            g_TurboGearMode = TurboStatus;
        // Bits 24 to 31. A bare index yields 0 here, so a click clears the GPU tweak lock until
        // the next full status word arrives.
        IsACMode = (Status & 0xff000000) >> 24;
        // Mode 4 is the self-defined overclock: the slider panel replaces the list. With GPU tweak
        // running (AC mode 3), the sliders are locked and Apply is hidden in favour of the GPU
        // tweak text.
        if(TurboStatus == 4)
        {
            if(overclockListView != null) {
                overclockListView.setVisibility(View.VISIBLE);
                if(IsACMode == 3) {
                    overclockListView.setEnabled(false);
                    overclockListView.setAlpha(0.5f);
                    if(BaseClock != null)
                        BaseClock.setEnabled(false);
                    if(MemoryClock != null)
                        MemoryClock.setEnabled(false);
                    if(g_GPUTweakText != null)
                        g_GPUTweakText.setVisibility(View.VISIBLE);
                    if(g_ApplyButton != null)
                        g_ApplyButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if(BaseClock != null)
                        BaseClock.setEnabled(true);
                    if(MemoryClock != null)
                        MemoryClock.setEnabled(true);
                    overclockListView.setEnabled(true);
                    overclockListView.setAlpha(1.0f);
                    if(g_GPUTweakText != null)
                        g_GPUTweakText.setVisibility(View.INVISIBLE);
                    if(g_ApplyButton !=null)
                        g_ApplyButton.setVisibility(View.VISIBLE);
                }
            }
            if(lv != null) {
                lv.setVisibility(View.INVISIBLE);
            }

            if(g_ApplyButton !=null)
            {
                if(IsACMode == 3)
                {
                    g_ApplyButton.setEnabled(false);
                    g_ApplyButton.setAlpha(0.5f);
                }
                else
                {
                    g_ApplyButton.setEnabled(true);
                    g_ApplyButton.setAlpha(1.0f);
                }
            }

        }
        else {
            if(lv != null) {
                // Built lazily here when onCreateView had no mode list to give the list view.
                if (g_TurboGearItemAdapter == null) {
                    g_TurboGearItemAdapter = new TurboGearItemAdapter(getContext(), TurboGearArrayList,this);
                }
                if (g_TurboGearItemAdapter != null) {
                    // The adapter decodes the docking and power bytes, checks the row whose
                    // ModeIndex matches the low byte, and recomputes which rows are enabled.
                    g_TurboGearItemAdapter.TurboGearStatus(Status);
                    g_TurboGearItemAdapter.ChangeTurboGearStatus(Status);
                }
                // The adapter is attached only once, so a list already set up in onCreateView
                // keeps its adapter.
                if (lv.getAdapter() == null)
                    lv.setAdapter(g_TurboGearItemAdapter);
                lv.setVisibility(View.VISIBLE);
            }
            if(overclockListView != null) {
                overclockListView.setVisibility(View.INVISIBLE);
            }

            if(IsACMode == 3)
            {
                if(g_GPUTweakText != null)
                    g_GPUTweakText.setVisibility(View.VISIBLE);
                if(g_ApplyButton != null)
                    g_ApplyButton.setVisibility(View.INVISIBLE);
            }
            else {
                if(g_GPUTweakText != null)
                    g_GPUTweakText.setVisibility(View.INVISIBLE);
                if(g_ApplyButton != null) {
                    g_ApplyButton.setVisibility(View.VISIBLE);
                    // Example: after status 0x01000002 the applied mode is 2, so showing mode 2
                    // again disables Apply, while a click on a row with ModeIndex 3 enables it.
                    if(g_TurboGearMode == TurboStatus) {
                        g_ApplyButton.setEnabled(false);
                        g_ApplyButton.setAlpha(0.5f);
                    }
                    else
                    {
                        g_ApplyButton.setEnabled(true);
                        g_ApplyButton.setAlpha(1.0f);
                    }
                }
            }
        }
        // Runs on every path, so the selected mode always follows the low byte, even when that
        // byte is outside 1 to 4.
        ChangeTurboGearImage(TurboStatus);
    }
    public void EnableApplyButton()
    {
        if(g_ApplyButton!= null) {
            g_ApplyButton.setEnabled(true);
            g_ApplyButton.setAlpha(1.0f);
        }
    }
    public void DisableApplyButton()
    {
        if(g_ApplyButton!= null) {
            g_ApplyButton.setEnabled(false);
            g_ApplyButton.setAlpha(0.5f);
        }
    }
    /**
     * Adapter for the mode list, created in onCreateView or lazily in TurboGearStatus; its AC mode
     * decides the GPU tweak layout when the view is built.
     */
    TurboGearItemAdapter g_TurboGearItemAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View RootView = inflater.inflate(R.layout.fragment_turbo_gear, container, false);
        if(RootView !=null) {
            overclockListView = (LinearLayout) RootView.findViewById(R.id.overclock_listview);

            if(OverClockList !=null) {
                BaseClockValue = (TextView) RootView.findViewById(R.id.baseclock_value);
                MemoryClockValue =(TextView) RootView.findViewById(R.id.memoryclock_value);

                BaseClock = (SeekBar) RootView.findViewById(R.id.baseclock_seekbar);
                // ItemCurrentValue holds an offset above ItemMinValue, so the slider runs from 0
                // to ItemRang. For example, a minimum of 1400 and a current clock of 1500 give
                // progress 100.
                BaseClock.setMax((int) (OverClockList.get(0).ItemRang));
                BaseClock.setProgress((int) (OverClockList.get(0).ItemCurrentValue));
                // The label shows getItemCurrentValue() rather than the raw offset.
                BaseClockValue.setText(String.valueOf(OverClockList.get(0).getItemCurrentValue()));

                MemoryClock = (SeekBar) RootView.findViewById(R.id.memoryclock_seekbar);
                MemoryClock.setMax((int) (OverClockList.get(1).ItemRang));
                MemoryClock.setProgress((int) (OverClockList.get(1).ItemCurrentValue));
                MemoryClockValue.setText(String.valueOf(OverClockList.get(1).getItemCurrentValue()));

                // Both sliders share this fragment as their listener; onProgressChanged tells them
                // apart by view id.
                MemoryClock.setOnSeekBarChangeListener(this);
                BaseClock.setOnSeekBarChangeListener(this);
            }

            lv = (ListView) RootView.findViewById(R.id.turbo_gear_list);
            lv.setOnItemClickListener(this);

            if(TurboGearArrayList != null) {
                if (lv != null) {
                    // A new adapter is built on each view creation over the same static list, so
                    // row flags carry across views.
                    g_TurboGearItemAdapter = new TurboGearItemAdapter(container.getContext(), TurboGearArrayList,this);
                    lv.setAdapter(g_TurboGearItemAdapter);
                }
            }

            g_GPUTweakText = (TextView)RootView.findViewById(R.id.gpu_tweak_text);
            g_ApplyButton = (Button) RootView.findViewById(R.id.turbo_gear_apply);
            if(g_ApplyButton != null)
            {
                // When the adapter reports GPU tweak (AC mode 3), mode 4 shows the overclock panel
                // but locked, and the GPU tweak text replaces Apply.
                if(g_TurboGearItemAdapter != null && g_TurboGearItemAdapter.g_IsACMode ==3)//gpu tweak
                {
                    if(g_TurboGearMode ==4 && overclockListView!=null) {
                        overclockListView.setEnabled(false);
                        overclockListView.setAlpha(0.5f);
                        overclockListView.setVisibility(View.VISIBLE);
                        if(BaseClock!=null)
                            BaseClock.setEnabled(false);
                        if(MemoryClock != null)
                            MemoryClock.setEnabled(false);

                    }
                    g_ApplyButton.setVisibility(View.INVISIBLE);
                    g_GPUTweakText.setVisibility(View.VISIBLE);

                }
                else
                {
                    // Otherwise mode 4 shows an unlocked slider panel and any other non-zero mode
                    // shows the list; mode 0 leaves both panels as the layout declares them.
                    if(g_TurboGearMode ==4) {


                        overclockListView.setEnabled(true);
                        overclockListView.setAlpha(1.0f);
                        overclockListView.setVisibility(View.VISIBLE);
                        if(BaseClock!=null)
                            BaseClock.setEnabled(true);
                        if(MemoryClock != null)
                            MemoryClock.setEnabled(true);

                    }
                    else
                    {
                        if(g_TurboGearMode !=0)
                            lv.setVisibility(View.VISIBLE);
                    }
                    g_ApplyButton.setVisibility(View.VISIBLE);
                    g_GPUTweakText.setVisibility(View.INVISIBLE);
                    // Apply starts disabled; a status update with a different mode, or a call to
                    // EnableApplyButton, turns it on.
                    g_ApplyButton.setEnabled(false);
                    g_ApplyButton.setAlpha(0.5f);
                    g_ApplyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(g_NotifyUIEvent!=null)
                            {
                                if(g_TurboGearMode ==4)//self define
                                {
                                    // Sends the two clocks (offset plus minimum). The button and
                                    // list stay disabled until a later status update enables them
                                    // again.
                                    OverClockValue[0] = OverClockList.get(0).getItemCurrentValue();
                                    OverClockValue[1] = OverClockList.get(1).getItemCurrentValue();
                                    g_ApplyButton.setEnabled(false);
                                    g_ApplyButton.setAlpha(0.5f);
                                    if(g_TurboGearItemAdapter !=null)
                                        g_TurboGearItemAdapter.DisableControl();
                                    g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.GPUOVERCLOCK,DATATYPE.INTEGERARRAY,OverClockValue));
                                }
                                else {
                                    // A preset mode becomes the applied mode before it is sent, so
                                    // later status updates compare against it. The rows stay
                                    // locked until a later ChangeTurboGearStatus enables some of
                                    // them again.
                                    g_ApplyButton.setEnabled(false);
                                    g_ApplyButton.setAlpha(0.5f);
                                    g_TurboGearMode = g_SelectedMode;
                                    if(g_TurboGearItemAdapter !=null)
                                        g_TurboGearItemAdapter.DisableControl();
                                    g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.TURBOGEAR,DATATYPE.INTEGER,Integer.valueOf(g_TurboGearMode)));
                                }
                            }
                        }
                    });
                }
            }

            // The animation starts at the mode chosen in onCreate or by the last status update.
            g_TurboGearView = (TurboGearView) RootView.findViewById(R.id.turbo_gear_icon);
            if(g_TurboGearView != null) {

                g_TurboGearView.InitialModel(g_SelectedMode);
            }
        }
        return RootView;
    }
    @Override
    public void onDestroy() {

        super.onDestroy();

    }
    public CharSequence getFragemntTitle()
    {
        return getArguments().getCharSequence("FragmentTitle");
    }
    /**
     * Records the mode as selected even when it is out of range; only modes 1 to 4 start the icon
     * animation.
     */
    public void ChangeTurboGearImage(int mode)
    {
        g_SelectedMode = mode;
        if(mode > 0 && mode <=4) {
            if(g_TurboGearView != null)
                g_TurboGearView.Start(mode);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, it tells the activity which page is now showing.
        if(g_NotifyUIEvent != null && isVisibleToUser)
        {
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.CHANGE_FRAGMENT_PAGE,R.string.TurboGear);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(lv != null) {
            // Disabled rows do not reach this handler, because ListView asks the adapter's
            // isEnabled before dispatching a click.
            TurboGearItemAdapter turboGearAdapter = (TurboGearItemAdapter) lv.getAdapter();
            if(turboGearAdapter != null) {
                if(position < turboGearAdapter.getCount()) {
                    // First checks the row whose ModeIndex equals the position. TurboGearStatus
                    // then reselects by the row's own ModeIndex; being at most 0xff, it leaves the
                    // applied mode unchanged. A ModeIndex of 4 switches to the slider panel.
                    turboGearAdapter.SelectedTurboGear(position);
                    TurboGearStatus(TurboGearArrayList.get(position).ModeIndex);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    public void AdjustTuningValue(int BaseClock,int MemoryClock)
    {
        // Converts absolute clocks into offsets above each minimum; for example, a base clock of
        // 1500 with a minimum of 1400 stores 100 and moves the slider to 100. When the progress
        // changes, setProgress fires onProgressChanged with fromUser false, which only refreshes
        // the labels.
        OverClockList.get(0).ItemCurrentValue = BaseClock - OverClockList.get(0).ItemMinValue;
        OverClockList.get(1).ItemCurrentValue = MemoryClock - OverClockList.get(1).ItemMinValue;
        if(this.BaseClock !=null)
            this.BaseClock.setProgress((int)(OverClockList.get(0).ItemCurrentValue));
        if(this.MemoryClock !=null)
            this.MemoryClock.setProgress((int)(OverClockList.get(1).ItemCurrentValue));
    }
    public void NotifyStatusChange(int NotifyEventType,Object Argument)
    {
        // Handles only CHANGE_TURBO_GEAR_MODE with an Integer argument, which becomes both the
        // applied mode and the shown mode; other events and null arguments are ignored.
        if(Argument!=null) {
            if(NotifyEventType == NotifyUIEvent.CHANGE_TURBO_GEAR_MODE)
            {
                g_TurboGearMode = (Integer) Argument;
                ChangeTurboGearImage(g_TurboGearMode);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar.getId() == R.id.baseclock_seekbar)
        {
            // Only user drags write the offset; programmatic changes in this class follow a value
            // that is already stored. The label is refreshed either way.
            if(fromUser)
                OverClockList.get(0).ItemCurrentValue = progress;
            if(BaseClockValue !=null)
                BaseClockValue.setText(String.valueOf(OverClockList.get(0).getItemCurrentValue()));
        }
        else if(seekBar.getId() == R.id.memoryclock_seekbar)
        {
            if(fromUser)
                OverClockList.get(1).ItemCurrentValue = progress;
            if(MemoryClockValue !=null)
                MemoryClockValue.setText(String.valueOf(OverClockList.get(1).getItemCurrentValue()));
        }
    }
}
