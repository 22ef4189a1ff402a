/*
 * Dialog click listener that cancels the clicked dialog and does nothing else.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;

final class NoThanksListener implements DialogInterface.OnClickListener
{
	NoThanksListener()
    {
        // empty
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
