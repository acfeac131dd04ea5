/*
 * Pager page that shows the monitor list. Its rows come from the static MonitorArrayList, which
 * must be set before onCreateView or no adapter is created, and the selection mask comes from
 * preferences. ChangeSelectedItems pushes a new mask and UpdatedDataValue redraws changed values;
 * both do nothing until the view has been created. The static g_NotifiyUIEvent is told whenever
 * this page becomes visible.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

import java.util.ArrayList;

public class MonitorFragment extends Fragment implements BaseFragmentInterface {
    private MinitorItemAdapter g_MinitorItemAdapter = null;
    /**
     * Shared by every instance. The adapter holds this same list, so changes to item values show
     * up after UpdatedDataValue.
     */
    public static ArrayList<MonitorItem> MonitorArrayList = null;
    Context g_Context = null;
    /**
     * Static, so the value set through SetNotifiyActivityEvent is shared by all instances.
     */
    public static NotifyUIEvent g_NotifiyUIEvent = null;

    static CharSequence FragmentTile = null;
    View RootView = null;

    /**
     * The title goes into the arguments so getFragemntTitle can read it back after the fragment is
     * recreated.
     */
    public static MonitorFragment newInstance(CharSequence fragmenttitle) {
        MonitorFragment fragment = new MonitorFragment();
        Bundle args = new Bundle();
        args.putCharSequence("FragmentTitle", fragmenttitle);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tab icons for the selected and unselected states, used by SectionsPagerAdapter.getTabView.
     */
    @Override
    public int getFocusRes() {
        return R.mipmap.sys_info_f;
    }

    @Override
    public int getNormalRes() {
        return R.mipmap.sys_info_n;
    }


    @Override
    public int getNameRes() {
        return R.string.SystemInfo;
    }

    public static void SetNotifiyActivityEvent(NotifyUIEvent notifyuievent) {
        g_NotifiyUIEvent = notifyuievent;
    }

    public MonitorFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the view to its container itself.
        RootView = inflater.inflate(R.layout.fragment_monitor, container,false);

        if (RootView != null && MonitorArrayList != null) {
            ListView lv = (ListView) RootView.findViewById(R.id.monitor_listview);
            if (lv != null) {
                int SelectedMask = getActivity().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE).getInt(MonitorConfigurationFragment.DataField,MonitorConfigurationFragment.DEFAULTENABLEMASK);
                // The adapter is built from the container's context and the shared static list.
                g_MinitorItemAdapter = new MinitorItemAdapter(container.getContext(),MonitorArrayList,SelectedMask);

                lv.setAdapter(g_MinitorItemAdapter);
            }
        }

        return RootView;
    }


    /**
     * Changes the adapter's mask first, then redraws so getView reads the new mask.
     */
    public void ChangeSelectedItems(int SelectedMask) {
        if (g_MinitorItemAdapter != null) {
            g_MinitorItemAdapter.setSelectMask(SelectedMask);
            g_MinitorItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a redraw is needed: getView reads the current values from the shared items on each
     * call.
     */
    public void UpdatedDataValue() {
        if (g_MinitorItemAdapter != null) {
            g_MinitorItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        return RootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public CharSequence getFragemntTitle() {
        return getArguments().getCharSequence("FragmentTitle");
    }

    /**
     * The pager calls this on page changes; becoming visible sends CHANGE_FRAGMENT_PAGE with the
     * SystemInfo string id.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (g_NotifiyUIEvent != null) {
            if (isVisibleToUser == true) {
                g_NotifiyUIEvent.NotifyStatusChange(NotifyUIEvent.CHANGE_FRAGMENT_PAGE, R.string.SystemInfo);
            }
        }
    }

}
