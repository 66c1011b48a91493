package com.ralneno.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric on SDK 35: starting an activity through ActivityThread (what
 * LocalActivityManager does for the scene tab and the embedded screens) asks the package manager
 * for the SDK sandbox's package, which Robolectric does not answer. No intent of this app is an
 * SDK sandbox activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
