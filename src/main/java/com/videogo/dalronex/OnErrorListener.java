/*
 * Callback that receives a failure as an integer error code.
 */
package com.videogo.dalronex;

public interface OnErrorListener {
	void onError(int error);
}
