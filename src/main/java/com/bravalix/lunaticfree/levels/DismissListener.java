/*
 * Dialog click listener with an empty constructor and an onClick that does nothing.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	DismissListener()
    {
    	//empty
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// empty
    }
}
