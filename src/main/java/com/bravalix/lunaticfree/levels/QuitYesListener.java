/*
 * Dialog click listener that runs a click on the stored button and leaves the dialog untouched.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.widget.Button;

final class QuitYesListener implements DialogInterface.OnClickListener
{
	private final Button button;
	
    QuitYesListener(Button b)
    {
        this.button = b;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	button.performClick();
    }
}
