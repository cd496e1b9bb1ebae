/*
 * Fragment lifecycle callbacks passed on to a controller. FragmentControllerBase implements every
 * one of them as a no-op, and subclasses override the ones they need.
 */
package com.solmetro.android.goodagent.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IFragmentController {

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onAttach();

    public abstract void onDetach();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

}
