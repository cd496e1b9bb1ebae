package com.solmetro.android.goodagent.core.managedapp.rx;

import static org.junit.Assert.assertEquals;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.GoodAgentComponent;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;
import com.solmetro.android.goodagent.core.managedapp.rx.event.PackageInstalled;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxEventBusTest {

    @Test
    public void packageInstalledEventReachesTheRegisteredPlayInstallationObserver() {
        // The bus and the observer the Application registered on it.
        GoodAgentComponent component = AppSharedState.getGoodAgentComponent();
        RxEventBus bus = component.provideRxEventBus();
        GooglePlayInstallationObserver observer = component.provideGooglePlayInstallationObserver();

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
