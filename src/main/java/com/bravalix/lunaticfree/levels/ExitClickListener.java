/*
 * Dialog click listener for exiting: opens a web page through an ACTION_VIEW intent, waits one
 * second, then finishes the activity.
 */
package com.bravalix.lunaticfree.levels;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ExitClickListener implements DialogInterface.OnClickListener
{
	ExitClickListener()
    {
    	// empty
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// Opens the app wall, then closes the game.
    	Dialogs.context.startActivity(new Intent(Intent.ACTION_VIEW,
    			Uri.parse("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID")));
    	try {
    	    Thread.sleep(1000);
    	} catch (InterruptedException e) {
    	    e.printStackTrace();
    	}
    	((Activity)Dialogs.context).finish();
    }
}
