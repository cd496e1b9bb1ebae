package com.solmetro.launcher;

/**
 * Moves the owner's button where the layout helper placed it, then shows it if it may be shown.
 */
class LayoutHelperListener implements LayoutHelper.Listener {
    final LauncherButton owner;

    LayoutHelperListener(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonMoved(int left, int top) {
        owner.moveButtonTo(left, top);
        owner.applyVisibility();
    }
}
