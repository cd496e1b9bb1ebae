/*
 * Shows the details of one ApplicationInfo2 as a vertical stack of widgets supplied by a subclass.
 * A ViewSwitcher can cover the stack with a progress or no-data layout. onCreateView builds the
 * widgets, the container and the switcher. showApplication then registers this fragment as the
 * application's status listener, and either requests details while showing progress or pushes the
 * info into the widgets. Later, onStatusReady and onStatusChanged switch between the content and
 * the no-data layout, and onDestroyView unregisters the listener and drops the widgets.
 */
package com.solmetro.mam.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solmetro.mam.R;
import com.solmetro.mam.data.controller.ApplicationRegistry;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.view.ApplicationWidget;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplicationDetailsFragment extends Fragment implements ApplicationInfo2.ApplicationInfoListener {

    /**
     * The application being shown. It outlives the view, so onCreateView and onViewCreated can
     * show it again.
     */
    private ApplicationInfo2 applicationInfo;
    private FrameLayout container;
    private ViewSwitcher widgetSwitcher;
    /**
     * ApplicationWidget instances from createWidgets; the list is cleared and refilled on each
     * onCreateView.
     */
    private ArrayList widgets = new ArrayList();
    /**
     * Records whether this fragment is registered with applicationInfo. After onDestroyView it is
     * false, so calling showApplication again with the same info registers once more instead of
     * skipping registration.
     */
    private boolean attached;

    protected abstract List createWidgets(Context context);
    protected abstract View createHeaderView(Context context, LinearLayout inner, LinearLayout.LayoutParams params);

    protected ViewSwitcher getSwitcher() {
        return widgetSwitcher;
    }

    private void attachListener() {
        if (applicationInfo != null) {
            applicationInfo.addStatusListener(this);
            attached = true;
        }
    }

    private void detachListener() {
        if (applicationInfo != null) {
            applicationInfo.removeStatusListener(this);
            attached = false;
        }
    }

    public void showApplication(ApplicationInfo2 info) {
        if (info != null) {
            // A different info moves the listener registration from the old application to the new
            // one.
            if (applicationInfo != info) {
                detachListener();
                applicationInfo = info;
                attachListener();
            }
            else {
                if (!attached) {
                    attachListener();
                }
            }

            // Without details, the widgets are filled only later, in onStatusReady.
            if (!applicationInfo.hasDetails()) {
                // Before onCreateView there is no switcher, so only the listener and subscription
                // steps run.
                if (widgetSwitcher != null) {
                    widgetSwitcher.showLayout(R.layout.applications_screenshots_progress_item);
                }
                applicationInfo.subscribeDetails();
            }
            else {
                if (widgetSwitcher != null) {
                    widgetSwitcher.showContent();
                }
                refreshWidgets();
            }
        } else {
            Logger.debug(ApplicationDetailsFragment.class, "Empty application info.");
            showNoData();
        }
    }

    @Override
    public void onStatusReady() {
        // Details that are still missing when the status is ready are shown as no data.
        if (applicationInfo != null && applicationInfo.hasDetails()) {
            if (widgetSwitcher != null) {
                widgetSwitcher.showContent();
            }
            refreshWidgets();
        }
        else {
            showNoData();
        }
    }

    @Override
    public void onStatusChanged(int reason) {
        // Any status change, whatever its reason code, replaces the content with the no-data
        // layout.
        showNoData();
    }

    protected View createDivider() {
        return ((LayoutInflater)getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.application_widget_divider, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(ApplicationDetailsFragment.class, "onCreateView()");

        View result = null;
        // With a null container the fragment has no place in the layout, so null is returned and
        // no view is created.
        if (container != null) {
            Context context = getActivity();
            widgets.clear();
            widgets.addAll(createWidgets(context));
            // If createWidgets returns an empty list, null is returned.
            if (widgets.size() != 0) {
                LinearLayout inner = new LinearLayout(context);
                inner.setOrientation(LinearLayout.VERTICAL);
                inner.setBackgroundColor(getResources().getColor(R.color.c4));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.app_details_divider_height));

                // Each widget gets a divider appended as its last child before it is stacked.
                for (ApplicationWidget widget : (ArrayList<ApplicationWidget>)widgets) {
                    widget.addView(createDivider(), dividerParams);
                    inner.addView(widget, params);
                }

                this.container = new FrameLayout(context);
                this.container.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                widgetSwitcher = new ViewSwitcher(this.container);

                // The subclass wraps inner in its header view. That view is the only child the
                // switcher hides and reveals.
                this.container.addView(createHeaderView(context, inner, params));

                // On phones the application comes from the APPLICATION_INFO_ID argument through
                // ApplicationRegistry and is shown at once; a null result shows the no-data
                // layout.
                if (!ScreenUtils.isTablet(getActivity())) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        String id = bundle.getString("APPLICATION_INFO_ID", null);
                        ApplicationInfo2 mInfo = ApplicationRegistry.getApplication(id);
                        showApplication(mInfo);
                        // Returning here skips the state check below.
                        return this.container;
                    }
                }

                // On tablets, or without arguments, an application kept from an earlier
                // showApplication is shown again here only when its details are missing. When they
                // are present, onViewCreated fills the widgets.
                if (applicationInfo == null) {
                    showNoData();
                } else if (!applicationInfo.hasDetails()) {
                    showApplication(applicationInfo);
                }
                result = this.container;
            }
            else {
                Logger.warn(ApplicationDetailsFragment.class, "There are no widgets to display - exiting.");
            }
        }
        else {
            Logger.error(ApplicationDetailsFragment.class, "Empty container, exit.");
        }
        return result;
    }

    private void showNoData() {
        if (widgetSwitcher != null) {
            widgetSwitcher.showLayout(R.layout.no_data_widget);
        }
    }

    private void refreshWidgets() {
        if (applicationInfo != null) {
            Logger.debug(ApplicationDetailsFragment.class, "Notify widgets application " +
                                applicationInfo.getName() + " info changed");
            for (ApplicationWidget widget : (ArrayList<ApplicationWidget>)widgets) {
                widget.setApplicationInfo(applicationInfo);
            }
        }
    }

    @Override
    public void onDestroyView() {
        Logger.debug(ApplicationDetailsFragment.class, "onDestroyView()");
        // Clears attached, so a later showApplication with the same info registers again. With
        // widgets empty, refreshWidgets does nothing until onCreateView rebuilds them.
        detachListener();
        widgets.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Fills the new widgets with the application kept from before, and does nothing if none
        // has been shown.
        refreshWidgets();
    }

}
