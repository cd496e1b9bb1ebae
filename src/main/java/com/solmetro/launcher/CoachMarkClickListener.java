package com.solmetro.launcher;

import android.view.View;

/**
 * A tap on the coach mark records it as shown, removes it and lets the button appear.
 */
class CoachMarkClickListener implements View.OnClickListener {
    final LauncherButton owner;
    final View hint;

    CoachMarkClickListener(LauncherButton owner, View hint) {
        this.owner = owner;
        this.hint = hint;
    }

    @Override
    public void onClick(View view) {
        CoachMarks.markShown(1);
        if (owner.container != null && owner.coachMarkContainer != null) {
            owner.container.removeView(owner.coachMarkContainer);
        }
        owner.applyVisibility();
    }
}
