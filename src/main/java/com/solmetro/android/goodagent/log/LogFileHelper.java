/*
 * Manages per-process log files in a private app directory. getLogFile hands out the newest log_
 * file for the calling process, and rotates to a new timestamped file once that one reaches the
 * size limit: the old file is zipped beside itself and the oldest files of that process are
 * trimmed. getZippedLogs bundles every log_ file in the directory into one timestamped logs_ zip,
 * together with a freshly exported gd file from the app's files folder. The name from
 * getProcessName is both part of each new file name and the substring used to pick out a process's
 * files. copyFileToZip is the shared step that writes one file as a zip entry.
 */
package com.solmetro.android.goodagent.log;

import android.app.ActivityManager;
import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.file.GDFileSystem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;

public class LogFileHelper {
    public static final String FOLDER = "logs";
    private static final String LOG_FILE_PREFIX = "log_";
    private static final String ZIP_FILE_PREFIX = "logs_";
    private static final String LOG_EXT = ".txt";
    private static final String ZIP_EXT = ".zip";
    public static final String UNKNOWN = "unknown";

    public static final String DEFAULT_MAIN_PROCESS_NAME = "main";
    private static final String DATE_FORMAT = "yyyyMMdd_HH:mm:ss.SSS";
    /**
     * Compared with File.length() in bytes; 2097152 is 2 × 1024 × 1024, so a file is replaced once
     * it holds 2 MiB or more.
     */
    public static final double MAX_LENGTH = 2097152d;

    /**
     * Upper bound on the files whose names contain a process name; after a rotation at most this
     * many remain for that process.
     */
    private static final int NUMBER_OF_FILES = 5;
    private static final int EMPTY_LIST = 0;

    private LogFileHelper() {

    }
    
    /**
     * Get the current log file of this process, starting a new one when the latest is missing or too large.
     * @param context the application context
     * @return the log file to write to
     * @throws IOException if the old file cannot be zipped or the new file cannot be created
     */
    public static File getLogFile(Context context) throws IOException {
        // Resolved on every call, so each process only finds and rotates files carrying its own
        // name.
        String processName = getProcessName(context);
        File appLogsDirectory = getLogsDirectory(context);
        File logFile = getLatestFileFromDirectory(appLogsDirectory, processName);
        // Rotation happens both when no log file exists yet (null) and when the latest one has
        // reached MAX_LENGTH.
        if (!isFileUsable(logFile)) {
            // Trimming runs before the new file exists, leaving room for it. For example, with
            // five files of a process, one is deleted; zipping the old file and deleting it keeps
            // the count at four; creating the new file brings it back to five.
            removeOldestLogFilesFromDirectory(appLogsDirectory, processName);
            String fileName = createFileName(processName);
            if (logFile != null) {
                // The archive keeps the old name with .zip in place of .txt; only the .txt is
                // deleted afterwards.
                zipFile(logFile);
                logFile.delete();
            }
            logFile = new File(appLogsDirectory.getAbsolutePath() + File.separator + fileName);
            logFile.createNewFile();
        }
        return logFile;
    }

