/*
 * Dialog that shows either a radio group (content type 0) or a list view (any other type) inside
 * the layout given to newInstance, and reports results through one NotifyUIEvent. Callers must
 * configure it with the setters before show, because onCreateView reads the title, content type,
 * default selection and item names once when it builds the view, and onStart reads the height. OK
 * sends the checked radio's tag value or the last tapped MacroKeyItem and then dismisses; cancel
 * only dismisses. In both cases onDestroyView then sends null, so the listener gets a null after
 * every close.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;

public class ROGDialogFragment extends DialogFragment implements View.OnClickListener {
    NotifyUIEvent g_NotifyUIEvent = null;

    /**
     * 0 keeps the layout's own title text.
     */
    int g_TitleID = 0;
    /**
     * Sent as the event type of every callback.
     */
    int g_ContentField;
    public static final String DialogLayoutField = "ROGDialogLayout";
    public static final String DialogTitleField = "ROGDialogTitle";
    int g_ContentType = 0;
    RadioGroup rg;
    /**
     * Tag value of the last checked radio button, written by the check listener.
     */
    int g_SelectItem;
    int g_DefaultSelected;
    ListView lv;

    /**
     * Optional text resources for each radio button. A 0 entry makes that button INVISIBLE, so it
     * keeps its space.
     */
    int[] ItemsNameResID = null;
    int Height;
    MacroKeyListAdapter g_listadapter;
    MacroKeyItem g_MacrokeyItem = null;
    public void setNotifyUIEvent(NotifyUIEvent notifyuievent)
    {
        g_NotifyUIEvent = notifyuievent;
    }

    /**
     * TitleStringID is not stored; only SetTitleID sets the title.
     */
    public static ROGDialogFragment newInstance(int ContentLayoutID, int TitleStringID) {
        ROGDialogFragment fragment = new ROGDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DialogLayoutField, ContentLayoutID);
        fragment.setArguments(args);
        return fragment;
    }

    public void ChangeDisplayItems(int[] ResID)
    {
        ItemsNameResID = ResID;
    }

    public void SetDefaultSelected(int index)
    {
        g_DefaultSelected = index;
    }

    public void SetContentType(int type)
    {
        g_ContentType = type;
    }

    public void SetTitleID(int title)
    {
        g_TitleID = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int ContentField = getArguments().getInt(ROGDialogFragment.DialogLayoutField);
        View view = inflater.inflate(ContentField, container);
        // With a title ID set, the layout must contain dialog_title, or setText fails on a null
        // view.
        if(g_TitleID != 0)
        {
            TextView tv = (TextView)view.findViewById(R.id.dialog_title);
            tv.setText(g_TitleID);
        }
        if (g_ContentType == 0)
        {
            rg = (RadioGroup) view.findViewById(R.id.dialog_content);
            if(rg != null)
            {
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId is the RadioButton selected
                        View radioButton = group.findViewById(checkedId);
                        // Every radio button needs an integer tag; a missing or non-numeric tag
                        // throws here.
                        g_SelectItem = Integer.parseInt(radioButton.getTag().toString());
                    }
                });
                // The listener is attached before this check, so the default check also sets
                // g_SelectItem. Pressing OK without touching the group returns the default's tag.
                if (g_DefaultSelected >= 0 && g_DefaultSelected < rg.getChildCount()) {
                    rg.check(rg.getChildAt(g_DefaultSelected).getId());
                }
                if (ItemsNameResID != null)
                {
                    for (int i = 0; i < ItemsNameResID.length; i++)
                    {
                        // Entries beyond the child count are ignored, and each child must be an
                        // AppCompatRadioButton for this cast to work.
                        if (i < rg.getChildCount()) {
                            AppCompatRadioButton rb = (AppCompatRadioButton) rg.getChildAt(i);
                            if (ItemsNameResID[i] == 0) {
                                rb.setVisibility(View.INVISIBLE);
                            } else {
                                rb.setVisibility(View.VISIBLE);
                                rb.setText(ItemsNameResID[i]);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // The list stays empty until setProfileList gives it an adapter.
            lv = (ListView)view.findViewById(R.id.dialog_content);
        }
        Button cancle = (Button) view.findViewById(R.id.rog_dialog_cancel);
        if (cancle != null) {
            cancle.setOnClickListener(this);
        }
        Button ok = (Button) view.findViewById(R.id.rog_dialog_ok);
        if (ok != null) {
            ok.setOnClickListener(this);
        }
        // Removes the platform title bar from the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public void setHeight(int DialogHeight)
    {
        Height = DialogHeight;
    }
    @Override
    public void onStart() {
        super.onStart();

        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims whatever lies behind the dialog.
        params.dimAmount = 0.65F;

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: on a screen 1080 pixels wide with density 3 and Height 600, the window is 864
        // wide and 330 + 600 = 930 high.
        params.width = (int) (dm.widthPixels * 0.8);
        int DialogHeight = (int)(110f * getActivity().getResources().getDisplayMetrics().density) + Height;
        params.height = DialogHeight;
        window.setBackgroundDrawableResource(R.drawable.custombackground);

        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rog_dialog_cancel:
                dismiss();
                break;
            case R.id.rog_dialog_ok:
                if (g_NotifyUIEvent != null)
                {
                    // If no list row was tapped, g_MacrokeyItem is still null, so the listener
                    // receives null.
                    if (g_ContentType == 0)
                        g_NotifyUIEvent.NotifyStatusChange(g_ContentField, g_SelectItem);
                    else
                        g_NotifyUIEvent.NotifyStatusChange(g_ContentField, g_MacrokeyItem);
                }
                dismiss();
                break;
        }
    }


    /**
     * Works only after onCreateView has set lv; before that it does nothing. Each call replaces
     * the previous adapter.
     */
    public void setProfileList(AppCompatActivity activity, byte[] bytearray)
    {
        if (lv != null)
        {
            g_listadapter = new MacroKeyListAdapter(activity, bytearray, g_NotifyUIEvent);
            lv.setAdapter(g_listadapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(g_listadapter != null)
                    {
                        // getItem also moves the adapter's focus highlight to the tapped row.
                        g_MacrokeyItem= g_listadapter.getItem(position);
                    }
                }
            });
            // Scrolls to the applied profile, taken from the XML apply index.
            if(g_listadapter.getSelectedPosition() >= 0)
                lv.setSelection(g_listadapter.getSelectedPosition());
        }
    }

    @Override
    public void onDestroyView() {
        if (g_NotifyUIEvent != null) {
            // Sent on every teardown, after any OK result. ROGAura and ROGAudioWizard clear their
            // dialog reference when it arrives.
            g_NotifyUIEvent.NotifyStatusChange(g_ContentField, null);
        }
        super.onDestroyView();
    }

}
