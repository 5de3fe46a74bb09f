// Stands in for the app's REST backend and the hosts of its status JSON and policy page: an in-memory HTTP
// server on a loopback port (JDK com.sun.net.httpserver) that keeps its state as Gson JSON objects.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. {@code Backend.start()} starts it once per JVM and sets the system property
 * {@code dalvilor.backend} to {@code http://127.0.0.1:PORT/}; {@code reset()} clears its state.
 * <p>
 * Each part of the backend adds its routes in {@code <Part>Routes.register(Backend b)}, called from
 * {@link #registerAreas}:
 * {@code b.route("PUT", "api/feeds/{id}/like", r -> { JsonObject me = r.me(); ... return reply; })}.
 * A handler returns the JSON object sent with 200, or throws {@code new Backend.Fail(status, message[, errors])}
 * for {@code {"message": ..., "errors": ...}}.
 * {@link Request}: {@code path("id")}, {@code query("q")}, {@code field("email")} (form, multipart text or JSON body
 * member), {@code required("email")} (422 when missing or empty), {@code file("file")} / {@code files()} (uploads,
 * stored and served at {@code files/<name>} as {@code {_id, original, thumbnail}}), {@code json()}, {@code user()}
 * (signed-in user by {@code Authorization: Bearer <token>}, or null), {@code me()} (or 401), {@code token()}.
 * State: {@code table("users")} etc., rows keyed by {@code _id} ({@link Table#add} gives increasing 24-hex ids);
 * fields whose name starts with {@code $} are the server's own and {@link #publicUser} leaves them out.
 * Users and sessions: {@link #addUser}, {@link #findUser}, {@link #newSession}, {@link #endSession},
 * {@link #firebaseToken}; {@link SignIn#reply} also writes {@code users/{uid}} into the Firebase stand-in.
 * Dates: {@link #iso}.
 */
public class Backend {

    public interface Handler {
        JsonObject handle(Request r) throws Exception;
    }

    /** The parts' route classes, each with {@code static void register(Backend b)}. */
    private static void registerAreas(Backend b) {
        AppRoutes.register(b);
        LoginRoutes.register(b);
        FeedRoutes.register(b);
        ChatRoutes.register(b);
        CourseRoutes.register(b);
        NoteRoutes.register(b);
        ScheduleRoutes.register(b);
        ProjectRoutes.register(b);
        SettingsRoutes.register(b);
        PeopleRoutes.register(b);
    }

    private static final AtomicLong ids = new AtomicLong();
    private static Backend instance;

    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private String url;

    public static synchronized Backend start() {
        if (instance == null) {
            try {
                Backend b = new Backend();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", b::serve);
                server.start();
                b.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                registerAreas(b);
                instance = b;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("dalvilor.backend", instance.url);
        return instance;
    }

    public static Backend get() {
        return start();
    }

    public synchronized void reset() {
        tables.clear();
        sessions.clear();
        files.clear();
        fileTypes.clear();
    }

    /** The server's own address, e.g. {@code http://127.0.0.1:PORT/}. */
    public String url() {
        return url;
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, pattern.replaceAll("^/+", "").split("/"), handler});
        // A literal path wins over a pattern of the same length: fewer {params} first, in order of registration.
        routes.sort(Comparator.comparingInt(route -> String.join("/", (String[]) route[1]).split("\\{", -1).length));
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    /** Rows keyed by {@code _id}, in the order they were added. */
    public static class Table extends LinkedHashMap<String, JsonObject> {
        public JsonObject add(JsonObject row) {
            String id = newId();
            row.addProperty("_id", id);
            put(id, row);
            return row;
        }

        public List<JsonObject> rows() {
            return new ArrayList<>(values());
        }
    }

    public static class Fail extends RuntimeException {
        final int status;
        final JsonElement errors;
        /** More members of the error body, for the calls that read another key (change-email: resMessage). */
        public final JsonObject body = new JsonObject();

        public Fail(int status, String message) {
            this(status, message, null);
        }

        public Fail(int status, String message, JsonElement errors) {
            super(message);
            this.status = status;
            this.errors = errors;
        }
    }

    /** A Mongo-style object id: 24 hex digits, increasing. */
    public static String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ids.incrementAndGet());
    }

    public static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // Users and sessions

    /** A user as the app's User POJO reads it; the password is kept as {@code $password}. */
    public synchronized JsonObject addUser(String firstName, String lastName, String email, String password,
                                           String countryCode, String mobileNumber) {
        JsonObject mobile = new JsonObject();
        mobile.addProperty("countryCode", countryCode);
        mobile.addProperty("mobileNumber", mobileNumber);
        JsonObject personal = new JsonObject();
        personal.addProperty("firstName", firstName);
        personal.addProperty("lastName", lastName);
        personal.addProperty("fullName", firstName + " " + lastName);
        personal.addProperty("email", email);
        personal.add("mobile", mobile);
        JsonObject onboarding = new JsonObject();
        onboarding.addProperty("onBoardingClosed", false);
        onboarding.addProperty("profile", false);
        onboarding.addProperty("course", false);
        JsonObject info = new JsonObject();
        info.add("onboarding", onboarding);
        JsonObject user = new JsonObject();
        user.addProperty("username", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        user.addProperty("smsOTP", 0);
        user.add("personal", personal);
        user.add("academicInfo", new com.google.gson.JsonArray());
        user.add("info", info);
        user.addProperty("$password", password);
        table("users").add(user);
        user.add("profileImage", storeFile(newId() + ".png", "image/png", avatar()));
        return user;
    }

    /** The user whose username or email is {@code name} (any case), or null. */
    public synchronized JsonObject findUser(String name) {
        for (JsonObject u : table("users").values()) {
            if (name.equalsIgnoreCase(u.get("username").getAsString())
                    || name.equalsIgnoreCase(u.getAsJsonObject("personal").get("email").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** A copy of the user without the server's own ({@code $}) fields. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String key : user.keySet()) {
            if (key.startsWith("$")) copy.remove(key);
        }
        return copy;
    }

    public synchronized String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** The custom token the Firebase auth stand-in signs in with: the uid sits in its middle part. */
    public static String firebaseToken(String uid) {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        return e.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + e.encodeToString(("{\"uid\":\"" + uid + "\"}").getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    // Files

    /** Stores a file, served back at {@code files/<name>}; returns {@code {_id, original, thumbnail}}. */
    public synchronized JsonObject storeFile(String name, String contentType, byte[] data) {
        files.put(name, data);
        fileTypes.put(name, contentType);
        JsonObject file = new JsonObject();
        file.addProperty("_id", name.replaceAll("\\..*", ""));
        file.addProperty("original", url + "files/" + name);
        file.addProperty("thumbnail", url + "files/" + name);
        return file;
    }

    private static byte[] avatarPng;

    /** A plain one-colour picture that each new user gets as profile image. */
    private static synchronized byte[] avatar() {
        if (avatarPng == null) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(0x5C6BC0));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            avatarPng = out.toByteArray();
        }
        return avatarPng;
    }

    // Requests

    public class Request {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> fields = new HashMap<>();
        final Map<String, JsonObject> files = new LinkedHashMap<>();
        JsonObject json;
        String token;

        public String path(String name) {
            return path.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        public String field(String name) {
            if (fields.containsKey(name)) return fields.get(name);
            JsonElement e = json == null ? null : json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String required(String name) {
            String value = field(name);
            if (value == null || value.trim().isEmpty()) {
                JsonObject errors = new JsonObject();
                errors.addProperty(name, name + " is required");
                throw new Fail(422, name + " is required", errors);
            }
            return value;
        }

        public JsonObject file(String name) {
            return files.get(name);
        }

        public Map<String, JsonObject> files() {
            return files;
        }

        public JsonObject json() {
            return json;
        }

        public String token() {
            return token;
        }

        public JsonObject user() {
            String id = token == null ? null : sessions.get(token);
            return id == null ? null : table("users").get(id);
        }

        public JsonObject me() {
            JsonObject user = user();
            if (user == null) throw new Fail(401, "Please sign in again.");
            return user;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                String method = ex.getRequestMethod();
                String[] segments = ex.getRequestURI().getRawPath().replaceAll("^/+", "").split("/");
                if (method.equals("GET") && segments.length == 2 && segments[0].equals("files")
                        && files.containsKey(segments[1])) {
                    out = files.get(segments[1]);
                    type = fileTypes.get(segments[1]);
                } else {
                    Request r = new Request();
                    Handler handler = match(method, segments, r.path);
                    if (handler == null) throw new Fail(404, "Not found: " + method + " " + ex.getRequestURI());
                    parse(ex, r);
                    out = new Gson().toJson(handler.handle(r)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            Fail fail = e instanceof Fail ? (Fail) e : new Fail(500, String.valueOf(e));
            status = fail.status;
            JsonObject body = fail.body;
            body.addProperty("message", fail.getMessage());
            body.add("errors", fail.errors);
            out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
            if (status == 500) e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Handler match(String method, String[] segments, Map<String, String> params) {
        for (Object[] route : routes) {
            String[] pattern = (String[]) route[1];
            if (!route[0].equals(method) || pattern.length != segments.length) continue;
            params.clear();
            boolean ok = true;
            for (int i = 0; ok && i < pattern.length; i++) {
                if (pattern[i].startsWith("{")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), decode(segments[i].replace("+", "%2B")));
                } else {
                    ok = pattern[i].equals(segments[i]);
                }
            }
            if (ok) return (Handler) route[2];
        }
        return null;
    }

    private void parse(HttpExchange ex, Request r) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7);
        decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("application/json") && body.length > 0) {
            r.json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    private void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delimiter, headerEnd + 4);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            Matcher partType = PART_TYPE.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    String original = filename.group(1);
                    String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
                    r.files.put(name.group(1), storeFile(newId() + ext,
                            partType.find() ? partType.group(1).trim() : "application/octet-stream", content));
                } else {
                    r.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
