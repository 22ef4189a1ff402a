/*
 * Dialog click listener that forwards the click to a stored button through performClick; that
 * button must not be null.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.widget.Button;

final class PlayAnotherLevelListener implements DialogInterface.OnClickListener
{
    private final Button button;
    
    PlayAnotherLevelListener(Button b)
    {
        this.button = b;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	button.performClick();
    }
}
