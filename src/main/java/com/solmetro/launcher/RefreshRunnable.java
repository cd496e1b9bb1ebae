package com.solmetro.launcher;

/**
 * Positions the owner's button for the current container size.
 */
class RefreshRunnable implements Runnable {
    final LauncherButton owner;

    RefreshRunnable(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateLayout();
    }
}
