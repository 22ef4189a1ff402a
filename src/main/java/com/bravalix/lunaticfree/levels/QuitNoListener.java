/*
 * Dialog click listener that runs the stored button's click handler first and only then cancels
 * the dialog.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.widget.Button;

final class QuitNoListener implements DialogInterface.OnClickListener
{
	private final Button button;
	
    QuitNoListener(Button b)
    {
        this.button = b;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	button.performClick();

        dialog.cancel();
    }
}
