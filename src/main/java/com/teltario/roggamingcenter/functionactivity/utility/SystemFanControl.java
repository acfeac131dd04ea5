/*
 * Shows the system fan setting as a utility item and lets the user change it through a fan boost
 * dialog. A status string from outside is parsed to a number and rendered into the activity's
 * utility_status view: AUTO at 0, MAX at 100, otherwise a percent text such as "45%". When the
 * dialog reports back, two network commands go to the parent listener: one for the system fan and
 * one for the docking fan.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class SystemFanControl extends BaseUtility implements NotifyUIEvent {
	/**
	 * Fan level as a number; only 0 and 100 get the AUTO and MAX labels, and any other value is
	 * shown with a percent sign.
	 */
	int ProgressValue=0;
	AppCompatActivity g_activity = null; 
	TextView dialog_textview = null;
	public SystemFanControl(AppCompatActivity activity,Object status,NotifyUIEvent notifyuievent,int order){
		super(activity.getBaseContext() , R.mipmap.sys_fan_icon, R.string.SystemFan , R.layout.item_utility_setting,order);
		// Set before the status is parsed, because setStatus finds its TextView through the
		// activity.
		g_activity = activity;
		ConvertStatusToDisplay(status);
		g_NotifyUIEvent = notifyuievent;
	}
	
	private void ConvertStatusToDisplay(Object status){
		try
		{
			// A non-String status or unparsable text throws here and is swallowed, so setStatus is
			// skipped and ProgressValue and the label stay unchanged.
			ProgressValue=Integer.parseInt((String) status);	
			setStatus(); 
		}
		catch(Exception e){} 
	} 
	
	@Override
	public int getUtilityCommand() {
		return ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL;
	}

	@Override
	public void Click(View view) { 
		if(g_activity!=null){ 
			new AlertDialog.Builder(g_activity);
			FragmentManager fm = g_activity.getSupportFragmentManager();
			ROGFanBoostFragment fragment = ROGFanBoostFragment.newInstance(0,0);
			fragment.SetDefaultValue(20,30);
			fragment.setNotifyUIEvent(this);
			fragment.SetContentType(1); 
			// 268 dp converted to pixels; at density 2.0 this is 536.
			fragment.Height = (int) (268*g_activity.getResources().getDisplayMetrics().density);
			fragment.show(fm, "FanBoost_Items_Selection");
		}
	}

	@Override
	public void setStatus(Object status) { 
		if(g_Context!=null){
			ConvertStatusToDisplay(status); 
			// The null argument only asks the parent to refresh; it carries no command.
			if(g_NotifyUIEvent!=null) g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, null);
		} 
	} 
	
	@Override
	public void updatedStatus(int Command,Object Status) {
		// Status must be an Integer, or this cast throws.
		ProgressValue = (Integer) Status; 
		setStatus();
	} 
	
	
	@Override
	public void setNotifyStatusChanged(NotifyUIEvent statuschanged) {
		g_NotifyUIEvent=statuschanged;
	} 
	
	public void setStatus(){
		if(ProgressValue == 0)
			UtilityStatus = "AUTO";
		else if(ProgressValue == 100)
			UtilityStatus = "MAX";
		else
			UtilityStatus = ProgressValue+"%";
		
		TextView textview = (TextView)g_activity.findViewById(R.id.utility_status);
		if(textview!=null){
			textview.setText(UtilityStatus);
		}
	}
	
	@Override
	public String getStatus(){
		return UtilityStatus;
	}
	
	@Override
	public void NotifyStatusChange(int NotifyEventType, Object Argument) { 
		// Null when the dialog closes; otherwise an int[] of two values. This local shadows the
		// field, so the field is not changed here.
		int[] ProgressValue = (int[]) Argument; 
		if(g_NotifyUIEvent!=null && ProgressValue!=null) {
			g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL ,DATATYPE.INTEGER, ProgressValue[0])); 
			g_NotifyUIEvent.NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(ROG_GAMING_CENTER_COMMAND.DOCKINGFANCONTROL ,DATATYPE.INTEGER, ProgressValue[1]));
		}
	}

}
