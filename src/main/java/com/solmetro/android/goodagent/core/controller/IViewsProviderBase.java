package com.solmetro.android.goodagent.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for the views provider base.
 */
public interface IViewsProviderBase {

    /**
     * Returns main content view of the corresponding fragment.
     *
     * @return fragment's view
     */
    View getContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
