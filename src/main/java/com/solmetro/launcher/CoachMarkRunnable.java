package com.solmetro.launcher;

import android.view.ViewGroup;

/**
 * Lays the coach mark over the owner's container.
 */
class CoachMarkRunnable implements Runnable {
    final LauncherButton owner;

    CoachMarkRunnable(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.pendingCoachMarkTask = null;
        if (owner.container != null && owner.coachMarkContainer.getParent() == null) {
            owner.container.addView(owner.coachMarkContainer,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
