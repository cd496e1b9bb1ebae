package com.braroria.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void downloadScreenSavesTheApkUnderItsFileNameAndClosesItsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/builds/dm.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        Intent intent = new Intent(app, DeviceManagerOta.DeviceManagerOtaActivity.class).putExtra(
                DeviceManagerOta.EXTRA_DOWNLOAD_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/builds/dm.apk");

        Robolectric.buildActivity(DeviceManagerOta.DeviceManagerOtaActivity.class, intent).setup();

        Dialog progress = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 10000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "dm.apk").toPath()));
    }
}
