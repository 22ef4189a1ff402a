/*
 * Dialog click listener that only cancels the dialog it was clicked in.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;

final class MusicNoListener implements DialogInterface.OnClickListener
{
	MusicNoListener()
    {
        // empty
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	dialog.cancel();
    }
}
