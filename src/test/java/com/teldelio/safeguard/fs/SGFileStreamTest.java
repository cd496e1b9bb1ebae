package com.teldelio.safeguard.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.password.DBPasswordManager;
import com.teldelio.safeguard.password.ISqlCipherManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SGFileStreamTest {

    @Test
    public void fileWrittenToTheSecureFileSystemReadsBackPlainAndIsStoredEncrypted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d4e7b836");
        SZSecurityLibFactory.initialize(app);
        ISqlCipherManager manager = SZSecurityLibFactory.getSqlCipherManager();
        manager.createDatabase("pass code 1", app);
        assertTrue(manager.unlock("pass code 1", app, DBPasswordManager.PASSWORD));
        manager.setupFilesystemKey(app);

        String text = "Quarterly figures: 42 units, shipped.";
        File file = SGFile.get(SGContext.getFilesDir(), "report.txt");
        OutputStream out = SGFileOutputStream.create(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();

        InputStream in = SGFileInputStream.create(file);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buf = new byte[7];
        int len;
        while ((len = in.read(buf)) != -1) {
            read.write(buf, 0, len);
        }
        in.close();

        assertEquals(text, read.toString("UTF-8"));
        byte[] stored = Files.readAllBytes(PathTransform.getHashedFile(file).toPath());
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("Quarterly"));
    }
}
