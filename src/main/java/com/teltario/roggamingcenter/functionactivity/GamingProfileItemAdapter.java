/*
 * Supplies the gaming profile list from a static list of rows that every adapter instance shares,
 * loaded from DatabaseHelper with profile ids 1 to DEFAULT_GAME_PROFILE_COUNT. The first
 * construction creates the rows with profile 1 checked. Later constructions only reload images and
 * names and keep the checked flags. SelectedProfile moves the single checked flag and getView
 * shows it as the radio state. Updated reloads one profile from the database and patches its row
 * view in place.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltario.roggamingcenter.DatabaseHelper;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

import java.util.ArrayList;

public class GamingProfileItemAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private NotifyUIEvent g_NotifyUIEvent = null;

    /**
     * The reload loop in the constructor reads this many existing rows, so it must not exceed the
     * row count created by the first construction.
     */
    public static int   DEFAULT_GAME_PROFILE_COUNT  = 3;

    /**
     * Static copy of the SelectedProfile constructor argument; what the rows show comes from each
     * item's checked flag instead.
     */
    public static int   g_SelectedProfile = 0;

    /**
     * Static, so rows and their checked flags outlive any one adapter or fragment.
     */
    private static ArrayList<GamingProfileItem> g_GamingProfileItem = new ArrayList<GamingProfileItem>();


    DatabaseHelper dbHelper = null;

    Context g_context = null;


    public GamingProfileItemAdapter(Context context, NotifyUIEvent notifyuievent ,int SelectedProfile ) {
        dbHelper = new DatabaseHelper(context);
        g_context = context;
        if (g_GamingProfileItem.size() == 0) {
            for (int Index = 1; Index <= DEFAULT_GAME_PROFILE_COUNT; Index++) {

                // Database ids start at 1 while list indexes start at 0, so profile id N lands at
                // index N-1.
                g_GamingProfileItem.add(new GamingProfileItem(dbHelper.getProfileBitmap(Index), dbHelper.getProfileName(Index), Index == 1 ? true : false));

            }
        } else
        {
            // Rows already exist, so only image and name are refreshed here; IsChecked is left as
            // it was.
            for (int Index = 0 ; Index < DEFAULT_GAME_PROFILE_COUNT ; Index++)
            {
                g_GamingProfileItem.get(Index).ProfileImage = dbHelper.getProfileBitmap(Index+1);
                g_GamingProfileItem.get(Index).ProfileName = dbHelper.getProfileName(Index+1);
            }
        }

        g_NotifyUIEvent = notifyuievent;

        g_SelectedProfile = SelectedProfile;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void  Updated(View view , int ProfileIndex)
    {

        // ProfileIndex is the 1-based database id; for example 2 updates list index 1 and reads
        // profile 2 from the database.
        if (g_GamingProfileItem != null  && ProfileIndex > 0 && ProfileIndex <= g_GamingProfileItem.size())
        {
            int Index = ProfileIndex - 1;
            g_GamingProfileItem.get(Index).ProfileImage = dbHelper.getProfileBitmap(ProfileIndex);
            g_GamingProfileItem.get(Index).ProfileName = dbHelper.getProfileName(ProfileIndex);

            // A null view means the row is not on screen; the updated data appears the next time
            // getView binds it.
            if (view != null)
            {
                TextView    profile_name = (TextView) view.findViewById(R.id.profile_name);
                if (profile_name !=null) {
                    profile_name.setText(g_GamingProfileItem.get(Index).ProfileName);
                }

                ImageView profile_image = (ImageView) view.findViewById(R.id.profile_image);
                if (view != null && g_GamingProfileItem.get(Index).ProfileImage != null)
                {

                    profile_image.setImageBitmap(g_GamingProfileItem.get(Index).ProfileImage );
                }
            }

        }

    }

    /**
     * Checks only the row at the given index and unchecks the rest; an index outside the list,
     * such as -1 or 5, leaves no row checked.
     */
    public void  SelectedProfile(int SelectedProfile )
    {

        if (g_GamingProfileItem != null ){

            if ( SelectedProfile < g_GamingProfileItem.size())
            {

            }
            for (int Index = 0 ; Index < g_GamingProfileItem.size() ; Index++)
            {
                g_GamingProfileItem.get(Index).IsChecked = Index == SelectedProfile;
            }
            // Redraws the list so the radio buttons match the new flags.
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return g_GamingProfileItem.size();
    }

    @Override
    public Object getItem(int position) {
        return g_GamingProfileItem.size()>position?g_GamingProfileItem.get(position):null;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public long getItemId(int position) {
        // Any position outside the list maps to id 0.
        return position < g_GamingProfileItem.size() ? position : 0;
    }

    /**
     * Sets one flag without clearing the others and without redrawing, so keeping a single checked
     * row is up to the caller.
     */
    public void    setChecked(int position, boolean IsChecked)
    {
        if (position<g_GamingProfileItem.size()) {
            g_GamingProfileItem.get(position).IsChecked = IsChecked;
        }

    }
    public boolean  getChecked(int position)
    {
        // Positions outside the list report unchecked.
        return position<g_GamingProfileItem.size()?g_GamingProfileItem.get(position).IsChecked:false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Reuses the recycled row view when one is given and inflates a new one only otherwise.
        if (vi == null)
            vi = inflater.inflate(R.layout.item_gamingprofile, null);

        if (vi != null && position < g_GamingProfileItem.size())
        {

            TextView    profile_name = (TextView) vi.findViewById(R.id.profile_name);
            if (profile_name !=null) {
                profile_name.setText(g_GamingProfileItem.get(position).ProfileName);
            }

            RadioButton profile_check = (RadioButton) vi.findViewById(R.id.profile_check);
            if (profile_check != null ) {
                profile_check.setChecked(g_GamingProfileItem.get(position).IsChecked);
            }

            ImageView profile_image = (ImageView) vi.findViewById(R.id.profile_image);
            // A row with no image leaves the ImageView untouched, so a recycled view keeps the
            // image it last showed.
            if (profile_image != null && g_GamingProfileItem.get(position).ProfileImage != null)
            {

                profile_image.setImageBitmap(g_GamingProfileItem.get(position).ProfileImage );
            }

        }

        return vi;
    }

}
