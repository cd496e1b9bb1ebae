package com.solmetro.launcher;

/**
 * Places the owner's button in the resumed activity.
 */
class ResumeRunnable implements Runnable {
    final LauncherButton owner;

    ResumeRunnable(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.placeButton();
    }
}
