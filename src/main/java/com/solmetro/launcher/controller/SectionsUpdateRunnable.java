/*
 * Main-thread task posted by SectionsScheduler. It applies whatever lists the scheduler holds when
 * it runs, not when it was posted.
 */
package com.solmetro.launcher.controller;

class SectionsUpdateRunnable implements Runnable {
    final LauncherController.SectionsScheduler owner;

    SectionsUpdateRunnable(LauncherController.SectionsScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.controller.applySections(owner.pendingActions, owner.pendingSections);
    }
}
