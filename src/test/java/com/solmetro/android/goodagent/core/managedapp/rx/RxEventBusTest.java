package com.solmetro.android.goodagent.core.managedapp.rx;

import static org.junit.Assert.assertEquals;

import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;
import com.solmetro.android.goodagent.core.managedapp.rx.event.PackageInstalled;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxEventBusTest {

    @Test
    public void packageInstalledEventReachesTheRegisteredPlayInstallationObserver() {
        RxEventBus bus = new RxEventBus();
        GooglePlayInstallationObserver observer = new GooglePlayInstallationObserver();
        // Registered as AppSharedState.registerRxImmediateObserver does it.
        bus.getRxBus()
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .filter(observer.getEventFilter())
                .subscribe(observer.getEventAction());

        final AtomicInteger finished = new AtomicInteger();
        observer.waitForInstallationFromGooglePlay("com.example.app",
                new GooglePlayInstallationObserver.IInstallationCallback() {
                    @Override
                    public void onPackageInstalledOrTimedOut() {
                        finished.incrementAndGet();
                    }
                });

        bus.emit(PackageInstalled.createEvent("com.example.other"));
        assertEquals(0, finished.get());

        bus.emit(PackageInstalled.createEvent("com.example.app"));
        assertEquals(1, finished.get());
    }
}
