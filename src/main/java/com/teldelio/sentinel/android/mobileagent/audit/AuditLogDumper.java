/*
 * Builds a JSON document holding one command's audit log dump, streaming the log into it while the
 * log is being produced. A static handler thread builds a dumper from each message's Bundle,
 * writes it to a temp file and hands the file to the integrity service callback. write() emits the
 * header fields and opens the logData string. It then runs two threads joined by a pipe:
 * DumpWriter asks the data store to dump into the pipe's write end, and DumpReader copies from the
 * read end through an encoding stream straight into the output. The shared static writeStatus and
 * the reader's result together decide the final status field.
 */
package com.teldelio.sentinel.android.mobileagent.audit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.teldelio.sentinel.android.messages.RequestMessage;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.util.EncodingStreams;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.installer.Writeable;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * Dumps the audit log from the data store, wrapped in a JSON document.
 */
public final class AuditLogDumper implements Writeable {
    private final Context context;
    private final String commandGuid;
    private final long beginTime;
    private final long duration;
    private final String filter;

    /**
     * 0 means the dump is still running, Integer.MAX_VALUE means success and Integer.MIN_VALUE
     * means failure; it is public and static, so code outside this class can set it.
     */
    public static volatile int writeStatus = 0;
    private static volatile Context appContext = null;

    private static final Handler handler;

