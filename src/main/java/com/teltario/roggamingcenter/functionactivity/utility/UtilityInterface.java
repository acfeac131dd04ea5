/*
 * Contract for utility items: a command id, a name, click handling, status set from text or
 * command results, enable state, and a listener hook.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.view.View;

import com.teltario.roggamingcenter.NotifyUIEvent;

public interface UtilityInterface {
	int getUtilityCommand();
	String getName();
	void Click(View view);
	void setStatus(Object status);
	void updatedStatus(int Command, Object Status);
	void setEnableStatus(int status);
	String getStatus();
	void setNotifyStatusChanged(NotifyUIEvent connectutility);
	void NotifyEvent(Object obj);
}
