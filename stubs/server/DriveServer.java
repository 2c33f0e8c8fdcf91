/* Local replacement for the Google Drive v3 REST server (not to be had here). It listens on
 * 127.0.0.1 and serves the calls app.drive makes through the Drive v3 client:
 *   GET  drive/v3/files?q=...                  files.list (the q forms the app sends: name='..',
 *                                              mimeType='..', trashed=false, '<id>' in parents,
 *                                              name contains '..', joined by "and")
 *   POST drive/v3/files                        files.create without content (a folder)
 *   POST upload/drive/v3/files?uploadType=resumable, then PUT to the answered Location
 *                                              files.create with content
 *   GET  drive/v3/files/<id>?alt=media         files.get, the content (Range honoured)
 * Content is kept in storeDir, one file per id, and the metadata in storeDir/files.json, so a
 * server started again on the same folder still has the files. Access tokens are not checked.
 * Tests start it and point the app's setting "pref_drive_root_url" at getRootUrl(). */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriveServer {
    /** Metadata of one stored file or folder. */
    public static final class DriveFile {
        public String id;
        public String name;
        public String mimeType;
        public List<String> parents = new ArrayList<>();
        public boolean trashed;
    }

    public static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    public final File storeDir;
    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, DriveFile> pendingUploads = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public DriveServer(File storeDir) throws IOException {
        this.storeDir = storeDir;
        storeDir.mkdirs();
        File index = new File(storeDir, "files.json");
        if (index.exists()) {
            List<DriveFile> stored = gson.fromJson(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<List<DriveFile>>() { }.getType());
            for (DriveFile file : stored) {
                files.put(file.id, file);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the app's "pref_drive_root_url" setting (ends with a slash). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every stored file and folder, in creation order. */
    public synchronized List<DriveFile> getFiles() {
        return new ArrayList<>(files.values());
    }

    /** The stored content of a file. */
    public File contentOf(String id) {
        return new File(storeDir, id);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query);
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                get(exchange, path.substring("/drive/v3/files/".length()));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                DriveFile file = create(metadata(Multipart.readBody(exchange)), null);
                sendJson(exchange, 200, fileJson(file));
            } else if (path.equals("/upload/drive/v3/files")) {
                upload(exchange, method, query);
            } else {
                sendError(exchange, 404, "Not found: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 500, String.valueOf(e));
        }
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q");
        JsonArray array = new JsonArray();
        // Every match comes back in one answer: pageSize and pageToken are ignored and no
        // nextPageToken is sent, whereas Drive pages its list results.
        for (DriveFile file : files.values()) {
            if (matches(file, q)) {
                array.add(fileJson(file));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", array);
        sendJson(exchange, 200, result);
    }

    /**
     * The content is sent whatever the alt parameter says, whereas Drive answers a files.get
     * without alt=media with the file's metadata as JSON.
     */
    private void get(HttpExchange exchange, String id) throws IOException {
        DriveFile file = files.get(id);
        if (file == null) {
            sendError(exchange, 404, "File not found: " + id);
            return;
        }
        byte[] content = contentOf(id).exists() ? Files.readAllBytes(contentOf(id).toPath()) : new byte[0];
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        exchange.getResponseHeaders().set("Content-Type", file.mimeType != null ? file.mimeType : "application/octet-stream");
        if (matcher != null && matcher.matches() && content.length > 0) {
            int first = Integer.parseInt(matcher.group(1));
            int last = matcher.group(2).isEmpty() ? content.length - 1 : (int) Math.min(Long.parseLong(matcher.group(2)), content.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
            exchange.sendResponseHeaders(206, last - first + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, first, last - first + 1);
            }
            return;
        }
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private void upload(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
        String uploadType = query.get("uploadType");
        String uploadId = query.get("upload_id");
        byte[] body = Multipart.readBody(exchange);
        if (uploadId != null && (method.equals("PUT") || method.equals("POST"))) {
            // second step of a resumable upload: the whole content in one request
            DriveFile pending = pendingUploads.remove(uploadId);
            if (pending == null) {
                sendError(exchange, 404, "Upload not found: " + uploadId);
                return;
            }
            sendJson(exchange, 200, fileJson(create(pending, body)));
        } else if ("resumable".equals(uploadType) && method.equals("POST")) {
            String id = UUID.randomUUID().toString();
            DriveFile pending = metadata(body);
            // Drive takes the type of the content when the metadata names none
            if (pending.mimeType == null) {
                pending.mimeType = mediaType(exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"));
            }
            pendingUploads.put(id, pending);
            exchange.getResponseHeaders().set("Location", getRootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else {
            sendError(exchange, 400, "Unsupported upload: " + method + " uploadType=" + uploadType);
        }
    }

    /** "text/plain; charset=UTF-8" gives "text/plain". */
    private static String mediaType(String contentType) {
        if (contentType == null) {
            return null;
        }
        return contentType.split(";")[0].trim();
    }

    private DriveFile metadata(byte[] json) {
        String text = new String(json, StandardCharsets.UTF_8).trim();
        DriveFile file = text.isEmpty() ? null : gson.fromJson(text, DriveFile.class);
        return file != null ? file : new DriveFile();
    }

    private DriveFile create(DriveFile file, byte[] content) throws IOException {
        file.id = UUID.randomUUID().toString().replace("-", "");
        if (file.name == null) {
            file.name = "Untitled";
        }
        if (file.parents == null) {
            file.parents = new ArrayList<>();
        }
        if (content != null) {
            Files.write(contentOf(file.id).toPath(), content);
        }
        files.put(file.id, file);
        Files.write(new File(storeDir, "files.json").toPath(), gson.toJson(new ArrayList<>(files.values())).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The conditions of q, joined by "and", all hold for the file. */
    private static boolean matches(DriveFile file, String q) {
        for (String clause : q.split("(?i)\\s+and\\s+")) {
            String c = clause.trim();
            Matcher m;
            if ((m = Pattern.compile("name\\s*=\\s*'(.*)'").matcher(c)).matches()) {
                if (!unescape(m.group(1)).equals(file.name)) return false;
            } else if ((m = Pattern.compile("mimeType\\s*=\\s*'(.*)'").matcher(c)).matches()) {
                if (!unescape(m.group(1)).equals(file.mimeType)) return false;
            } else if ((m = Pattern.compile("trashed\\s*=\\s*(true|false)").matcher(c)).matches()) {
                if (file.trashed != Boolean.parseBoolean(m.group(1))) return false;
            } else if ((m = Pattern.compile("'(.*)'\\s+in\\s+parents").matcher(c)).matches()) {
                if (!file.parents.contains(unescape(m.group(1)))) return false;
            } else if ((m = Pattern.compile("name\\s+contains\\s+'(.*)'").matcher(c)).matches()) {
                if (file.name == null || !file.name.contains(unescape(m.group(1)))) return false;
            } else {
                // An unknown term ends in the 500 answer built by handle, whereas Drive answers a
                // query it cannot parse with 400.
                throw new IllegalArgumentException("Unsupported query term: " + c);
            }
        }
        return true;
    }

    private static String unescape(String value) {
        return value.replace("\\'", "'").replace("\\\\", "\\");
    }

    private JsonObject fileJson(DriveFile file) {
        JsonObject object = new JsonObject();
        object.addProperty("kind", "drive#file");
        object.addProperty("id", file.id);
        object.addProperty("name", file.name);
        if (file.mimeType != null) {
            object.addProperty("mimeType", file.mimeType);
        }
        // The fields parameter is ignored and parents is always sent, whereas Drive's default file
        // answer carries only kind, id, name and mimeType.
        JsonElement parents = gson.toJsonTree(file.parents);
        object.add("parents", parents);
        return object;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(key, value);
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        sendJson(exchange, code, result);
    }
}
