/*
 * Stand-in for the MDM server's command channel, the server that commands enrolled devices. The agent reaches it
 * at the settings-sync pref https_checkin_url that enrollment writes (CommandExecutorUtils.getEndpoint), through
 * Retrofit 1 (gdmdm.command.manager.CommandManager, GetCommandRunnable, PostCommandRunnable):
 *   GET  /android/mdm/command  -> the next queued command {uuid, type, payload, hasMoreCommand}, or 204 (no body)
 *   POST /android/mdm/command  <- a command of the device's own (Content-Type application/vnd.good.mdm.command.v0.1+json)
 *   PUT  /android/mdm/result   <- a CommandResult {uuid, type, status, result, errors}
 *                                 (Content-Type application/vnd.good.mdm.command.result.v0.1+json)
 * The app sends no auth headers; the real server knows the device by its TLS client certificate (SslClientFactory
 * with the BootKeyStore). This stand-in speaks plain HTTP on 127.0.0.1.
 *
 * Commands are queued by enqueue(type, payloadJson) or as *.json files {"type": ..., "payload": ...} in the queue
 * folder, taken in name order (the folder is read again at every GET; a served file is renamed *.json.sent).
 * What the device posts and puts is kept for tests (receivedCommands, receivedResults, awaitResult) and, with a
 * folder, appended as JSON lines to received.jsonl there and printed.
 *
 * Run: mvn -q compile exec:java -Dexec.mainClass=standin.server.MdmCommandServer -Dexec.args="8080 mdm-queue"
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MdmCommandServer {

    public static final String COMMAND_PATH = "/android/mdm/command";
    public static final String RESULT_PATH = "/android/mdm/result";
    public static final String COMMAND_MEDIA_TYPE = "application/vnd.good.mdm.command.v0.1+json";
    public static final String RESULT_MEDIA_TYPE = "application/vnd.good.mdm.command.result.v0.1+json";
    public static final String RECEIVED_FILE = "received.jsonl";

    private static final class Queued {
        final String uuid;
        final String type;
        final String payload;
        final File source;

        Queued(String uuid, String type, String payload, File source) {
            this.uuid = uuid;
            this.type = type;
            this.payload = payload;
            this.source = source;
        }
    }

    private final HttpServer server;
    private final File queueDir;
    private final Deque<Queued> queue = new ArrayDeque<>();
    private final Set<String> queuedFiles = new HashSet<>();
    private final List<String> commands = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    /** Plain HTTP on 127.0.0.1; port 0 picks a free port. queueDir may be null (tests enqueue directly). */
    public MdmCommandServer(int port, File queueDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.queueDir = queueDir;
        server.createContext(COMMAND_PATH, this::handleCommand);
        server.createContext(RESULT_PATH, this::handleResult);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the https_checkin_url pref. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Queues a command; payloadJson is sent as given (the payload string the device parses). Returns its uuid. */
    public synchronized String enqueue(String type, String payloadJson) {
        return add(type, payloadJson, null);
    }

    /** The commands the device posted, as JSON, in the order received. */
    public synchronized List<String> receivedCommands() {
        return new ArrayList<>(commands);
    }

    /** The command results the device put, as JSON, in the order received. */
    public synchronized List<String> receivedResults() {
        return new ArrayList<>(results);
    }

    /** Waits until the device has put the result for uuid; returns it as JSON, or null on timeout. */
    public synchronized String awaitResult(String uuid, long timeoutMillis) throws InterruptedException {
        return await("uuid", uuid, results, timeoutMillis);
    }

    /** Waits until the device has posted a command of this type; returns it as JSON, or null on timeout. */
    public synchronized String awaitCommand(String type, long timeoutMillis) throws InterruptedException {
        return await("type", type, commands, timeoutMillis);
    }

    private String await(String field, String value, List<String> list, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (String json : list) {
                JsonElement e = new JsonParser().parse(json).getAsJsonObject().get(field);
                if (e != null && !e.isJsonNull() && value.equals(e.getAsString())) {
                    return json;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private String add(String type, String payload, File source) {
        String uuid = UUID.randomUUID().toString();
        queue.add(new Queued(uuid, type, payload, source));
        return uuid;
    }

    /** Queues the folder's *.json files not yet queued, in name order. */
    private void loadQueueDir() {
        if (queueDir == null) {
            return;
        }
        File[] files = queueDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (queuedFiles.contains(file.getName())) {
                continue;
            }
            try {
                JsonObject o = new JsonParser().parse(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement payload = o.get("payload");
                String payloadStr = payload == null ? "{}"
                        : payload.isJsonNull() ? null
                        : payload.isJsonPrimitive() ? payload.getAsString() : payload.toString();
                String uuid = add(o.get("type").getAsString(), payloadStr, file);
                queuedFiles.add(file.getName());
                System.out.println("queued " + uuid + " " + o.get("type").getAsString() + " from " + file.getName());
            } catch (Exception e) {
                System.out.println("cannot read " + file + " (" + e + "), renamed to .bad");
                file.renameTo(new File(file.getPath() + ".bad"));
            }
        }
    }

    private void handleCommand(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!COMMAND_PATH.equals(exchange.getRequestURI().getPath())) {
            respond(exchange, 404, null);
        } else if ("GET".equals(method)) {
            serveNext(exchange);
        } else if ("POST".equals(method)) {
            receive(exchange, COMMAND_MEDIA_TYPE, commands);
        } else {
            respond(exchange, 405, null);
        }
    }

    private void handleResult(HttpExchange exchange) throws IOException {
        if (!RESULT_PATH.equals(exchange.getRequestURI().getPath())) {
            respond(exchange, 404, null);
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            receive(exchange, RESULT_MEDIA_TYPE, results);
        } else {
            respond(exchange, 405, null);
        }
    }

    private void serveNext(HttpExchange exchange) throws IOException {
        JsonObject command = null;
        synchronized (this) {
            loadQueueDir();
            Queued next = queue.poll();
            if (next != null) {
                command = new JsonObject();
                command.addProperty("uuid", next.uuid);
                command.addProperty("type", next.type);
                command.addProperty("payload", next.payload);
                command.addProperty("hasMoreCommand", !queue.isEmpty());
                if (next.source != null) {
                    queuedFiles.remove(next.source.getName());
                    next.source.renameTo(new File(next.source.getPath() + ".sent"));
                }
            }
        }
        if (command == null) {
            respond(exchange, 204, null);
        } else {
            log("served", command.toString());
            exchange.getResponseHeaders().set("Content-Type", COMMAND_MEDIA_TYPE + "; charset=UTF-8");
            respond(exchange, 200, command.toString());
        }
    }

    private void receive(HttpExchange exchange, String mediaType, List<String> into) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.split(";")[0].trim().equalsIgnoreCase(mediaType)) {
            respond(exchange, 415, null);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json;
        try {
            json = new JsonParser().parse(body);
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("not a JSON object");
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, null);
            return;
        }
        String line = json.toString();
        synchronized (this) {
            into.add(line);
            notifyAll();
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), line);
        respond(exchange, 200, null);
    }

    private void log(String what, String json) {
        System.out.println(what + ": " + json);
        if (queueDir != null) {
            JsonObject entry = new JsonObject();
            entry.addProperty("time", System.currentTimeMillis());
            entry.addProperty("what", what);
            entry.add("body", new JsonParser().parse(json));
            try {
                Files.write(new File(queueDir, RECEIVED_FILE).toPath(),
                        (entry + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.out.println("cannot write " + RECEIVED_FILE + ": " + e);
            }
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** args: [port (default 8080)] [queue folder (default mdm-queue)] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "mdm-queue");
        dir.mkdirs();
        MdmCommandServer server = new MdmCommandServer(port, dir);
        server.start();
        System.out.println("MDM command server listening on " + server.getUrl()
                + " (set https_checkin_url to it); queue folder " + dir.getAbsolutePath()
                + ", received log " + new File(dir, RECEIVED_FILE).getAbsolutePath());
        Thread.currentThread().join();
    }
}
