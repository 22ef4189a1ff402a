/*
 * Answers the exit dialog's store choice by starting a view intent and then closing the activity.
 */
package com.bravalix.lunaticfree.levels;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Cool Apps" of the exit dialog: opens the store's list of the author's apps, then finishes the
 * activity.
 */
final class CoolAppsListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// Dialogs.context must be an Activity, or the cast below throws. The store intent is
    	// started before finish is called.
    	Dialogs.context.startActivity(new Intent(Intent.ACTION_VIEW,
    			Uri.parse("market://search?q=com.bravalix")));
    	((Activity) Dialogs.context).finish();
    }
}