    static {
        // There is one looper thread, so dumps queued through the handler run one after another.
        HandlerThread hT = new HandlerThread("dumper");
        hT.start();
        handler = new Handler(hT.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                Log.debug("handler dequeued message: " + b.getString("COMMAND_GUID"));
                // A missing FILTER key falls back to ".*"; the other values are read from the
                // message's Bundle under fixed keys.
                AuditLogDumper dumper = new AuditLogDumper(appContext, b.getString("COMMAND_GUID"),
                        b.getLong("BEGIN_TIME"), b.getLong("DURATION"), b.getString("FILTER", ".*"));
                // Without a callback, no dump is written at all; with one, the temp file is
                // delivered together with the command GUID and the type "AUDIT_LOG_DUMP".
                if (SentinelISProvider.getManager().getCallback(appContext) != null) {
                    File f = IoUtils.writeToTempFile(dumper);
                    SentinelISProvider.getManager().getCallback(appContext).deliverResult(b.getString("COMMAND_GUID"),"AUDIT_LOG_DUMP",f);

                } else {
                    Log.error("Missing integrity service command callback!");
                }
            }
        };
    }

    /**
     * Private, so the handler above is the only place in this file that builds a dumper.
     */
    private AuditLogDumper(Context updateAppContext, String commandGuid, long beginTime, long duration, String filter) {
        this.context = updateAppContext.getApplicationContext();
        this.commandGuid = commandGuid;
        this.beginTime = beginTime;
        this.duration = duration;
        this.filter = filter;
    }

    /**
     * Writes out the JSON-wrapped audit log and the dump status to the
     * specified output stream.
     *
     * @param out
     *            Output stream to write the data to.
     */
    @Override
    public void write(OutputStream out) {
        final String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonGenerator generator = null;
        InputStream inputStream = null;
        ParcelFileDescriptor[] pfds = null;

        try {
            generator = new MappingJsonFactory().createJsonGenerator(out);
            // Keeps generator.close() in the finally block from closing the caller's stream.
            generator.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

            // JSON-wrap the audit log and record status and data as soon as
            // they become available.
            generator.writeStartObject();
            generator.writeStringField("deviceId", udid);
            generator.writeStringField("deviceType", "android");
            generator.writeStringField("deviceGuid", RequestMessage.retrieveDeviceUuid(context));
            generator.writeStringField("commandGuid", commandGuid);
            generator.writeStringField("type", "AUDIT_LOG_DUMP");
            generator.flush();

            // The field is opened by hand because the log bytes bypass the generator and go
            // straight to out; flushing first keeps the generator's buffered text ahead of those
            // bytes.
            generator.writeRaw(",\"logData\": \"");
            generator.flush();

            // Create the pipe used for getting results from the data store
            pfds = ParcelFileDescriptor.createPipe();
            inputStream = new FileInputStream(pfds[0].getFileDescriptor());
            // The encoding stream wraps out directly, so whatever it writes lands inside the raw
            // string opened above.
            EncodingStreams.EncodingOutputStream base64OutputStream = new EncodingStreams.EncodingOutputStream(out);

            DumpWriter writer = new DumpWriter(beginTime, duration, filter, pfds[1]);
            DumpReader reader = new DumpReader(inputStream, base64OutputStream);

            Thread writerThread = new Thread(writer);
            Thread readerThread = new Thread(reader);
            // Reset before the threads start, so a value left from an earlier dump cannot end the
            // wait loop at once.
            writeStatus = 0;

            // The reader starts first, so the pipe is drained from the moment the writer begins
            // filling it.
            readerThread.start();
            writerThread.start();

            // Wait until the writer reports success (MAX_VALUE) or failure (MIN_VALUE)
            // Also stop waiting once the reader has ended with a failure, as the writer may then
            // be blocked on the undrained pipe.
            while (writeStatus != Integer.MAX_VALUE && writeStatus != Integer.MIN_VALUE
                    && (readerThread.isAlive() || !Boolean.FALSE.equals(reader.getReadSucceeded()))) {
                AgentUtils.sleepQuietly(200L);
            }
            Log.debug("finishing audit log dump stream writing...");

            // At this point, success reflects only the writer; the reader's result is folded in
            // later, once it has been joined.
            boolean success = (writeStatus == Integer.MAX_VALUE) ? true : false;

            // Lets the reader stop once the pipe is empty instead of polling forever.
            reader.markWritingDone();

            // Wait before force-closing the reading side of the pipe
            AgentUtils.sleepQuietly(5000L);
            Log.debug("force-closing input stream");
            inputStream.close();
            Log.debug("done force-closing input stream");

            Log.debug("joining writer thread...");
            writerThread.join();
            Log.debug("joined with writer thread, now joining with reader thread...");
            readerThread.join();
            Log.debug("joined with reader thread.");


            Boolean readReturnValue = reader.getReadSucceeded();

            if (readReturnValue != null) {
                Log.debug("read thread returns " + readReturnValue);
                // A null result (reader interrupted) leaves the writer's verdict alone; false
                // turns true into false.
                success &= readReturnValue;
            } else {
                Log.debug("read thread interrupted");
            }

            // Finish the encoding stream
            base64OutputStream.finish();
            base64OutputStream.flush();

            generator.writeRaw("\"");
            generator.flush();

            generator.writeStringField("status", success ? "Success" : "Error");
            generator.writeEndObject();
        } catch (Exception e) {
            Log.warning("Error dumping audit logs!", e);
        } finally {
            // Close failures are ignored here so that cleanup never throws; both pipe ends are
            // closed even if the threads were never started.
            IoUtils.closeAll(null, "inputStream", inputStream);
            if(pfds != null) {
                try {
                    pfds[0].close();
                    pfds[1].close();
                } catch(Exception e) {}
            }
            if (generator != null) {
                try {
                    generator.flush();
                    generator.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Runs the data store's dumpAuditLog on its own thread, writing into the pipe's write end, and
     * reports only failure through writeStatus.
     */
    private final class DumpWriter implements Runnable {
        private final ParcelFileDescriptor pipe;
        private final long beginTime;
        private final long duration;
        private final String filter;

        DumpWriter(long beginTime, long duration, String filter, ParcelFileDescriptor pipe) {
            this.pipe = pipe;
            this.beginTime = beginTime;
            this.duration = duration;
            this.filter = filter;
        }

        @Override
        public void run() {
            // The helper taken here is released in the finally block, so each run holds exactly
            // one reference.
            SentinelSqliteOpenHelper dataStore = OpenHelperManager.getHelper(context, SentinelSqliteOpenHelper.class);
            try {
                MobileAgentApi.CommandResult2 result = AgentUtils.createDataStore(context, dataStore)
                        .dumpAuditLog(beginTime, duration, filter, pipe);
                // Only a dump that started is answered by the result broadcast that sets writeStatus.
                if (result != MobileAgentApi.CommandResult2.SUCCESS) {
                    Log.warning("Audit log dump not started: " + result);
                    writeStatus = Integer.MIN_VALUE;
                }
            } catch (Exception e) {
                Log.warning("Error writing audit log dump", e);
                writeStatus = Integer.MIN_VALUE;
            } finally {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /**
     * Copies the pipe's read end into the encoding stream by polling available(), so a read only
     * asks for bytes that are already there.
     */
    private final class DumpReader implements Runnable {
        private final InputStream input;
        private final OutputStream output;
        private volatile boolean writingDone = false;
        /**
         * Stays null while running or after an interrupt; it becomes true at end of stream or when
         * the pipe is drained after markWritingDone, and false on an IOException.
         */
        private Boolean readSucceeded = null;

        DumpReader(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }

        public void markWritingDone() {
            Log.debug("telling reading thread that writing is done");
            writingDone = true;
        }

        public Boolean getReadSucceeded() {
            return readSucceeded;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1 << 16];
            long bytesCopied = 0L;

            try {
                while (true) {
                    int bytesAvailable = input.available();
                    if (bytesAvailable != 0) {
                        Log.debug("before read(), available bytes: " + bytesAvailable);
                        int bytesRead = input.read(buffer, 0, bytesAvailable);
                        Log.debug("after read()");
                        if (bytesRead != -1) {
                            Log.debug(String.format("read %d bytes from audit log dump stream out of %d available",
                                    bytesRead, bytesAvailable));

                            output.write(buffer, 0, bytesRead);
                            bytesCopied += bytesRead;
                        } else {
                            Log.debug("eof reached while reading");
                            readSucceeded = true;
                            break;
                        }
                    } else {
                        // An empty pipe alone is not the end: with writingDone still false, it
                        // sleeps 200 ms and polls again.
                        if (writingDone) {
                            Log.debug("nothing available to read and write is done - assume success");
                            readSucceeded = true;
                            break;
                        } else {
                            Thread.sleep(200);
                        }
                    }
                }

            } catch (IOException ex) {
                Log.debug("reader caught exception ", ex);
                readSucceeded = false;
            } catch (InterruptedException ex) {
                Log.debug("reader interrupted"); // success should be null, as
                // we don't know anything about
                // success of writing
            }
            Log.info("read " + bytesCopied + " bytes from audit log");
        }
    }
}
