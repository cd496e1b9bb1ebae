package com.solmetro.launcher;

import android.view.View;

/**
 * A tap on the button opens the launch pad.
 */
class ButtonClickListener implements View.OnClickListener {
    final LauncherButton owner;

    ButtonClickListener(LauncherButton owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.launchPad();
    }
}
