/*
 * Stand-in for the app's API server (which can't be had here): a small HTTP server on 127.0.0.1
 * with its state in memory, seeded from seed.json beside this file. It signs in the seeded
 * accounts, hands out clients, sites' controllers, device configs and users, creates and updates
 * users, counts uploaded photos, documents and faces, and enrols fingerprints in two captures.
 * The fingerprint reader it would command is a device, so that part is a plain stand-in: the
 * first capture returns a new uuid and the second, with that uuid, completes the enrolment.
 *
 * Run: java -cp <classes and gson> server.ApiServer [port] [seed file]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern USER_PATH = Pattern.compile("/api/users/([^/]+)(/images|/identity|/fingerprint)?");

    private final HttpServer http;
    private final String seed;
    private final Gson gson = new Gson();
    private JsonObject data;
    private final Set<String> tokens = new HashSet<>();
    /** Fingerprint uuid of a first capture, by user uuid, until the second capture. */
    private final Map<String, String> pendingFingerprints = new HashMap<>();

    public ApiServer(int port, String seedFile) throws IOException {
        seed = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ApiServer server = new ApiServer(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Drops all changes and issued tokens, back to the seeded data. */
    public synchronized void reset() {
        data = JsonParser.parseString(seed).getAsJsonObject();
        tokens.clear();
        pendingFingerprints.clear();
    }

    /** A copy of the stored user, or null. */
    public synchronized JsonObject user(String uuid) {
        JsonObject user = find("users", "uuid", uuid);
        return user == null ? null : user.deepCopy();
    }

    /** The identity types stored for a user, in the order they were added. */
    public synchronized List<String> identities(String uuid) {
        List<String> types = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("identities")) {
            if (uuid.equals(e.getAsJsonObject().get("UserUuid").getAsString())) {
                types.add(e.getAsJsonObject().get("type").getAsString());
            }
        }
        return types;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.equals("/api/authenticate")) {
                authenticate(exchange, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                return;
            }
            if (!authorized(exchange, query)) {
                send(exchange, 401, error("Token inválido"));
                return;
            }
            Matcher user = USER_PATH.matcher(path);
            if (method.equals("GET") && path.matches("/api/clients/?")) {
                send(exchange, 200, wrap(data.getAsJsonArray("clients")));
            } else if (method.equals("GET") && path.equals("/api/controllers")) {
                send(exchange, 200, wrap(controllers(intParam(query, "Clients.id"))));
            } else if (method.equals("GET") && path.matches("/api/device_configs/?")) {
                send(exchange, 200, wrap(deviceConfigs(query.getOrDefault("ControllerId", new ArrayList<>()))));
            } else if (method.equals("GET") && path.equals("/api/users")) {
                send(exchange, 200, wrap(byClient("users", intParam(query, "ClientId"))));
            } else if (method.equals("GET") && path.equals("/api/identities")) {
                send(exchange, 200, wrap(identitiesOf(first(query, "UserUuid"))));
            } else if (method.equals("POST") && path.equals("/api/users")) {
                send(exchange, 200, wrap(createUser(json(body))));
            } else if (user.matches()) {
                handleUser(exchange, method, user.group(1), user.group(2), body);
            } else {
                send(exchange, 404, error("Not found: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private void handleUser(HttpExchange exchange, String method, String uuid, String action, byte[] body) throws IOException {
        JsonObject user = find("users", "uuid", uuid);
        if (user == null) {
            send(exchange, action != null && action.equals("/fingerprint") ? 422 : 404, error("Usuário não encontrado"));
        } else if (action == null && method.equals("PUT")) {
            for (Map.Entry<String, JsonElement> field : json(body).entrySet()) {
                if (!field.getKey().equals("uuid")) user.add(field.getKey(), field.getValue());
            }
            send(exchange, 200, wrap(user));
        } else if ("/images".equals(action) && method.equals("POST")) {
            send(exchange, 200, addImages(user, multipart(exchange, body)));
        } else if ("/identity".equals(action) && method.equals("POST")) {
            for (Part part : multipart(exchange, body)) {
                if (part.name.equals("face") && part.fileName != null) {
                    addIdentity(user, "face");
                }
            }
            send(exchange, 200, new JsonObject());
        } else if ("/fingerprint".equals(action) && method.equals("POST")) {
            fingerprint(exchange, user, json(body));
        } else {
            send(exchange, 405, error("Method not allowed"));
        }
    }

    private void authenticate(HttpExchange exchange, JsonObject login) throws IOException {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").equals(login.get("username")) && account.get("password").equals(login.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                JsonObject response = new JsonObject();
                response.addProperty("token", token);
                send(exchange, 200, response);
                return;
            }
        }
        send(exchange, 401, error("Usuário ou senha inválidos"));
    }

    /** The token may come as "Token t", bare (as SiteApi sends it) or as the __authorization query. */
    private boolean authorized(HttpExchange exchange, Map<String, List<String>> query) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null ? header.replaceFirst("^Token ", "") : first(query, "__authorization");
        return token != null && tokens.contains(token.replaceFirst("^Token ", ""));
    }

    private JsonArray controllers(int clientId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("controllers")) {
            JsonObject controller = e.getAsJsonObject().deepCopy();
            JsonObject site = find("sites", "id", controller.get("SiteId").getAsString());
            if (clientId == 0 || site.get("ClientId").getAsInt() == clientId) {
                JsonObject nested = new JsonObject();
                nested.add("id", site.get("id"));
                nested.add("name", site.get("name"));
                controller.add("site", nested);
                result.add(controller);
            }
        }
        return result;
    }

    private JsonArray deviceConfigs(List<String> controllerIds) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("device_configs")) {
            if (controllerIds.contains(e.getAsJsonObject().get("ControllerId").getAsString())) {
                result.add(e);
            }
        }
        return result;
    }

    private JsonArray byClient(String collection, int clientId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(collection)) {
            if (clientId == 0 || e.getAsJsonObject().get("ClientId").getAsInt() == clientId) {
                result.add(e);
            }
        }
        return result;
    }

    private JsonArray identitiesOf(String uuid) {
        JsonArray result = new JsonArray();
        for (String type : identities(uuid)) {
            JsonObject identity = new JsonObject();
            identity.addProperty("type", type);
            result.add(identity);
        }
        return result;
    }

    private JsonObject createUser(JsonObject user) {
        user.addProperty("uuid", UUID.randomUUID().toString());
        for (String count : new String[]{"photosCount", "identitesCount", "documentsCount"}) {
            user.addProperty(count, 0);
        }
        data.getAsJsonArray("users").add(user);
        return user;
    }

    /** Photo and document files raise the counts; a text part named after a document is its description. */
    private JsonArray addImages(JsonObject user, List<Part> parts) {
        JsonArray added = new JsonArray();
        for (Part part : parts) {
            JsonObject image = new JsonObject();
            if (part.fileName != null && (part.name.equals("photo") || part.name.equals("document"))) {
                String count = part.name + "sCount";
                user.addProperty(count, user.get(count).getAsInt() + 1);
                image.addProperty("type", part.name);
                image.addProperty("name", part.fileName);
                image.addProperty("size", part.content.length);
                added.add(image);
            } else if (part.fileName == null && added.size() > 0) {
                JsonObject last = added.get(added.size() - 1).getAsJsonObject();
                if (part.name.equals(last.get("name").getAsString())) {
                    last.addProperty("comment", new String(part.content, StandardCharsets.UTF_8));
                }
            }
        }
        JsonArray images = user.has("images") ? user.getAsJsonArray("images") : new JsonArray();
        images.addAll(added);
        user.add("images", images);
        return added;
    }

    private void addIdentity(JsonObject user, String type) {
        JsonObject identity = new JsonObject();
        identity.add("UserUuid", user.get("uuid"));
        identity.addProperty("type", type);
        data.getAsJsonArray("identities").add(identity);
        user.addProperty("identitesCount", user.get("identitesCount").getAsInt() + 1);
    }

    private void fingerprint(HttpExchange exchange, JsonObject user, JsonObject capture) throws IOException {
        String deviceConfigId = capture.has("DeviceConfigId") ? capture.get("DeviceConfigId").getAsString() : "";
        if (find("device_configs", "id", deviceConfigId) == null) {
            send(exchange, 422, error("Leitor desconhecido"));
            return;
        }
        String userUuid = user.get("uuid").getAsString();
        String uuid = capture.has("uuid") && !capture.get("uuid").isJsonNull() ? capture.get("uuid").getAsString() : null;
        JsonObject response = new JsonObject();
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            pendingFingerprints.put(userUuid, uuid);
            response.addProperty("complete", false);
        } else if (uuid.equals(pendingFingerprints.get(userUuid))) {
            pendingFingerprints.remove(userUuid);
            addIdentity(user, "fingerprint");
            response.addProperty("complete", true);
        } else {
            send(exchange, 422, error("Captura desconhecida"));
            return;
        }
        response.addProperty("uuid", uuid);
        send(exchange, 200, response);
    }

    private JsonObject find(String collection, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(collection)) {
            JsonElement field = e.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] content;
    }

    /** Splits a multipart/form-data body into its parts. */
    private static List<Part> multipart(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            throw new IllegalArgumentException("Not a multipart body");
        }
        // ISO-8859-1 keeps one char per byte, so the parts' bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        for (String chunk : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = chunk.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Part part = new Part();
            part.name = name.group(1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.fileName = file.find() ? file.group(1) : null;
            String content = chunk.substring(headerEnd + 4);
            part.content = content.substring(0, Math.max(0, content.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
        }
        return parts;
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> query, String key) {
        String value = first(query, key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject wrap(JsonElement element) {
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", element);
        return wrapped;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
