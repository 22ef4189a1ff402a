/*
 * Dialog click listener that sends empty message 34 to its handler and then cancels the dialog.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.os.Handler;

final class CancelTestListener implements DialogInterface.OnClickListener
{
	private final Handler handler;
    CancelTestListener(Handler h)
    {
        this.handler = h;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// PerformanceWaiter sends this same message.
    	handler.sendEmptyMessage(34);
    	dialog.cancel();
    }
}
