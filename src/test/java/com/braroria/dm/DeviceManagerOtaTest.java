package com.braroria.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The OTA self-update check: the update file on a server on 127.0.0.1 offers a newer version, and the
 * download screen is started with the offered APK URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerOtaTest {

    private final String savedUrl = DeviceManagerOta.updateUrl;
    private HttpServer server;

    @After
    public void tearDown() {
        DeviceManagerOta.updateUrl = savedUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void newerVersionOnTheUpdateServerStartsTheDownloadScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/dm.apk";
        server.createContext("/update.txt", exchange -> {
            byte[] body = ((installed + 1) + "\n" + apkUrl + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DeviceManagerOta.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.txt";

        new DeviceManagerOta(app).performOta();

        Intent started = null;
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DeviceManagerOta.DeviceManagerOtaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(apkUrl, started.getStringExtra(DeviceManagerOta.EXTRA_DOWNLOAD_URL));
    }
}
