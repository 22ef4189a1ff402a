/*
 * Dialog click listener that opens the next tutorial image: the constructor stores i + 1, so one
 * built with 2 shows image 3.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;
import android.content.DialogInterface;

final class NextImageListener implements DialogInterface.OnClickListener
{
	private final Context context;
    private final int index;

    NextImageListener(Context context, int i)
    {
        this.context = context;
        this.index = i + 1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	Dialogs.showTutorialImage(context, index);
    }
}
