/*
 * Dialog click listener that sends empty message 13 to the handler passed in; it leaves the dialog
 * itself untouched.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.os.Handler;

final class MusicYesListener implements DialogInterface.OnClickListener
{
	private final Handler handler;
	
	MusicYesListener(Handler h)
    {
        this.handler = h;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	handler.sendEmptyMessage(13);
    }
}
