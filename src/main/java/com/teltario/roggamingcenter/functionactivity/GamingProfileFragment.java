/*
 * Lets the user pick one gaming profile from a list and send that choice with an apply button. The
 * chosen row index is held in g_SelectedMode. It starts from the "Selected" argument in onCreate
 * and then changes through row taps, ChangeSelected and Updated. Apply sends it as an integer
 * GAMINGPROFILE command through the static g_NotifyUIEvent and disables the button until
 * EnableApplyButton is called. The adapter's checked flags are kept in step so the radio buttons
 * show the same row. The notifier must be set through SetNotifyActivityEvent before onCreateView,
 * because the adapter receives it at construction.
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
import android.widget.ListView;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class GamingProfileFragment extends Fragment  implements BaseFragmentInterface , AdapterView.OnItemClickListener , NotifyUIEvent{

    /**
     * Static, so one notifier serves every instance of this fragment; SetNotifyActivityEvent
     * replaces it for all of them.
     */
    public static NotifyUIEvent g_NotifyUIEvent = null;

    GamingProfileItemAdapter g_GamingProfileItemAdapter = null;

    Context g_Context = null;

    /**
     * Initial selection from the arguments, handed to the adapter constructor.
     */
    int     g_Selected = 0;

    CharSequence    FragmentTile = null;

    ListView        g_GamingProfileListView = null;

    Button  applyButton = null;

    /**
     * Zero-based row index of the current choice; this is the value sent when apply is tapped.
     */
    int     g_SelectedMode = 0;

    /**
     * Stores the title and default row in the arguments that onCreate and getFragemntTitle read
     * back.
     */
    public static GamingProfileFragment newInstance(CharSequence param1 ,int DefaultSelected) {
        GamingProfileFragment fragment = new GamingProfileFragment();

        Bundle args = new Bundle();
        args.putCharSequence(FragmentTileField,param1);
        args.putInt("Selected",DefaultSelected);
        fragment.setArguments(args);
        return fragment;
    }


    public GamingProfileFragment() {
        // Required empty public constructor
    }


    public static void SetNotifyActivityEvent(NotifyUIEvent Func)
    {
        g_NotifyUIEvent = Func;
    }

    public int getFocusRes()
    {
        return  R.mipmap.profile_f;
    }


    public int getNormalRes()
    {
        return  R.mipmap.profile_n;
    }

    public int getNameRes() {return R.string.GamingProfile;}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        g_SelectedMode = g_Selected = getArguments().getInt("Selected");
        FragmentTile = getArguments().getCharSequence(FragmentTileField);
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

        View RootView = inflater.inflate(R.layout.fragment_gaming_profile, container, false);
        if (RootView != null)
        {

            g_GamingProfileListView = (ListView)RootView.findViewById(R.id.gamingprofile_listview);
            if (g_GamingProfileListView != null)
            {
                // The adapter is created once per fragment instance and reattached when the view
                // is rebuilt, so the selection survives view re-creation.
                if (g_GamingProfileItemAdapter == null)
                {
                    g_GamingProfileItemAdapter = new GamingProfileItemAdapter(getContext(), g_NotifyUIEvent, g_Selected);
                    g_GamingProfileItemAdapter.SelectedProfile(g_SelectedMode);
                }
                g_GamingProfileListView.setAdapter(g_GamingProfileItemAdapter);
                g_GamingProfileListView.setOnItemClickListener(this);
            }

            applyButton = (Button)RootView.findViewById(R.id.gamingprofile_apply);
            if (applyButton != null)
            {
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (g_NotifyUIEvent != null) {
                            // The button stays disabled after sending, which blocks repeat sends
                            // until the host calls EnableApplyButton.
                            v.setEnabled(false);
                            // Ask the host to apply the currently selected profile
                            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE , new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.GAMINGPROFILE,DATATYPE.INTEGER,GamingProfileFragment.this.g_SelectedMode));
                        }
                    }
                });
            }
        }
        return RootView;
    }

    /**
     * Does nothing before onCreateView has found the button or when the button is already enabled.
     */
    public void  EnableApplyButton()
    {
        if (applyButton != null && applyButton.isEnabled() == false)
            applyButton.setEnabled(true);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }


    @Override
    public void NotifyStatusChange(int TitleId, Object Status) {


    }

    @Override
    public CharSequence getFragemntTitle() {
        // Reads the arguments on every call rather than using the FragmentTile field.
        return getArguments().getCharSequence(FragmentTileField);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, tells the host which page is showing by its name
        // resource.
        if (g_NotifyUIEvent!=null && isVisibleToUser)
            g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.CHANGE_FRAGMENT_PAGE,R.string.GamingProfile);
    }

    public void  Updated(String ProfileIndex)
    {
        // Only a one-character string is parsed; a non-digit such as "x" or "-" makes
        // Integer.valueOf throw NumberFormatException.
        if (ProfileIndex != null && ProfileIndex.length() == 1)
        {
            int     Index = Integer.valueOf(ProfileIndex);

            // Profiles are numbered from 1, so "2" refreshes list child 1 and is row 1 for apply.
            if (Index > 0 && Index <= GamingProfileItemAdapter.DEFAULT_GAME_PROFILE_COUNT)
            {
                g_SelectedMode = Index - 1;

                if (g_GamingProfileItemAdapter != null && g_GamingProfileListView != null)
                {
                    // getChildAt counts the list's current child views and returns null for an
                    // index with no child, in which case the adapter only reloads the row data.
                    g_GamingProfileItemAdapter.Updated(g_GamingProfileListView.getChildAt(Index-1),Index);
                }
            }
        }
    }

    /**
     * Sets the row sent on apply and moves the radio check to match; before the view exists only
     * g_SelectedMode changes.
     */
    public void  ChangeSelected(int Mode)
    {
        g_SelectedMode = Mode;

        if (g_GamingProfileItemAdapter != null)
        {
            g_GamingProfileItemAdapter.SelectedProfile(Mode);


        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (g_GamingProfileListView != null)
        {
            GamingProfileItemAdapter m_GamingProfileItemAdapter = (GamingProfileItemAdapter)g_GamingProfileListView.getAdapter();
            // The position is checked against the row count before it is used as the selection.
            if (m_GamingProfileItemAdapter != null && position < m_GamingProfileItemAdapter.getCount() )
            {
                // Moves the single checked flag to the tapped row so its radio button shows as
                // selected.
                m_GamingProfileItemAdapter.SelectedProfile(position);
                g_SelectedMode = position;
                m_GamingProfileItemAdapter.notifyDataSetChanged();

            }
        }
    }
}
