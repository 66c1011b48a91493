package com.ralneno.host;

import com.brinozo.wifidevice.ServiceConnector;
import com.brinozo.wifidevice.WIFIDeviceService;
import com.dalronex.global.GlobalClass;

import java.lang.reflect.Field;

/**
 * The program's application as this machine's host runs it: the device link's broadcast and
 * relay addresses setting points at this machine (where the stand-ins listen), then GlobalClass
 * starts. When the host ends the process (Robolectric, after each run) the device service is
 * destroyed as the platform would, so that its UDP ports are free for the next run.
 */
public class HostApplication extends GlobalClass {
	@Override
	public void onCreate() {
		getSharedPreferences("SmarthomeDalronex", 0).edit().putString("host_group", "127.0.0.1")
				.putString("remote_server", "127.0.0.1").commit();
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// lets a bind still under way connect first
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		try {
			Field f = getDevices().getClass().getDeclaredField("connector");
			f.setAccessible(true);
			WIFIDeviceService service = ((ServiceConnector) f.get(getDevices())).getService();
			if (service != null)
				service.onDestroy();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onTerminate();
	}
}