    public static File getZippedLogs(Context context) throws IOException {
        File zipLogsFile = null;
        File logsDirectory = getLogsDirectory(context);
        // The archive path is fixed before the directory is listed, but the file only appears when
        // the stream opens, so it is not part of its own contents.
        zipLogsFile = new File(logsDirectory, ZIP_FILE_PREFIX + getTimeString() + ZIP_EXT);
        File[] filesArray = logsDirectory.listFiles();
        // Rotated .zip archives also start with log_, so they are bundled together with the live
        // .txt files.
        List<File> logFilesToZip = getLogFilesToZip(filesArray);
        ZipOutputStream outputStream = null;
        File gdLogFile = null;
        try {
            outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipLogsFile)));
            for (File file : logFilesToZip) {
                copyFileToZip(outputStream, file);
            }
            gdLogFile = getGdLogFile(context);
            copyFileToZip(outputStream, gdLogFile);
        } catch (FileNotFoundException e) {
            Log.error("Failed to create zip file!");
            return null;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (gdLogFile != null) {
                // The exported gd copy is removed even when zipping fails, so each call exports a
                // fresh one.
                gdLogFile.delete();
            }
        }
        return zipLogsFile;
    }

    public static File getGdLogFile(Context context) {
        // The export is triggered first so the newest matching file reflects the current GD log;
        // with no file starting with "gd", null is returned and copyFileToZip skips it.
        GDFileSystem.exportLogFileToFilesFolder();
        File latestGdFile = null;
        File filesDir = context.getFilesDir();
        File[] files = filesDir.listFiles();
        for (File file : files) {
            if (file.getName().startsWith("gd")) {
                if (latestGdFile == null || file.lastModified() > latestGdFile.lastModified()) {
                    latestGdFile = file;
                }
            }
        }
        return latestGdFile;
    }

    public static void zipFile(File logFile) throws IOException {
        // String.replace swaps every ".txt" in the name, e.g. "log_main_X.txt" becomes
        // "log_main_X.zip"; the zip is written in the same directory and the source is left for
        // the caller to delete.
        String zipFileName = logFile.getName().replace(LOG_EXT, ZIP_EXT);
        File zipFile = new File(logFile.getParent(), zipFileName);
        ZipOutputStream outputStream = null;
        try {
            outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            copyFileToZip(outputStream, logFile);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private static List<File> getLogFilesToZip(File[] filesArray) {
        List<File> resultList = new ArrayList<File>();
        for (File file : filesArray) {
            if (file.getName().startsWith(LOG_FILE_PREFIX)) {
                resultList.add(file);
            }
        }
        return resultList;
    }

    public static void copyFileToZip(ZipOutputStream outputStream, File file) throws IOException {
        // Null, missing and zero-length files add no entry at all. Entries use the bare file name,
        // so the archive is flat.
        if (file != null && file.exists() && file.length() != 0) {           
            ZipEntry sourceGlFile = new ZipEntry(file.getName());
            outputStream.putNextEntry(sourceGlFile);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                int bytesNumber = 0;
                byte[] byteBuffer = new byte[2048];
                while ((bytesNumber = inputStream.read(byteBuffer)) != -1) {
                    outputStream.write(byteBuffer, 0, bytesNumber);
                }
                // The entry is closed only after a full copy; if reading throws, the input stream
                // is still closed by the finally block and the exception propagates.
                outputStream.closeEntry();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Helper method to get the current date and time in a specific format.
     * @return the string date and time
     */
    private static String getTimeString() {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    private static File getLogsDirectory(Context context) {
        // MODE_PRIVATE makes the directory accessible only to this app; getDir creates it if
        // absent.
        return context.getDir(FOLDER, Context.MODE_PRIVATE);
    }

    private static boolean isFileUsable(final File logFile) {
        return logFile != null && logFile.length() < MAX_LENGTH;
    }

    /**
     * Get the most recently modified log file of a process.
     * @param logsDirectory the logs directory
     * @param processName the process name the file name must contain
     * @return the most recently modified log file
     */
    private static File getLatestFileFromDirectory(File logsDirectory, String processName) {
        File logFile = null;

        if (logsDirectory.isDirectory()) {
            File[] fileArray = logsDirectory.listFiles();

            if (fileArray != null && fileArray.length != EMPTY_LIST) {
                long latestFile = 0;

                for (File file : fileArray) {
                    // Starting from 0 with a strict greater-than means a file reporting
                    // lastModified 0 is never chosen, and among files with equal times the first
                    // one listed wins.
                    if ((file.lastModified() > latestFile)
                            && file.getName().startsWith(LOG_FILE_PREFIX) 
                            && file.getName().endsWith(LOG_EXT)
                            && file.getName().contains(processName)) {
                        latestFile = file.lastModified();
                        logFile = file;
                    }
                }
            }
        }
        return logFile;
    }

    private static void removeOldestLogFilesFromDirectory(File logsDirectory, String processName) {
        if (logsDirectory.isDirectory()) {
            File[] fileArray = logsDirectory.listFiles();

            // The threshold counts every file in the directory, including other processes' files
            // and logs_ bundles, while trimming below only touches files of this process.
            if (fileArray != null && fileArray.length >= NUMBER_OF_FILES) {
                SortedSet<File> orderedFileList = getSortedFilesByModification(fileArray, processName);
                // Deletes oldest first until fewer than NUMBER_OF_FILES remain, leaving one slot
                // for the file about to be created.
                while (orderedFileList.size() >= NUMBER_OF_FILES) {
                    File fileToDelete = orderedFileList.first(); // get oldest modification date
                    orderedFileList.remove(fileToDelete);
                    fileToDelete.delete();
                }
            }
        }
    }

    private static SortedSet<File> getSortedFilesByModification(File[] fileArray, String processName) {
        // Ordering is by modification time alone. Two files with the same time compare as equal,
        // so the TreeSet keeps only the first of them and the other is neither counted nor
        // deleted.
        SortedSet<File> orderedFileList = new TreeSet<File>(new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                return Long.compare(file.lastModified(), file2.lastModified());
            }
        });
        for (File file : fileArray) {
            // A plain substring match, so the process's rotated .zip archives are included as well
            // as its .txt logs.
            if (file.getName().contains(processName)) {
                orderedFileList.add(file);
            }
        }
        return orderedFileList;
    }

    /**
     * Create the file name.
     * @return a file name
     */
    private static String createFileName(String processName) {
        // For example, process "sync" gives "log_sync_" followed by the timestamp and ".txt".
        return LOG_FILE_PREFIX + processName + '_' + getTimeString() + LOG_EXT;
    }

    private static String getProcessName(Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();

        String processName = null;
        final int pid = android.os.Process.myPid();
        // The whole list is scanned and the last entry whose pid matches this process is kept.
        for (final ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            processName = (processInfo.pid == pid) ? processInfo.processName : processName;
        }

        if (StringUtils.isEmpty(processName)) {
            // For example, pid 1234 with no match gives "unknown1234", which has no ':' and is
            // used as-is.
            processName = UNKNOWN + pid;
        }

        // A null name and the com.solmetro.android.gdagent process both map to
        // DEFAULT_MAIN_PROCESS_NAME. Only the second part is kept, so "a:b:c" gives "b" and a name
        // without ':' is used whole.
        if (processName != null && !"com.solmetro.android.gdagent".equals(processName)) {
            // secondary processes are named by the part after ':'
            String[] nameParts = processName.split(":");
            return nameParts.length > 1 ? nameParts[1] : processName;
        }
        return DEFAULT_MAIN_PROCESS_NAME;
    }
}
