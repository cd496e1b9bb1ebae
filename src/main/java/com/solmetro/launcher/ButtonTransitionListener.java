package com.solmetro.launcher;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * After a layout transition of the container, shows or hides the button as its state requires.
 */
class ButtonTransitionListener implements LayoutTransition.TransitionListener {
    final LauncherButton.LayoutChangeTransition transition;
    final LauncherButton owner;

    ButtonTransitionListener(LauncherButton.LayoutChangeTransition transition, LauncherButton owner) {
        this.transition = transition;
        this.owner = owner;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        owner.applyVisibility();
    }
}
