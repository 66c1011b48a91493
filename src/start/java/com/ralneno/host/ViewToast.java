package com.ralneno.host;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host fix: on the platform, a text toast of an app that targets API 22 carries its view (a layout
 * holding a TextView), which the code reads back with getView(); Robolectric's toast has none.
 */
@Implements(Toast.class)
public class ViewToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		LinearLayout layout = new LinearLayout(context);
		TextView view = new TextView(context);
		view.setText(text);
		layout.addView(view);
		toast.setView(layout);
		toast.setText(text == null ? "" : text);
		return toast;
	}
}
