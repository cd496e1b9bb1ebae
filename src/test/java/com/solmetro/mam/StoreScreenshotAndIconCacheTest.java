package com.solmetro.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TabHost;

import com.solmetro.gd.GDContainer;
import com.solmetro.mam.data.controller.ApplicationRegistry;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.model.Screenshot;
import com.sun.net.httpserver.HttpServer;
import com.solmetro.android.gdagent.start.LauncherStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The screenshot viewer opened from the details screen, and icons loaded from 127.0.0.1 then cached. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenshotAndIconCacheTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        ReflectionHelpers.setStaticField(ApplicationRegistry.class, "instance", null);
        ReflectionHelpers.setStaticField(MAMStoreLauncher.class, "instance", null);
        ReflectionHelpers.setStaticField(CurrentActivityTracker.class, "currentActivityClass", null);
        GDContainer.getSettings(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotViewerAndCachedIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File catalogue = new File(app.getFilesDir(), "catalogue.json");
        Files.write(catalogue.toPath(), ("{\"applications\": [{\"id\": \"mail\", \"name\": \"Mail\", \"version\": \"2.1.57\","
                + " \"type\": \"native\", \"description\": \"Secure mail\","
                + " \"icons\": [{\"url\": \"" + base + "/icon.png\", \"hash\": \"icon1\"}],"
                + " \"screenshots\": [{\"url\": \"" + base + "/shot.png\", \"hash\": \"shot1\"}],"
                + " \"versions\": [{\"version\": \"2.1.57\", \"package\": \"com.example.mail\", \"size\": 1024}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        GDContainer.getSettings(app).edit().putString(GDContainer.KEY_MAM_CATALOGUE_FILE, catalogue.getPath()).commit();
        ApplicationsListActivity list = Robolectric.buildActivity(ApplicationsListActivity.class).setup().get();
        // The user signs in on the GD screen the store started on this fresh container.
        LauncherStart.signIn(list);
        await(() -> ApplicationRegistry.getApplication("mail") != null && ApplicationRegistry.getApplication("mail").getIcon() != null);
        assertNotNull(ApplicationRegistry.getApplication("mail").getIcon());
        assertEquals(1, hits.get("/icon.png").get());

        Intent details = new Intent(app, ApplicationDetailsActivity.class).putExtra("APPLICATION_INFO_ID", "mail");
        ApplicationDetailsActivity detailsActivity = Robolectric.buildActivity(ApplicationDetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabHost) detailsActivity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ApplicationInfo2 mail = ApplicationRegistry.getApplication("mail");
        await(() -> mail.getScreenshotLoader("shot1") != null && mail.getScreenshotLoader("shot1").getBitmap() != null);
        Screenshot shot = mail.getScreenshotLoader("shot1");
        assertNotNull(shot.getBitmap());

        // As ScreenshotClickListener opens it for a loaded screenshot.
        Intent view = new Intent(app, ScreenshotViewActivity.class)
                .putExtra("APPLICATION_INFO_ID", mail.getEntitlementIdentifier()).putExtra("SCREENSHOT_ID", shot.getHash());
        ScreenshotViewActivity viewer = Robolectric.buildActivity(ScreenshotViewActivity.class, view).setup().get();
        assertFalse(viewer.isFinishing());

        // A fresh catalogue model finds the icon in the image cache: no second download.
        ReflectionHelpers.setStaticField(ApplicationRegistry.class, "instance", null);
        Robolectric.buildActivity(ApplicationsListActivity.class).setup();
        await(() -> ApplicationRegistry.getApplication("mail") != null && ApplicationRegistry.getApplication("mail").getIcon() != null);
        assertNotNull(ApplicationRegistry.getApplication("mail").getIcon());
        assertEquals(1, hits.get("/icon.png").get());
    }
}
