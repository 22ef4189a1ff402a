/*
 * Opens the game's own store page from the exit dialog and then closes the activity.
 */
package com.bravalix.lunaticfree.levels;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Rate & Exit" of the exit dialog: opens the game's store page, then finishes the activity.
 */
final class RateExitListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// The cast needs Dialogs.context to be an Activity. The intent is started before finish is
    	// called.
    	Dialogs.context.startActivity(new Intent(Intent.ACTION_VIEW,
    			Uri.parse("market://details?id=com.bravalix.lunaticfree")));
    	((Activity) Dialogs.context).finish();
    }
}
