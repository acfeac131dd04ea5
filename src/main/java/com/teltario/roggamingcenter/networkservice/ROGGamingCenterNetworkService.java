/*
 * Runs a connection to a PC host at the address given in the start intent, passes the host's
 * events on to a bound activity, and sends the activity's commands back to the host.
 * onStartCommand builds the manager and a socket helper whose callback is this service. Once the
 * socket reports success, NotifyStatusChange creates the network helper and asks for device info.
 * After the activity binds and hands over its Messenger, ReceiverActivityMessage runs a timed
 * monitor poll and queues commands one at a time, using the helper's working flag and
 * IsDelayMonitor as shared state. onDestroy tears it all down through StopConnectNetwork.
 */
package com.teltario.roggamingcenter.networkservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.Log;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.OnROGGamingCenterListener;

import java.io.Serializable;

public class ROGGamingCenterNetworkService extends Service implements NotifyUIEvent {
	public ROGGamingCenterNetworkService() {
	}

	/**
	 * Address of the session this instance last started; non-null means an earlier session may
	 * still hold the manager's receiver.
	 */
	String groupOwnerAddress = null;
	/**
	 * Static, so it outlives a single instance; it is replaced on every start that has an address
	 * and is nulled in StopConnectNetwork.
	 */
	static ROGGamingCenterManager g_ROGGamingCenterManager = null;
	/**
	 * Set only when a socket reports CREATE_SOKECT_SUCCESS, not when the socket helper is built in
	 * onStartCommand.
	 */
	static ROGSocketHelper g_ROGSocketHelper = null;
	/**
	 * Sends commands over the socket; its working flag lets only one command be in flight from the
	 * handler at a time.
	 */
	ROGGamingCenterNetworkHelper g_ROGGamingCenterNetworkHelper = null;
	String DeviceName = "";
	/**
	 * True from onBind until unbind or disconnect; while true, StopConnectNetwork leaves the
	 * socket open.
	 */
	boolean IsBinded = false;
	/**
	 * Set on unbind and never cleared in this class, so from then on the handler ignores every
	 * message.
	 */
	boolean IsStopCommnunication = false;
	boolean IsDisconnectButton = false;
	public final static String CONNECT_TO_ROG_GAMING_CENTER_SERVICE = "asus.gaming.center.CONNECT_TO_ROG_GAMING_CENTER_SERVICE";
	public final static String INITIAL_SYSTEM_INFORMATION = "asus.gaming.center.INITIAL_SYSTEM_INFORMATION";
	public final static String START_FUNCTION_ACTIVITY = "asus.gaming.center.START_FUNCTION_ACTIVITY";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Log.i("ROG GC Service", "onStartCommand");
		// A null intent leaves nothing to connect to, so the service ends at once.
		if (intent == null)
			stopSelf();
		else {
			String address = intent.getStringExtra("groupOwnerAddress");
			int NetworkType = intent.getIntExtra("NetworkType", 0);
			DeviceName = intent.getStringExtra("DeviceName");
			// A start with no address ends the service only if an earlier socket exists and has
			// dropped; a live link, or no socket at all, keeps it running.
			if (address == null) {
				if (g_ROGSocketHelper != null
						&& !g_ROGSocketHelper.isConnected())
					stopSelf();
			} else {
				// Connect below runs on the thread that calls onStartCommand, and this policy
				// lifts StrictMode checks on that thread.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
				// A session this service still runs lets go of its receiver and link, and its end does
				// not stop the new one.
				if (this.groupOwnerAddress != null && g_ROGGamingCenterManager != null)
					g_ROGGamingCenterManager.UnregisterMessage();
				if (g_ROGGamingCenterNetworkHelper != null) {
					g_ROGGamingCenterNetworkHelper.setCallback(null);
					g_ROGGamingCenterNetworkHelper.Stop();
				}
				g_ROGGamingCenterManager = new ROGGamingCenterManager(
						getApplicationContext(),
						new OnROGGamingCenterListener() {
							@Override
							public void OnBroadcastReceiver(String Action,
									Object Argument) {
								// Acts only on the stop-self action and only while an activity is
								// attached; clearing the messenger keeps later messages from being
								// sent to it.
								if ("ROG_GAMING_CENTER_MESSAGE_STOP_SELF".equals(Action)) {
									if (ActivityMessenger != null) {
										SendMessageToActivity(
												ROG_GAMING_CENTER_MESSAGE.STOP_SELF,
												DeviceName);
										ActivityMessenger = null;
										ROGGamingCenterNetworkService.this.stopSelf();
									}
								}
							}
						});
				g_ROGGamingCenterManager.Initialization(NetworkType);
				this.groupOwnerAddress = address;
				Intent orgintent = new Intent();
				orgintent.setAction(CONNECT_TO_ROG_GAMING_CENTER_SERVICE);
				ROGGamingCenterNetworkService.this.sendBroadcast(orgintent);
				// This helper reports back through NotifyStatusChange, which stores it in
				// g_ROGSocketHelper on success.
				ROGSocketHelper rogSocketHelper = new ROGSocketHelper(NetworkType,
						this.groupOwnerAddress, ROGSocketHelper.DEFAULT_PORT);
				rogSocketHelper.setCallback(this);
				// The receiver is registered only for a link that connected; on failure stopSelf
				// leads to onDestroy, which frees the new manager.
				if (rogSocketHelper.Connect())
					g_ROGGamingCenterManager.RegisterMessage();
				else
					ROGGamingCenterNetworkService.this.stopSelf();
			}
		}
		// The system will not recreate the service on its own after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("ROG GC Service", "onDestory");
		StopConnectNetwork(true);
		super.onDestroy();
	}

	/**
	 * Closes the socket only when no client is bound, then frees the manager, stops the helper and
	 * unregisters. A throw in any step skips the steps after it, but finally still clears both
	 * references. stopSelf is skipped when called from onDestroy, since the service is already
	 * ending.
	 */
	void StopConnectNetwork(boolean FormonDestroy) {
		try {
			if (!IsBinded) {
				if (g_ROGSocketHelper != null && g_ROGSocketHelper.isConnected())
					g_ROGSocketHelper.Stop(); //if No bind because no active
				g_ROGSocketHelper = null;
			}
			if (g_ROGGamingCenterManager != null)
				g_ROGGamingCenterManager.Free();
			if (g_ROGGamingCenterNetworkHelper != null)
				g_ROGGamingCenterNetworkHelper.Stop();
			if (g_ROGGamingCenterManager != null)
				g_ROGGamingCenterManager.UnregisterMessage();
		} catch (Exception ex) {
			;
		} finally {
			g_ROGGamingCenterNetworkHelper = null;
			g_ROGGamingCenterManager = null;
			if (!FormonDestroy)
				ROGGamingCenterNetworkService.this.stopSelf();
			
		}
	}

	@Override
	public void NotifyStatusChange(int NotifyEventType, Object Argument) {
		Intent intent;
		switch (NotifyEventType) {
		case NotifyUIEvent.STOP_SERVICE:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.STOP_SELF, DeviceName);
			ROGGamingCenterNetworkService.this.stopSelf();
			break;
		case NotifyUIEvent.FREE_MEMORY_RESULT_SIZE:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.FREE_MEMORY_RESULT_SIZE,
					(byte[]) Argument);
			break;
		case NotifyUIEvent.CHANGE_TURBO_GEAR_MODE:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.CHANGE_TURBO_GEAR_STATUS,
					((Integer) Argument).intValue());
			break;
		// The host acknowledged a poll: its data, if any, goes to the activity, and the message to
		// self schedules the next poll.
		case NotifyUIEvent.MONITOR_CONFIGURATION_OK:
			if (Argument != null)
				SendMessageToActivity(
						ROG_GAMING_CENTER_MESSAGE.SEND_MOINTOR_INFROMATION_TO_ACTIVITY,
						(byte[]) Argument);
			SendMessageToSelf(ROG_GAMING_CENTER_MESSAGE.RECEIVER_MONITOR_DATA_FROM_PC_HOST, null);
			Log.d("NotifyStatusChange",
					"MONITOR_CONFIGURATION_OK : Get Monitor Ack");
			break;
		case NotifyUIEvent.MACROKEY_PROFILE_LIST:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.MACROKEY_PROFILE_LIST, (byte[]) Argument);
			break;
		case NotifyUIEvent.ADJUST_UTILITY_STATUS:
			ROGNetworkCommand command = (ROGNetworkCommand) Argument;
			Log.d("NotifyStatusChange",
					"ADJUST_UTILITY_STATUS : " + command.Command);
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.ADJUST_UTILITY_STATUS,
					command);
			break;
		case NotifyUIEvent.CHANGE_GAMING_PROFILE_SELECTED:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.CHANGE_GAMING_PROFILE_SELECTED,
					((Integer) Argument).intValue());
			break;
		case NotifyUIEvent.GPU_OVER_CLOCK_SETTING:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.GPU_OVERCLOCK_SETTING,
					(byte[]) Argument);
			break;
		case NotifyUIEvent.GAMING_PROFILE_UPDATED:
			if (Argument != null) {
				SendMessageToActivity(
						ROG_GAMING_CENTER_MESSAGE.GAMING_PROFILE_UPDATED,
						(String) Argument);
				Log.d("NotifyStatusChange",
						"GAMING_PROFILE_UPDATED :" + Argument.toString());
			}
			break;
		case NotifyUIEvent.ROGAURA_PROFILE_LIST:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.ROGAURA_PROFILE_LIST,
					(byte[]) Argument);
			break;
		case NotifyUIEvent.GPU_OVER_CLOCK_CHANGE_EVENT:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.GPU_OVER_CLOCK_CHANGE_EVENT,
					(byte[]) Argument);
			break;
		case NotifyUIEvent.FAN_OVERBOOST_STATUS:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.FAN_OVERBOOST_STATUS,
					(byte[]) Argument);
			break;
		case NotifyUIEvent.UTILITY_NOTIFY_EVENT:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.UTILITY_NOTIFY_EVENT,
					(ROGNetworkCommand) Argument);
			break;
		// The broadcast goes out even when Argument is null; with a socket, the helper is created,
		// started and asked for device info first.
		case NotifyUIEvent.CREATE_SOKECT_SUCCESS:
			intent = new Intent();
			intent.setAction(INITIAL_SYSTEM_INFORMATION);
			ROGGamingCenterNetworkService.this.sendBroadcast(intent);
			if (Argument != null) {
				g_ROGSocketHelper = (ROGSocketHelper) Argument;
				g_ROGGamingCenterNetworkHelper = new ROGGamingCenterNetworkHelper(
						g_ROGSocketHelper, getBaseContext());
				g_ROGGamingCenterNetworkHelper.setCallback(this);
				g_ROGGamingCenterNetworkHelper.Start();
				g_ROGGamingCenterNetworkHelper
						.SendCommand(ROG_GAMING_CENTER_COMMAND.DEVICEINFO);
			}
			break;
		case NotifyUIEvent.RECEIVER_INITIALIZATION_SUCCESS:
			intent = new Intent();
			intent.setAction(START_FUNCTION_ACTIVITY);
			intent.putExtra("xmlArray",(byte[]) Argument);
			ROGGamingCenterNetworkService.this.sendBroadcast(intent);
			break;
		case NotifyUIEvent.CREATE_SOCKET_ERROR:
			SendMessageToActivity(
					ROG_GAMING_CENTER_MESSAGE.STOP_SELF,
					(byte[]) null);
			ROGGamingCenterNetworkService.this.stopSelf();
			break;
		// Clearing IsBinded lets onDestroy's StopConnectNetwork close the socket.
		case NotifyUIEvent.DISCONNECT_SOCKET:
			IsBinded = false;
			ROGGamingCenterNetworkService.this.stopSelf();
			break;
		// The handler uses this flag once to push the next poll step back by 500 ms.
		case NotifyUIEvent.WAITING_MONITOR_EVENT:
			IsDelayMonitor = true;
			Log.d("NotifyStatusChange",
					"WAITING_MONITOR_EVENT : Stop Delay Monitor");
			break;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("ROG GC Service", "oBind Sucess!");
		// Marks the client as bound so teardown keeps the socket; clients talk to the service
		// through the returned Messenger's binder.
		IsBinded = true;
		return ServiceMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Blocks all further handler work, drops the activity's messenger and tells the host the
		// link is ending.
		IsStopCommnunication = true;
		ActivityMessenger = null;
		IsBinded = false;
		if (g_ROGGamingCenterNetworkHelper != null)
			g_ROGGamingCenterNetworkHelper.SendCommand(new ROGNetworkCommand(
					ROG_GAMING_CENTER_COMMAND.DISCONNECTED, DATATYPE.WITHOUTDATA, null));
		return super.onUnbind(intent);
	}

	@SuppressLint("HandlerLeak")
	class ReceiverActivityMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (g_ROGGamingCenterNetworkHelper != null
					&& !IsStopCommnunication) {
				switch (msg.what) {    
				// Poll loop: the handshake posts the first poll after 2000 ms; a poll sends
				// MONITOR when the helper is idle, or else tries again every 200 ms; the host's
				// ack posts RECEIVER_MONITOR_DATA_FROM_PC_HOST, which schedules the next poll 1000
				// ms later.
				case ROG_GAMING_CENTER_MESSAGE.MONITOR_SYSTEM_INFORMATION:
					if (IsDelayMonitor) {
						IsDelayMonitor = false;
						// Removing queued polls first leaves a single delayed poll pending.
						removeMessages(ROG_GAMING_CENTER_MESSAGE.MONITOR_SYSTEM_INFORMATION);
						sendEmptyMessageDelayed(
								ROG_GAMING_CENTER_MESSAGE.MONITOR_SYSTEM_INFORMATION,
								500);
						Log.d("ReceiveActivity",
								"MONITOR_SYSTEM_INFORMATION:Delay Monitor 500 ms");
					} else {
						if (g_ROGGamingCenterNetworkHelper.GetWorking()) {
							sendEmptyMessageDelayed(
									ROG_GAMING_CENTER_MESSAGE.MONITOR_SYSTEM_INFORMATION,
									200);
							Log.d("ReceiveActivity",
									"MONITOR_SYSTEM_INFORMATION : Waiting Monitor 200ms ");
						} else {
							g_ROGGamingCenterNetworkHelper.SetWorking(true);
							g_ROGGamingCenterNetworkHelper
									.SendCommand(ROG_GAMING_CENTER_COMMAND.MONITOR);
							Log.d("ReceiveActivity",
									"MONITOR_SYSTEM_INFORMATION : Send Monitor Command");
						}
					}
					break;
				// Handshake: replyTo becomes the target for all messages to the activity, and the
				// helper is marked working before INITIALIZATION_FINISH is sent.
				case ROG_GAMING_CENTER_MESSAGE.RECEIVER_ACTIVITY_MESSENGER_HANDLER:
					ActivityMessenger = msg.replyTo;
					if (g_ROGGamingCenterNetworkHelper != null) {
						g_ROGGamingCenterNetworkHelper.SetWorking(true);
						g_ROGGamingCenterNetworkHelper
								.SendCommand(ROG_GAMING_CENTER_COMMAND.INITIALIZATION_FINISH);
					}
					sendEmptyMessageDelayed(
							ROG_GAMING_CENTER_MESSAGE.MONITOR_SYSTEM_INFORMATION,
							2000);
					break;
				case ROG_GAMING_CENTER_MESSAGE.RECEIVER_MONITOR_DATA_FROM_PC_HOST:
					if (IsDelayMonitor) {
						IsDelayMonitor = false;
						sendEmptyMessageDelayed(
								ROG_GAMING_CENTER_MESSAGE.RECEIVER_MONITOR_DATA_FROM_PC_HOST,
								500);
						Log.d("ReceiveActivity",
								"RECEIVER_MONITOR_DATA_FROM_PC_HOST : Waiting Command 500 ms");
					} else {						
						sendEmptyMessageDelayed(
								ROG_GAMING_CENTER_MESSAGE.MONITOR_SYSTEM_INFORMATION,
								1000);
						Log.d("ReceiveActivity",
								"MONITOR_SYSTEM_INFORMATION : Start to Monitor : 1000 ms");
					}
					break;
				// A command is sent only when the helper is idle and no delay is pending; if
				// sending throws, the working flag is cleared so that later commands are not
				// blocked.
				case ROG_GAMING_CENTER_MESSAGE.ADD_NEW_COMMAND_TO_SERVICE:
					if (!g_ROGGamingCenterNetworkHelper.GetWorking()
							&& !IsDelayMonitor) {
						try {
							g_ROGGamingCenterNetworkHelper.SetWorking(true);
							Bundle bundle = msg.getData();
							if (bundle != null) {
								ROGNetworkCommand rogNetworkCommand = (ROGNetworkCommand) bundle
										.getSerializable("Data");
								g_ROGGamingCenterNetworkHelper.SendCommand(rogNetworkCommand);
							}
						} catch (Exception ee) {
							g_ROGGamingCenterNetworkHelper.SetWorking(false);
						}
					} else {
						// helper busy or monitor delayed: retry the same command later
						Message keepMesage = obtainMessage();
						// The copy carries what and the data bundle, so the same command is
						// retried after 200 ms.
						keepMesage.copyFrom(msg);
						sendMessageDelayed(keepMesage, 200);
						return;
					}
					break;
				// DISCONNECTED is sent first, and stopping is put off by 200 ms.
				case ROG_GAMING_CENTER_MESSAGE.DISCONNECTION_SOCKET:
					IsBinded = false;
					if (g_ROGGamingCenterNetworkHelper != null) {
						g_ROGGamingCenterNetworkHelper
								.SendCommand(new ROGNetworkCommand(
										ROG_GAMING_CENTER_COMMAND.DISCONNECTED,
										DATATYPE.WITHOUTDATA, null));
						sendEmptyMessageDelayed(
								ROG_GAMING_CENTER_MESSAGE.STOP_SELF,
								200);
					}
					break;
				case ROG_GAMING_CENTER_MESSAGE.STOP_SELF:
					SendMessageToActivity(
							ROG_GAMING_CENTER_MESSAGE.STOP_SELF,
							DeviceName);
					ActivityMessenger = null;
					ROGGamingCenterNetworkService.this.stopSelf();
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Handed to clients in onBind; both activity requests and the service's own messages go
	 * through this handler.
	 */
	final Messenger ServiceMessenger = new Messenger(
			new ROGGamingCenterNetworkService.ReceiverActivityMessage());
	Messenger ActivityMessenger = null;
	/**
	 * Set when the host asks the client to wait; each handler branch that sees it true clears it
	 * and adds a 500 ms delay.
	 */
	boolean IsDelayMonitor = false;

	/**
	 * Each overload puts its payload under the key "Data" and returns false when no activity is
	 * attached or the send throws.
	 */
	boolean SendMessageToActivity(int command, String data) {
		try {
			if (ActivityMessenger != null) {
				android.os.Message sendmessage = new android.os.Message();
				sendmessage.what = command;
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putString("Data", data);
					sendmessage.setData(bundle);
				}
				ActivityMessenger.send(sendmessage);
				return true;
			}
		} catch (Exception ex) {
			Log.d("SendMessageToActivity: ", ex.toString());
		}
		return false;
	}

	boolean SendMessageToActivity(int command, Serializable data) {
		try {
			if (ActivityMessenger != null) {
				android.os.Message sendmessage = new android.os.Message();
				sendmessage.what = command;
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Data", data);
					sendmessage.setData(bundle);
				}
				ActivityMessenger.send(sendmessage);
				return true;
			}
		} catch (Exception ex) {
			Log.d("SendMessageToActivity: ", ex.toString());
		}
		return false;
	}

	boolean SendMessageToActivity(int command, byte[] data) {
		try {
			if (ActivityMessenger != null) {
				android.os.Message sendmessage = new android.os.Message();
				sendmessage.what = command;
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putByteArray("Data", data);
					sendmessage.setData(bundle);
				}
				ActivityMessenger.send(sendmessage);
				return true;
			}
		} catch (Exception ex) {
			Log.d("SendMessageToActivity: ", ex.toString());
		}
		return false;
	}

	/**
	 * Unlike the other overloads, this one always attaches a bundle, since an int cannot be null.
	 */
	boolean SendMessageToActivity(int command, int data) {
		try {
			if (ActivityMessenger != null) {
				android.os.Message sendmessage = new android.os.Message();
				sendmessage.what = command;
				Bundle bundle = new Bundle();
				bundle.putInt("Data", data);
				sendmessage.setData(bundle);
				ActivityMessenger.send(sendmessage);
				return true;
			}
		} catch (Exception ex) {
			Log.d("SendMessageToActivity: ", ex.toString());
		}
		return false;
	}

	/**
	 * Posts to this service's own handler, the same one that receives activity requests.
	 */
	void SendMessageToSelf(int command, byte[] data) {
		try {
			if (ServiceMessenger != null) {
				android.os.Message sendmessage = new android.os.Message();
				sendmessage.what = command;
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putByteArray("Data", data);
					sendmessage.setData(bundle);
				}
				ServiceMessenger.send(sendmessage);
			}
		} catch (Exception ex) {
			Log.d("SendMessageToActivity: ", ex.toString());
		}
	}

}
