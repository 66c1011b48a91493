package com.ralneno.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabHost shadow keeps tabs in a list and stacks their indicators
 * over the content; this one lets the platform's TabHost run, so the tab bar and the tab switch
 * are the platform's.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}
}
