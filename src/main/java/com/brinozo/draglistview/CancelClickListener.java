/*
 * Dialog button handler whose click runs no code of its own.
 */
package com.brinozo.draglistview;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
