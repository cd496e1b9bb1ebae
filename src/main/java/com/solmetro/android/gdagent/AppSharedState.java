/*
 * Application subclass that builds the dependency graph, sets up file logging and a crash handler,
 * runs upgrade checks and wires listeners onto the shared Rx event bus when the process starts.
 * The static mContext lets any code reach the graph through getGoodAgentComponent, so onCreate
 * must assign both it and the component before anything calls that getter. After wiring, onCreate
 * either resumes a pending deactivation or starts the action executor once enrollment is finished,
 * never both.
 */
package com.solmetro.android.gdagent;

import android.content.Context;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.AppModule;
import com.solmetro.android.goodagent.core.DaggerGoodAgentComponent;
import com.solmetro.android.goodagent.core.GoodAgentComponent;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.rx.IRxEventListener;
import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;
import com.solmetro.android.goodagent.log.LogFileHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppSharedState extends com.braroria.dm.dcs.AppSharedState {

    /**
     * Built by initDagger and read through the static getter via the application context, not
     * directly.
     */
    protected GoodAgentComponent mGoodAgentComponent;

    /**
     * Set in onCreate to the application context; getGoodAgentComponent dereferences it, so
     * calling the getter before onCreate fails.
     */
    private static Context mContext;

    /**
     * Casts the application context back to this class, so it only works while the running
     * Application is an AppSharedState.
     */
    public static GoodAgentComponent getGoodAgentComponent() {
        return ((AppSharedState) mContext.getApplicationContext()).mGoodAgentComponent;
    }

    /**
     * Events pass the listener's own filter and are handled on the computation scheduler, off the
     * thread that posted them.
     */
    private static void registerRxComputationObserver(IRxEventListener IRxEventListener) {
        getGoodAgentComponent().provideRxEventBus().getRxBus()
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.computation())
                .filter(IRxEventListener.getEventFilter())
                .subscribe(createActionExceptionWrapper(IRxEventListener));
    }

    /**
     * Same wiring, but events are handled on the posting thread, so a slow listener delays whoever
     * posted the event.
     */
    private static void registerRxImmediateObserver(IRxEventListener IRxEventListener) {
        getGoodAgentComponent().provideRxEventBus().getRxBus()
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .filter(IRxEventListener.getEventFilter())
                .subscribe(createActionExceptionWrapper(IRxEventListener));
    }

    private static void initRxEventBus() {
        // The action executor is the only listener moved to the computation scheduler; the
        // installer and uninstaller observers below run immediately.
        registerRxComputationObserver(getGoodAgentComponent().provideAppActionExecutor());
        registerRxImmediateObserver(getGoodAgentComponent().provideGooglePlayInstallationObserver());
        registerRxImmediateObserver(getGoodAgentComponent().provideStockUninstaller());
        registerRxImmediateObserver(getGoodAgentComponent().provideStockInstaller());
        registerRxImmediateObserver(getGoodAgentComponent().provideGooglePlayInstaller());
    }

    /**
     * Wraps the listener's action so any Throwable is logged instead of reaching the
     * subscription's error path, which keeps the listener subscribed for later events.
     */
    private static Action1<EventBase> createActionExceptionWrapper(IRxEventListener IRxEventListener) {
        return new Action1<EventBase>() {
            @Override
            public void call(EventBase event) {
                try {
                    IRxEventListener.getEventAction().call(event);
                } catch (Throwable e) {
                    // event.toString() would throw on a null event, so that case gets a generic
                    // message.
                    if (null == event || null == e) {
                        Log.error("MANAGED_APPS", "Error while processing rx event", e);
                    } else {
                        Log.error("MANAGED_APPS", "Error while processing " + event.toString(), e);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate() {
        // The component must exist before initRxEventBus and the executor start below read it
        // through the static getter.
        initDagger();
        mContext = getApplicationContext();
        // Logging is set up before the crash handler is installed and before any Log call below,
        // so those messages have a file handler to go to.
        prepareLog();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.error("UNCAUGHT", "Thread: " + thread.getId() + "(" + thread.getName() + ")", throwable);
                Log.flush();
                // After logging and flushing, the handler restarts the app instead of passing the
                // throwable to the previous default handler.
                AgentUtils.restartApp(AppSharedState.this, true);
            }
        });
        Log.info();
        super.onCreate();
        // Runs before the enrollment check below, because an upgrade from an older version can
        // mark app enrollment as finished.
        ApplicationUpgradeChecker.checkUpgrade(AppSharedState.this);
        // Read once, before the bus is wired, so the same answer decides both the executor start
        // and the deactivation restart.
        boolean deactivationPending = DeactivationUtils.isDeactivationPending(AppSharedState.this);
        initRxEventBus();
        if (!deactivationPending && DMPrefs.isAppEnrollmentFinished(AppSharedState.this)) {
            getGoodAgentComponent().provideAppActionExecutor().start();
        }
        restartDeactivationIfNecessary(deactivationPending);
    }

    @Override
    public void onLowMemory() {
        Log.warning();
        // Flushes so buffered log entries are written out while memory is short.
        Log.flush();
        super.onLowMemory();
    }

    protected void initDagger() {
        mGoodAgentComponent = DaggerGoodAgentComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    /**
     * A pending deactivation is resumed; otherwise processing of unenroll commands is allowed.
     */
    private void restartDeactivationIfNecessary(boolean deactivationPending) {
        if (deactivationPending) {
            Log.debug("STARTUP_CORE-UNENROLLMENT", "Detected deactivation is pending - restarting it");
            DeactivationUtils.restartDeactivation(this);
        } else {
            DMPrefs.setAllowToProcessUnenrollCmd(this, true);
        }
    }

    private void prepareLog() {
        List<Handler> handlers = new ArrayList<>();
        handlers.add(new LogFileHandler(getBaseContext()));

        Log.init(handlers.toArray(new Handler[handlers.size()]));
    }

}
