package com.teldelio.safeguard.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.teldelio.safeguard.LibrarySession;
import com.teldelio.safeguard.password.ISqlCipherManager;
import com.teldelio.safeguard.util.CopyFileToSFS;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureFileSystemTest {

    @After
    public void tearDown() {
        LibrarySession.end();
    }

    @Test
    public void namesAndContentsAreStoredEncryptedAndReadBackPlain() throws Exception {
        Application app = LibrarySession.start();
        LibrarySession.unlockedContainer(app);

        File dir = SGFile.get(SGContext.getFilesDir(), "notes");
        assertTrue(dir.mkdirs());
        Writer writer = SGFileWriter.create(SGFile.get(dir, "todo.txt"));
        writer.write("buy milk\n");
        writer.close();
        OutputStream out = SGContext.openFileOutput("settings.cfg", Context.MODE_PRIVATE);
        out.write("volume=7".getBytes(StandardCharsets.UTF_8));
        out.close();

        assertArrayEquals(new String[] { "todo.txt" }, dir.list());
        BufferedReader reader = new BufferedReader(SGFileReader.create(SGFile.get(dir, "todo.txt")));
        assertEquals("buy milk", reader.readLine());
        reader.close();
        assertEquals("volume=7", readAll(SGContext.openFileInput("settings.cfg")));
        assertEquals(8, SGContext.getFileStreamPath("settings.cfg").length());

        for (File stored : listTree(app.getFilesDir())) {
            assertFalse(stored.getName(), stored.getName().contains("notes") || stored.getName().contains("todo"));
            if (stored.isFile()) {
                String raw = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1);
                assertFalse(raw.contains("milk") || raw.contains("volume"));
            }
        }
    }

    @Test
    public void renamedFileIsFoundUnderItsNewNameOnly() throws Exception {
        Application app = LibrarySession.start();
        LibrarySession.unlockedContainer(app);
        File draft = SGFile.get(SGContext.getFilesDir(), "draft.txt");
        File signed = SGFile.get(SGContext.getFilesDir(), "signed.txt");
        OutputStream out = SGFileOutputStream.create(draft);
        out.write("approved".getBytes(StandardCharsets.UTF_8));
        out.close();

        assertTrue(draft.renameTo(signed));

        assertFalse(draft.exists());
        assertFalse(draft.delete());
        assertEquals("approved", readAll(SGFileInputStream.create(signed)));
    }

    @Test
    public void pipeAndStatFsWorkOnTheEncryptedFile() throws Exception {
        Application app = LibrarySession.start();
        LibrarySession.unlockedContainer(app);
        File file = SGFile.get(SGContext.getFilesDir(), "report.txt");
        OutputStream out = SGFileOutputStream.create(file);
        out.write("Quarterly figures".getBytes(StandardCharsets.UTF_8));
        out.close();

        ParcelFileDescriptor pipe = SGPipe.create(PathTransform.getHashedFile(file));
        assertEquals("Quarterly figures", readPipe(pipe, "Quarterly figures".length()));

        String dirPath = SGContext.getFilesDir().getPath();
        ShadowStatFs.registerStats(PathTransform.getHashedPath(dirPath), 100, 20, 10);
        SGStatFs statFs = new SGStatFs(dirPath);
        assertEquals(100, statFs.getBlockCount());
        statFs.restat(dirPath);
        assertEquals(10, statFs.getAvailableBlocks());
    }

    @Test
    public void downloadIsCopiedIntoTheSecureDocumentsFolder() throws Exception {
        Application app = LibrarySession.start();
        LibrarySession.unlockedContainer(app);
        File download = new File(app.getCacheDir(), "invoice.pdf");
        Files.write(download.toPath(), "%PDF invoice".getBytes(StandardCharsets.UTF_8));
        CopyFileToSFS.createFolderDocs();
        SGFileOutputStream.create(SGFile.get(FileSystemConstants.DOCUMENTS_PATH, "invoice.pdf")).close();

        CopyFileToSFS.copyToDocsFolder(download.getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(download.exists());
        String[] docs = SGFile.get(FileSystemConstants.DOCUMENTS_PATH).list();
        Arrays.sort(docs);
        assertArrayEquals(new String[] { "invoice-1.pdf", "invoice.pdf" }, docs);
        assertEquals("%PDF invoice",
                readAll(SGFileInputStream.create(SGFile.get(FileSystemConstants.DOCUMENTS_PATH, "invoice-1.pdf"))));
    }

    @Test
    public void secureFilesAreLockedWhileTheKeyIsAbsent() throws Exception {
        Application app = LibrarySession.start();
        ISqlCipherManager manager = LibrarySession.unlockedContainer(app);
        OutputStream out = SGContext.openFileOutput("secret.txt", Context.MODE_PRIVATE);
        out.write("kept".getBytes(StandardCharsets.UTF_8));
        out.close();

        manager.lock();
        try {
            SGFile.get(app.getFilesDir(), "secret.txt");
            fail("LockedException expected");
        } catch (LockedException expected) {
        }
        try {
            SGContext.openFileInput("secret.txt");
            fail("FileNotFoundException expected");
        } catch (FileNotFoundException expected) {
        }
    }

    /**
     * Robolectric's pipe is a file both ends share, so the reader polls until the copying thread
     * has written; the descriptor stays open (closing one under Java 17 needs java.io opened).
     */
    private static String readPipe(ParcelFileDescriptor pipe, int length) throws Exception {
        InputStream in = new FileInputStream(pipe.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[64];
        for (int tries = 0; bytes.size() < length && tries < 250; tries++) {
            int len = in.read(buf);
            if (len > 0) {
                bytes.write(buf, 0, len);
            } else {
                Thread.sleep(20);
            }
        }
        return bytes.toString("UTF-8");
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[5];
        int len;
        while ((len = in.read(buf)) != -1) {
            bytes.write(buf, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static java.util.List<File> listTree(File root) {
        java.util.List<File> files = new java.util.ArrayList<File>();
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                files.add(child);
                files.addAll(listTree(child));
            }
        }
        return files;
    }
}
