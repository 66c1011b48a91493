/*
 * Handles message 1 by passing the owning PacketParser's context and msg.obj, cast to String, to
 * GlobalFunction.sToast, and ignores other codes. It runs on the Looper of the thread that created
 * the PacketParser.
 */
package com.dalronex.remotedata;

import android.os.Handler;
import android.os.Message;

import com.dalronex.global.GlobalFunction;

class ToastHandler extends Handler
	{
		final PacketParser owner;
		ToastHandler(PacketParser o) {
			owner=o;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GlobalFunction.sToast(owner.context,(String) msg.obj);
				break;
			}
		}
	}
