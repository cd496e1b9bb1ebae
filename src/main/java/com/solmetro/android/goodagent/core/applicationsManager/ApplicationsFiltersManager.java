/*
 * Keeps the current application filter choice and publishes its results over Rx. Choosing a filter
 * position or a query first emits a refresh event on the event bus. It then subscribes to a cold
 * observable that builds and runs the matching filter on a new thread, stores its filter and data
 * map, and pushes the first non-empty space index to a replaying subject. When that run completes,
 * a data event carrying the stored map is emitted. Each new fetch cancels a pending one, and
 * package changes rerun the fetch for the current position.
 */
package com.solmetro.android.goodagent.core.applicationsManager;

import android.content.Context;
import android.support.annotation.IntDef;

import com.solmetro.android.gdagent.PackageChangeListenerProvider;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.backend.filter.AllApplicationsFilter;
import com.solmetro.android.goodagent.backend.filter.IApplicationsFilter;
import com.solmetro.android.goodagent.backend.filter.KeyboardsFilter;
import com.solmetro.android.goodagent.backend.filter.LaunchersFilter;
import com.solmetro.android.goodagent.backend.filter.QueryApplicationsFilter;
import com.solmetro.android.goodagent.core.applicationsManager.rx.ApplicationsRxEventBus;
import com.solmetro.android.goodagent.core.applicationsManager.rx.events.ApplicationsEvent;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.ApplicationsSpacesProvider;
import com.solmetro.android.goodagent.ui.fragment.IPackageChangeListener;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.schedulers.Schedulers;
import rx.subjects.Subject;

public class ApplicationsFiltersManager implements IPackageChangeListener {

