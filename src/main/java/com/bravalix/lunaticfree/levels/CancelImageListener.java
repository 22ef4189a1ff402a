/*
 * Dialog click listener whose onClick ignores its arguments and does nothing.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;

final class CancelImageListener implements DialogInterface.OnClickListener
{   
	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
    	//empty
    }
}
