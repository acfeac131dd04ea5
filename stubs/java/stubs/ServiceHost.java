// Stands in for the Android system's running of the app's own services under Robolectric: startService, stopService, bindService, unbindService and stopSelf create, start, bind, unbind and destroy the real service.
package stubs;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric only records these calls. Here, as on a phone, each call is carried out a moment
 * later on the main looper: a started or bound service is created once, every start runs
 * onStartCommand, the first bind gets onBind's binder to every connection, the last unbind runs
 * onUnbind, and a service neither started nor bound any more is destroyed. Services of other
 * packages are left to Robolectric.
 */
@Implements(className = "android.app.ContextImpl")
public class ServiceHost extends ShadowContextImpl {
	static Object g_App = null;
	static Handler g_Handler = null;
	static final Map<ComponentName, Running> g_Running = new HashMap<ComponentName, Running>();

	static class Running {
		ComponentName g_Name;
		ServiceController<? extends Service> g_Controller;
		boolean g_Started = false;
		int g_StartId = 0;
		Intent g_BindIntent = null;
		IBinder g_Binder = null;
		final List<ServiceConnection> g_Connections = new ArrayList<ServiceConnection>();
	}

	static void State() {
		if (g_App != RuntimeEnvironment.getApplication()) {
			g_App = RuntimeEnvironment.getApplication();
			g_Handler = new Handler(Looper.getMainLooper());
			g_Running.clear();
		}
	}

	/** The running service of this class, or null. */
	public static Service running(Class<? extends Service> serviceClass) {
		State();
		for (Running running : g_Running.values()) {
			if (running.g_Controller.get().getClass() == serviceClass)
				return running.g_Controller.get();
		}
		return null;
	}

	/** The app's own service the intent names, or null. */
	static Class<? extends Service> Own(Intent intent) {
		ComponentName name = intent.getComponent();
		if (name == null || !name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
			return null;
		try {
			return Class.forName(name.getClassName()).asSubclass(Service.class);
		} catch (Exception e) {
			return null;
		}
	}

	static Running Create(Class<? extends Service> serviceClass, Intent intent) {
		Running running = g_Running.get(intent.getComponent());
		if (running == null) {
			running = new Running();
			running.g_Name = intent.getComponent();
			running.g_Controller = Robolectric.buildService(serviceClass, intent).create();
			g_Running.put(running.g_Name, running);
		}
		return running;
	}

	static void DestroyIfUnused(Running running) {
		if (!running.g_Started && running.g_Connections.isEmpty() && g_Running.get(running.g_Name) == running) {
			g_Running.remove(running.g_Name);
			running.g_Controller.destroy();
		}
	}

	@Implementation
	protected ComponentName startService(final Intent intent) {
		ComponentName name = super.startService(intent);
		final Class<? extends Service> serviceClass = Own(intent);
		if (serviceClass != null) {
			State();
			g_Handler.post(new Runnable() {
				public void run() {
					Running running = Create(serviceClass, intent);
					running.g_Started = true;
					running.g_Controller.withIntent(intent).startCommand(0, ++running.g_StartId);
				}
			});
		}
		return name;
	}

	@Implementation
	protected boolean stopService(Intent intent) {
		super.stopService(intent);
		if (Own(intent) == null)
			return false;
		State();
		final Running running = g_Running.get(intent.getComponent());
		if (running == null || !running.g_Started)
			return false;
		g_Handler.post(new Runnable() {
			public void run() {
				running.g_Started = false;
				DestroyIfUnused(running);
			}
		});
		return true;
	}

	@Implementation
	protected boolean bindService(final Intent intent, final ServiceConnection connection, final int flags) {
		final Class<? extends Service> serviceClass = Own(intent);
		if (serviceClass == null)
			return super.bindService(intent, connection, flags);
		State();
		g_Handler.post(new Runnable() {
			public void run() {
				Running running = g_Running.get(intent.getComponent());
				if (running == null && (flags & Context.BIND_AUTO_CREATE) == 0)
					return;
				running = Create(serviceClass, intent);
				running.g_Connections.add(connection);
				if (running.g_BindIntent == null) {
					running.g_BindIntent = intent;
					running.g_Binder = running.g_Controller.get().onBind(intent);
				}
				connection.onServiceConnected(running.g_Name, running.g_Binder);
			}
		});
		return true;
	}

	@Implementation
	protected void unbindService(final ServiceConnection connection) {
		State();
		for (final Running running : g_Running.values()) {
			if (running.g_Connections.remove(connection)) {
				if (running.g_Connections.isEmpty()) {
					g_Handler.post(new Runnable() {
						public void run() {
							if (running.g_Connections.isEmpty() && running.g_BindIntent != null) {
								running.g_Controller.get().onUnbind(running.g_BindIntent);
								running.g_BindIntent = null;
								running.g_Binder = null;
							}
							DestroyIfUnused(running);
						}
					});
				}
				return;
			}
		}
		super.unbindService(connection);
	}

	/** stopSelf ends the service's started state; it is destroyed once nothing is bound to it. */
	@Implements(Service.class)
	public static class StopSelf extends ShadowService {
		@RealObject
		Service g_Service;

		@Implementation
		protected void stopSelf() {
			super.stopSelf();
			State();
			g_Handler.post(new Runnable() {
				public void run() {
					for (Running running : g_Running.values()) {
						if (running.g_Controller.get() == g_Service) {
							running.g_Started = false;
							DestroyIfUnused(running);
							return;
						}
					}
				}
			});
		}
	}
}
