package com.dalronex.tools;

import android.content.Context;

/**
 * The same lookup as RC, under the name two screens use.
 */
public class ResourceLookup {

	public static int get(Context ctx, String name)
	{
		return RC.get(ctx, name);
	}
}
