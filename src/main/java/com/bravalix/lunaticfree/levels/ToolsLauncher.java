package com.bravalix.lunaticfree.levels;

/**
 * Shows the connection error dialog using the owner's context.
 */
final class ToolsLauncher implements Runnable {
    final GameMenu owner;

    ToolsLauncher(GameMenu menu) {
        owner = menu;
    }

    @Override
    public final void run() {
        Dialogs.showConnectionError(owner.context);
    }
}
