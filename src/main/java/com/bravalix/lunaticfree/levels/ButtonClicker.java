package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * listener for message dialogs; calls perform click on the button if it is set
 */
final class ButtonClicker implements DialogInterface.OnClickListener {

    private final Button button = null;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no button set, a click only closes the dialog.
        if (button != null) {
            button.performClick();
        }
    }
}