    /**
     * Filter positions, used as the switch cases of the applications observable; the Filter
     * annotation below restricts int parameters to these four values for lint checks only, since
     * it is kept in source.
     */
    public static final int ALL_APPLICATIONS_FILTER = 0;
    public static final int KEYBOARDS_FILTER        = 1;
    public static final int LAUNCHERS_FILTER        = 2;
    public static final int QUERY_FILTER            = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALL_APPLICATIONS_FILTER, KEYBOARDS_FILTER, LAUNCHERS_FILTER, QUERY_FILTER})
    public @interface Filter{ }


    private final Context mContext;

    /**
     * Read once in the constructor and passed to every filter built; also exposed through
     * getAppSpaces.
     */
    private ArrayList<ApplicationsSpacesProvider.AppSpace> mAppSpaces;

    /**
     * Data of the last completed filter, keyed by integer; starts empty and is replaced, not
     * merged, under the manager's lock when a run completes.
     */
    private HashMap<Integer, ArrayList<App>> mApplicationsMap;

    /**
     * A serialized BehaviorSubject, because values arrive from worker threads; a subscriber
     * joining later first receives the most recent index.
     */
    private Subject<Integer, Integer> mFirstNonEmptySpaceSubject;

    private String mFilterTitle;
    private String mFilterQuery;

    private ApplicationsRxEventBus mRxEventBus;

    /**
     * Filter of the last completed run; a position outside the switch cases falls back to it.
     */
    private IApplicationsFilter mApplicationsFilter;
    /**
     * Built once; each subscription made in fetchApps reruns the filter on a new thread.
     */
    private Observable<Void>    mApplicationsObservable;
    /**
     * Subscription of the pending or last fetch, kept so the next fetch can cancel it.
     */
    private Subscription        mApplicationsSubscription;

    /**
     * Boxed, so it stays null until initNewFilterForPosition is first called; the fragment
     * controller checks for null before saving it.
     */
    private Integer mFilterPosition;



    public ApplicationsFiltersManager(Context context) {
        mContext = context;

        // The init steps run in this order so that the context, bus, subject, spaces and empty map
        // exist before the manager registers for package changes and builds its observable.
        initFilterTitle();
        initApplicationsRxEventBus();
        initFirstNonEmptySpaceObservers();
        initAppSpaces();
        initApplicationsMap();
        registerAsPackageListener();
        initApplicationsObservable();

    }

    public void setFilterTitle(String filterTitle) {
        mFilterTitle = filterTitle;
    }

    public String getFilterTitle() {
        return mFilterTitle;
    }

    public Subject<Integer, Integer> getFirstNonEmptySpaceSubject() {
        return mFirstNonEmptySpaceSubject;
    }

    public void registerAsPackageListener() {
        PackageChangeListenerProvider.getInstance().registerPackageChangeListener(this);
    }

    public void unregisterPackageListener() {
        PackageChangeListenerProvider.getInstance().unregisterPackageChangeListener();
    }

    public ApplicationsRxEventBus getRxEventBus() {
        return mRxEventBus;
    }



    /**
     * Any package change reruns the current filter; the action and package names are not read, and
     * no refresh event goes out first, so lists keep their content until the new data event
     * arrives.
     */
    @Override
    public void onPackageChange(final IPackageChangeListener.Action action, List<String> packageName) {
        fetchApps();
    }


    /**
     * Call this method to refresh the applications list for a new filter.
     * The new data will be delivered by the rx events bus.
     *
     * @param filter, the new filter
     */
    public void initNewFilterForPosition(@Filter int filter) {
        mFilterPosition = filter;
        refreshFilterForCurrentPosition();
    }

    @Filter
    public Integer getPositionForFilter() {
        return mFilterPosition;
    }



    public ArrayList<ApplicationsSpacesProvider.AppSpace> getAppSpaces() {
        return mAppSpaces;
    }


    /**
     * The query is stored before the position changes because the observable reads mFilterQuery
     * when a fetch runs; each call restarts the fetch and cancels one still pending.
     */
    public void setQuery(String query) {
        mFilterQuery = query;
        initNewFilterForPosition(QUERY_FILTER);
    }



    /**
     * Builds and runs the filter synchronously on the calling thread, which is the observable's
     * worker thread; the four builders differ only in the filter class and, for queries, the query
     * string.
     */
    private IApplicationsFilter getKeyboardsFilter() throws UnsupportedDeviceException {
        IApplicationsFilter filter = new KeyboardsFilter(mContext, mAppSpaces);
        filter.filter();

        return filter;
    }

    private IApplicationsFilter getLaunchersFilter() throws UnsupportedDeviceException {
        IApplicationsFilter filter = new LaunchersFilter(mContext, mAppSpaces);
        filter.filter();

        return filter;
    }

    private IApplicationsFilter getAllApplicationsFilter() throws UnsupportedDeviceException {
        IApplicationsFilter filter = new AllApplicationsFilter(mContext, mAppSpaces);
        filter.filter();

        return filter;
    }

    private IApplicationsFilter getQueryApplicationsFilter(String query) throws UnsupportedDeviceException {
        IApplicationsFilter filter = new QueryApplicationsFilter(mContext, mAppSpaces, query);
        filter.filter();

        return filter;
    }



    /**
     * The refresh event goes out first so list pages can show progress before the data event
     * arrives.
     */
    private void refreshFilterForCurrentPosition() {
        emitRefreshEvent();
        fetchApps();
    }



    private void initApplicationsRxEventBus() {
        mRxEventBus = new ApplicationsRxEventBus();
    }

    private void initFilterTitle() {
        mFilterTitle = mContext.getString(R.string.btn_main_applications);
    }

    private void initFirstNonEmptySpaceObservers() {
        mFirstNonEmptySpaceSubject = BehaviorSubject.<Integer>create().toSerialized();
    }

    private void initApplicationsObservable() {
        mApplicationsObservable = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    boolean shouldEmitFirstNonEmptySpaceNow = false;
                    // Defaults to the previous filter, so a position outside the four cases
                    // republishes that filter's data without rerunning it.
                    IApplicationsFilter applicationsFilter = mApplicationsFilter;
                    switch (mFilterPosition) {
                        case KEYBOARDS_FILTER:
                            applicationsFilter = getKeyboardsFilter();
                            break;
                        case LAUNCHERS_FILTER:
                            applicationsFilter = getLaunchersFilter();
                            break;
                        case ALL_APPLICATIONS_FILTER:
                            // For all applications, index 0 is pushed before filtering so the
                            // pager can move at once, and the flag keeps the filter's own index
                            // from being pushed later; for example, switching to all applications
                            // emits 0 even if space 0 turns out empty.
                            mFirstNonEmptySpaceSubject.onNext(0);

                            shouldEmitFirstNonEmptySpaceNow = true;
                            applicationsFilter = getAllApplicationsFilter();
                            break;
                        case QUERY_FILTER:
                            applicationsFilter = getQueryApplicationsFilter(mFilterQuery);
                            break;
                    }
                    // The lock serializes the store-and-publish step across concurrent runs; a run
                    // whose subscription a newer fetchApps has cancelled returns here and leaves
                    // the shared fields untouched.
                    synchronized (ApplicationsFiltersManager.this) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        mApplicationsFilter = applicationsFilter;
                        mApplicationsMap = applicationsFilter.getData();

                        if (!shouldEmitFirstNonEmptySpaceNow) {
                            int firstNonEmptySpace = applicationsFilter.getFirstNonEmptySpace();
                            mFirstNonEmptySpaceSubject.onNext(firstNonEmptySpace);
                        }
                        // Completion triggers emitApplications in the fetchApps subscriber, on
                        // this worker thread.
                        subscriber.onCompleted();
                    }
                } catch (UnsupportedDeviceException e) {
                    // A filter failure reaches onError, which only logs it; no data event is
                    // emitted for that run.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    private void fetchApps() {
        // A cancelled pending run skips storing its results if it has not yet reached the locked
        // block.
        if (mApplicationsSubscription != null && !mApplicationsSubscription.isUnsubscribed()){
            Log.debug("fetching apps already pending, canceling and making new one");
            mApplicationsSubscription.unsubscribe();
        }
        mApplicationsSubscription = mApplicationsObservable.subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                emitApplications();
            }

            @Override
            public void onError(Throwable e) {
                Log.error("error fetching apps: " + e);
            }

            @Override
            public void onNext(Void aVoid) { }
        });
    }

    private void emitApplications() {
        // The event holds the current map reference itself.
        ApplicationsEvent event = new ApplicationsEvent(mApplicationsMap);
        mRxEventBus.emit(event);
    }

    private void emitRefreshEvent() {
        ApplicationsEvent event = new ApplicationsEvent();
        mRxEventBus.emit(event);
    }

    private void initAppSpaces() {
        mAppSpaces = ApplicationsSpacesProvider.getSpaces(mContext);
    }

    private void initApplicationsMap() {
        mApplicationsMap = new HashMap<>();
    }

}
