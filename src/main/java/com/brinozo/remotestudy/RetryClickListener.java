/*
 * Positive button of the study-failure dialog built by StudyHandler. It sets StudyContinueFlag to
 * 2, while GiveUpClickListener sets 1.
 */
package com.brinozo.remotestudy;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final StudyHandler handler;
	
	RetryClickListener( StudyHandler handler )
	{
		this.handler = handler;
	}
	
	public void onClick( DialogInterface dialog, int whichButton )
	{
		handler.activity.StudyContinueFlag = 2;
	}
}
