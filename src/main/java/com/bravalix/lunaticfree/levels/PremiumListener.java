/*
 * Opens the full version's store page from the premium dialog.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Premium version" of the premium dialog: opens the full version's store page.
 */
final class PremiumListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// Unlike the exit dialog's buttons, this one leaves the activity running.
    	Dialogs.context.startActivity(new Intent("android.intent.action.VIEW",
    			Uri.parse("market://details?id=com.bravalix.lunaticfull")));
    }
}
