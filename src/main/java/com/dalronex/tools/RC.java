package com.dalronex.tools;

import android.content.Context;

/**
 * Looks a resource id up by its name at run time. The name has the form "R.<type>.<name>" for the
 * app's own resources, or "android.R.<type>.<name>" for the platform's. Returns 0 when there is no
 * such resource.
 */
public class RC {

	public static int get(Context ctx, String name)
	{
		String pkg = ctx.getPackageName();
		String s = name;
		if(s.startsWith("android."))
		{
			pkg = "android";
			s = s.substring(8);
		}
		// s is now "R.<type>.<name>"
		int a = s.indexOf('.');
		int b = s.indexOf('.', a + 1);
		return ctx.getResources().getIdentifier(s.substring(b + 1), s.substring(a + 1, b), pkg);
	}
}
