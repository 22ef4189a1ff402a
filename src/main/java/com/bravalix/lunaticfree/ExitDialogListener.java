/*
 * Dialog button listener that closes the activity it was built with; the context passed in must be
 * an Activity, or the cast throws.
 */
package com.bravalix.lunaticfree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private final  Context context;

	ExitDialogListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, final int which) {
		((Activity) context).finish();
	}
}
