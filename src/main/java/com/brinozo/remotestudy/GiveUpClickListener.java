/*
 * Negative button of the study-failure dialog built by StudyHandler. It sets the activity's
 * StudyContinueFlag to 1, where RetryClickListener sets 2.
 */
package com.brinozo.remotestudy;

import android.content.DialogInterface;

class GiveUpClickListener implements DialogInterface.OnClickListener
{
		final StudyHandler handler;
		
		GiveUpClickListener( StudyHandler handler )
		{
			this.handler = handler;
		}
		
		public void onClick( DialogInterface dialog, int whichButton )
		{
			handler.activity.StudyContinueFlag = 1;
		}
}
