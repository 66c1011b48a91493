package com.ralneno.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinozo.wifidevice.ServiceConnector;
import com.brinozo.wifidevice.WIFIDeviceService;
import com.dalronex.global.GlobalClass;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * The program's application as this machine's host runs it: the device link's broadcast and
 * relay addresses setting points at this machine (where the stand-ins listen), then GlobalClass
 * starts. When the host ends the process (Robolectric, after each run) the device service is
 * destroyed as the platform would, so that its UDP ports are free for the next run. The phone is
 * on Wi-Fi, as at home with the devices (Robolectric's default network has no type name).
 */
public class HostApplication extends GlobalClass {
	@Override
	public void onCreate() {
		getSharedPreferences("SmarthomeDalronex", 0).edit().putString("host_group", "127.0.0.1")
				.putString("remote_server", "127.0.0.1").commit();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// lets a bind still under way connect first
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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
