/*
 * Controller contract for the logs screen: it creates the view, then receives onViewCreated with
 * that view.
 */
package com.solmetro.android.goodagent.core.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ILogsFragmentController {

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onViewCreated(View view, Bundle savedInstanceState);

}
