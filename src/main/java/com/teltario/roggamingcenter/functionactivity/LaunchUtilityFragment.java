/*
 * Lists launchable utilities held in a static BaseUtility array that every instance shares, and
 * routes network updates to entries in that array. InitialAdapter must supply the array before the
 * first onCreateView, because the adapter is built from it there. SetNotifyActivityEvent supplies
 * the notifier that is told when this page becomes visible. An incoming command's Command value
 * picks the array entry. After an entry changes, the list redraws only if that entry's list order
 * is among the visible rows. A row tap calls that entry's Click with the row view.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.utility.BaseUtility;
import com.teltario.roggamingcenter.functionactivity.utility.LaunchUtilityAdapter;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;


public class LaunchUtilityFragment extends Fragment implements BaseFragmentInterface,AdapterView.OnItemClickListener {



    /**
     * Static, so InitialAdapter sets the utilities for every instance at once.
     */
    public static BaseUtility[] g_UtilityArray = null;

    public static NotifyUIEvent g_NotifiyUIEvent = null;


    Context g_Context = null;

    /**
     * Non-null only between onCreateView and onDestroy, which limits when status changes trigger a
     * redraw.
     */
    ListView    lv = null;

    private LaunchUtilityAdapter g_LaunchUtilityAdapter = null;

    public LaunchUtilityFragment() {
        // Required empty public constructor
    }


    public static LaunchUtilityFragment newInstance(CharSequence param1) {
        LaunchUtilityFragment fragment = new LaunchUtilityFragment();

        Bundle args = new Bundle();
        args.putCharSequence(FragmentTileField,param1);
        fragment.setArguments(args);
        return fragment;
    }


    public static  void     SetNotifyActivityEvent(NotifyUIEvent notifyuievent)
    {
        g_NotifiyUIEvent = notifyuievent;
    }

    public static  void     InitialAdapter (BaseUtility[] Array)
    {
        g_UtilityArray = Array;
    }





    /**
     * The byte parameter means only entries 0 to 127 can be reached; any index outside the array
     * gives null.
     */
    public BaseUtility getItems(byte Index)
    {
        if (g_UtilityArray != null && Index >=0 & Index < g_UtilityArray.length)
        {
            return g_UtilityArray[Index];
        }
        return null;
    }

    /**
     * Updates an entry's enable state, then redraws only when that entry's row is visible;
     * off-screen rows pick up the state when next bound.
     */
    public void    setItemsEnableStatus(byte Index , int status)
    {
        if (g_UtilityArray != null && Index >=0 & Index < g_UtilityArray.length && g_UtilityArray[Index] != null)
        {
            g_UtilityArray[Index].setEnableStatus(status);
            if (lv != null) {
                int order = g_UtilityArray[Index].getListOrder();
                if (order >= lv.getFirstVisiblePosition() && order <= lv.getLastVisiblePosition()) {
                    // lv is only set in onCreateView, which also creates the adapter, so the
                    // adapter exists whenever this branch runs.
                    g_LaunchUtilityAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    public void    updatedItemStatus (ROGNetworkCommand rogcmd)
    {
        // Command must index into the array; with four entries, for example, only commands 0 to 3
        // are handled and others are dropped.
        if (g_UtilityArray != null && rogcmd.Command >= 0 & rogcmd.Command < g_UtilityArray.length  )
        {
            int order = 0;
            // Command 1 is handled by the first utility entry
            if (rogcmd.Command == 1)
            {
                order = g_UtilityArray[0].getListOrder();
                g_UtilityArray[0].updatedStatus(rogcmd.Command,rogcmd.Param);
            }else
            if (g_UtilityArray[rogcmd.Command] != null) {
                order = g_UtilityArray[rogcmd.Command].getListOrder();
                g_UtilityArray[rogcmd.Command].updatedStatus(rogcmd.Command,rogcmd.Param);
            }

            if (lv != null) {

                // Compares the entry's list order with the visible range; for example, order 5
                // with rows 0 to 3 visible skips the redraw.
                if (order >= lv.getFirstVisiblePosition() && order <= lv.getLastVisiblePosition()) {
                    g_LaunchUtilityAdapter.notifyDataSetChanged();
                }
            }


        }

    }

    /**
     * Routes the same way as updatedItemStatus but passes only Param to the entry's NotifyEvent.
     */
    public void    ItemNotifyEvent (ROGNetworkCommand rogcmd)
    {
        if (g_UtilityArray != null && rogcmd.Command >= 0 & rogcmd.Command < g_UtilityArray.length  )
        {
            int order = 0;
            // Command 1 is handled by the first utility entry
            if (rogcmd.Command == 1)
            {
                order = g_UtilityArray[0].getListOrder();
                g_UtilityArray[0].NotifyEvent(rogcmd.Param);
            }else
            if (g_UtilityArray[rogcmd.Command] != null) {
                order = g_UtilityArray[rogcmd.Command].getListOrder();
                g_UtilityArray[rogcmd.Command].NotifyEvent(rogcmd.Param);
            }

            if (lv != null) {

                if (order >= lv.getFirstVisiblePosition() && order <= lv.getLastVisiblePosition()) {
                    g_LaunchUtilityAdapter.notifyDataSetChanged();
                }
            }


        }

    }



    public int getFocusRes()
    {
        return  R.mipmap.utility_f;
    }
    public int getNormalRes()
    {
        return  R.mipmap.utility_n;
    }
    public int getNameRes()
    {   return R.string.LaunchUtility;}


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
    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        {
            View  RootView = inflater.inflate(R.layout.fragment_launch_utility, container, false);
            if (RootView!=null)
            {
                lv = (ListView) RootView.findViewById(R.id.launch_utility_listview);
                if (lv != null ) {

                    // The adapter is built once per fragment instance from the array current at
                    // that moment and reused when the view is rebuilt.
                    if (g_LaunchUtilityAdapter == null )
                        g_LaunchUtilityAdapter = new LaunchUtilityAdapter(container.getContext(), g_UtilityArray);

                    lv.setAdapter(g_LaunchUtilityAdapter);
                    lv.setVerticalScrollBarEnabled(false);
                    lv.setOnItemClickListener(this);

                }
            }
            return RootView;
        }

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clearing lv stops later status updates from redrawing a list that belongs to a destroyed
        // fragment.
        lv = null;

    }


    public CharSequence getFragemntTitle() {
        // Reads the title from the arguments that newInstance stored.
        return getArguments().getCharSequence(FragmentTileField);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, tells the host which page is showing by its name
        // resource.
        if (g_NotifiyUIEvent!=null && isVisibleToUser)
            g_NotifiyUIEvent.NotifyStatusChange(NotifyUIEvent.CHANGE_FRAGMENT_PAGE,R.string.LaunchUtility);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is bounds-checked against the adapter before the tapped entry's Click is
        // called.
        if (g_LaunchUtilityAdapter != null && position >= 0 & position < g_LaunchUtilityAdapter.getCount())
            g_LaunchUtilityAdapter.getItem(position).Click(view);
    }
}
