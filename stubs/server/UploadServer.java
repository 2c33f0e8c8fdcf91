/* Local replacement for the route-share / scan upload server (not to be had here). It listens on
 * 127.0.0.1 and answers what app.net.HttpClient.upload posts: a multipart/form-data POST to
 * <base>/SaveUploadFileForShare with the form fields (fileTypes, method, code ...) and the GPX
 * file. It keeps the file on disk and answers with the uuid it gave the upload, as plain text;
 * the app stores that uuid as the share id. Tests start it and point the app's setting
 * "pref_upload_base_url" at getBaseUrl(). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class UploadServer {
    /** One stored upload. */
    public static final class Upload {
        public final String uuid;
        public final String path;
        public final Map<String, String> fields;
        public final String fileName;
        public final File file;

        Upload(String uuid, String path, Map<String, String> fields, String fileName, File file) {
            this.uuid = uuid;
            this.path = path;
            this.fields = fields;
            this.fileName = fileName;
            this.file = file;
        }
    }

    public final File storeDir;
    public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    /** Binds a free port on 127.0.0.1; files go under storeDir/<uuid>/. */
    public UploadServer(File storeDir) throws IOException {
        this.storeDir = storeDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the app's "pref_upload_base_url" setting (no trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "method not allowed");
                return;
            }
            if (!"/SaveUploadFileForShare".equals(path)) {
                send(exchange, 404, "not found");
                return;
            }
            String boundary = Multipart.parameter(exchange.getRequestHeaders().getFirst("Content-Type"), "boundary");
            if (boundary == null) {
                send(exchange, 400, "multipart/form-data expected");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            Multipart.Part filePart = null;
            for (Multipart.Part part : Multipart.parse(Multipart.readBody(exchange), boundary)) {
                if (part.disposition("filename") != null) {
                    filePart = part;
                } else if (part.disposition("name") != null) {
                    fields.put(part.disposition("name"), new String(part.content, StandardCharsets.UTF_8));
                }
            }
            if (filePart == null) {
                send(exchange, 400, "no file");
                return;
            }
            String uuid = UUID.randomUUID().toString();
            File dir = new File(storeDir, uuid);
            dir.mkdirs();
            String fileName = new File(filePart.disposition("filename")).getName();
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(filePart.content);
            }
            uploads.add(new Upload(uuid, path, fields, fileName, file));
            send(exchange, 200, uuid);
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
