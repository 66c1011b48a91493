package com.elnevik.activity;

import android.content.Context;

/**
 * Base of the listeners for replies of the QQ chat service (com.tencent.tauth): a reply that
 * completes arrives in onComplete.
 */
public class BaseUIListener {
	private Context mContext;

	public BaseUIListener(Context mContext) {
		this.mContext = mContext;
	}

	public void onComplete(Object response) {
	}
}
