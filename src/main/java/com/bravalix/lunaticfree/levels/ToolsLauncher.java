/*
 * Shows the connection-error dialog in the owner's context each time it runs.
 */
package com.bravalix.lunaticfree.levels;

final class ToolsLauncher implements Runnable {
    final MenuOverlay owner;

    ToolsLauncher(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        Dialogs.showConnectionError(owner.context);
    }
}
