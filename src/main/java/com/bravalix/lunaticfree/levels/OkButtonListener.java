/*
 * Dialog click listener that replays a click on a stored button, doing nothing when that button
 * was null.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.widget.Button;

final class OkButtonListener implements DialogInterface.OnClickListener
{
	private final Button button;
	
    OkButtonListener(Button b)
    {
        this.button = b;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	if (button != null)
    	{
    		button.performClick();
    	}
    }
}
