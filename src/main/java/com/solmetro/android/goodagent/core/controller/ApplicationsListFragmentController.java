/*
 * Feeds one applications list page from the shared manager's event bus. The page's key is a header
 * resource id taken from the fragment arguments. onViewCreated subscribes to the bus and
 * onDestroyView unsubscribes, so onViewCreated must run first. Refresh events show the progress
 * indicator; data events hide it, replace the adapter contents with the list stored under the key,
 * and show the no-data label when that list is empty. The bus replays its latest event, so a page
 * created after a fetch still receives its data.
 */
package com.solmetro.android.goodagent.core.controller;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.applicationsManager.rx.events.ApplicationsEvent;
import com.solmetro.android.goodagent.ui.adapter.AppAdapter;
import com.solmetro.android.goodagent.ui.adapter.AppListViewHandler;
import com.solmetro.android.goodagent.ui.callback.IApplicationsListFragmentCallback;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplicationsListFragmentController {

    /**
     * Argument key for the header resource id, which is also the key into each event's
     * applications map.
     */
    public static final String HEADER_RES_ID = "header_res_id";

    private IApplicationsListFragmentCallback mApplicationsListFragmentCallback;
    private AppAdapter                        mAdapter;

    private Observable<ApplicationsEvent> mApplicationListObservable;
    private Subscription                  mApplicationListSubscription;

    private int mListHeaderResId;


    public ApplicationsListFragmentController(IApplicationsListFragmentCallback applicationsListFragmentCallback) {
        mApplicationsListFragmentCallback = applicationsListFragmentCallback;

        parseArguments();
        initAdapter();
        initApplicationObservable();
    }

    public void onCreateView() {
        mApplicationsListFragmentCallback.initListView(mAdapter);
        mApplicationsListFragmentCallback.initListHeader(mListHeaderResId);
    }

    public void onDestroyView() {
        if (!mApplicationListSubscription.isUnsubscribed()) {
            mApplicationListSubscription.unsubscribe();
        }
    }

    public void onViewCreated() {
        mApplicationListSubscription = mApplicationListObservable.subscribe(getApplicationListSubscriber());
    }


    private void parseArguments() {
        // Bundle.getInt yields 0 when the key is absent.
        mListHeaderResId = mApplicationsListFragmentCallback.getArguments()
                                                            .getInt(HEADER_RES_ID);
    }

    private void initAdapter() {
        mAdapter = new AppAdapter(mApplicationsListFragmentCallback.getActivity(),
                new AppListViewHandler(mApplicationsListFragmentCallback.getActivity()));
    }

    private void initApplicationObservable() {
        // Subscription work runs on a new thread, while events are delivered on the main thread,
        // where the list and adapter are updated.
        mApplicationListObservable = AppSharedState.getGoodAgentComponent()
                                                    .provideApplicationsManager()
                                                    .getRxEventBus()
                                                    .getBus()
                                                    .subscribeOn(Schedulers.newThread())
                                                    .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<ApplicationsEvent> getApplicationListSubscriber() {
        return new Subscriber<ApplicationsEvent>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.error("Applications event stream failed", e);
                mApplicationsListFragmentCallback.hideProgressIndicator();
            }

            @Override
            public void onNext(ApplicationsEvent event) {
                // Catching here keeps a failure while handling one event from being passed to
                // onError, which would end the stream; the progress indicator is still hidden.
                try {
                    if (event.isRefreshEvent()) {
                        mApplicationsListFragmentCallback.showProgressIndicator();
                    } else {
                        // Looks up this page's list by its header resource id.
                        ArrayList<App> applications = event.getApplicationsMap()
                                                           .get(mListHeaderResId);
                        mApplicationsListFragmentCallback.hideProgressIndicator();
                        refreshAdapter(applications);
                        toggleApps();
                    }
                } catch (RuntimeException e) {
                    Log.error("Failed to handle applications event", e);
                    mApplicationsListFragmentCallback.hideProgressIndicator();
                }
            }
        };
    }

    private void refreshAdapter(ArrayList<App> apps) {
        // The adapter's contents are replaced, not merged, with the new list.
        mAdapter.clear();
        mAdapter.addAll(apps);
        mAdapter.notifyDataSetChanged();
    }

    private void toggleApps() {
        // For example, an empty list gives a count of 0 and shows the no-data label.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mApplicationsListFragmentCallback.hideNoDataLabelView();
        } else {
            mApplicationsListFragmentCallback.showNoDataLabelView();
        }
    }

}
