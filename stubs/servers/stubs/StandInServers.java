// Stand-ins for the two servers of the app's maker, which can't be had here: the content server
// and the licence server, on this machine at the addresses of the app's settings (server_root_url
// and license_server_root_url). The content server hands out tokens, answers 401 without one, and
// serves its own records (data/) edited after edited_after, components paged by limit and offset,
// plus images/ and audios/. The licence server always refuses.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServers {
    public static final int CONTENT_PORT = 8089;
    public static final int LICENSE_PORT = 8090;
    /** resCode 2: invalid code; resCode 26: no valid licence. */
    static final int CODE_REFUSED = 2;
    static final int LICENSE_REFUSED = 26;

    private final File data;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer content;
    private HttpServer license;

    public StandInServers(File data) {
        this.data = data;
    }

    /** Folder of the stand-ins' data, found from the project's root. */
    public static File dataFolder() {
        return new File(System.getProperty("user.dir"), "stubs/servers/data");
    }

    public StandInServers start() throws IOException, InterruptedException {
        content = bind(CONTENT_PORT);
        content.createContext("/auth", this::auth);
        for (String list : new String[]{"components", "abbreviations", "items"}) {
            content.createContext("/" + list, exchange -> list(exchange, list));
        }
        content.createContext("/images/", exchange -> file(exchange, "images"));
        content.createContext("/audios/", exchange -> file(exchange, "audios"));
        content.start();
        license = bind(LICENSE_PORT);
        license.createContext("/lic/info", exchange -> refuse(exchange, LICENSE_REFUSED));
        license.createContext("/lic/activate", exchange -> refuse(exchange, CODE_REFUSED));
        license.start();
        return this;
    }

    public void stop() {
        content.stop(0);
        license.stop(0);
    }

    /** Method, path and query of every request so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static HttpServer bind(int port) throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
            } catch (BindException e) {
                if (attempt == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    private void auth(HttpExchange exchange) throws IOException {
        log(exchange);
        JsonObject credentials = new JsonParser().parse(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!credentials.has("username") || !credentials.has("password")) {
            send(exchange, 400, "{}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        send(exchange, 200, body.toString());
    }

    private void list(HttpExchange exchange, String name) throws IOException {
        log(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
            send(exchange, 401, "{}");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        long editedAfter = query.containsKey("edited_after") ? Long.parseLong(query.get("edited_after")) : 0;
        List<JsonElement> records = new ArrayList<>();
        String json = new String(Files.readAllBytes(new File(data, name + ".json").toPath()), StandardCharsets.UTF_8);
        for (JsonElement record : new JsonParser().parse(json).getAsJsonArray()) {
            if (record.getAsJsonObject().get("updatedAt").getAsLong() > editedAfter) records.add(record);
        }
        int offset = Math.min(records.size(), Integer.parseInt(query.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(records.size())));
        JsonArray page = new JsonArray();
        records.subList(offset, Math.min(records.size(), offset + limit)).forEach(page::add);
        JsonObject body = new JsonObject();
        body.add("items", page);
        // What is left from this offset on: an empty page reports 0, which ends the app's paging.
        body.addProperty("total", records.size() - offset);
        send(exchange, 200, body.toString());
    }

    private void file(HttpExchange exchange, String folder) throws IOException {
        log(exchange);
        String name = exchange.getRequestURI().getPath().substring(folder.length() + 2);
        File file = new File(new File(data, folder), name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void refuse(HttpExchange exchange, int resCode) throws IOException {
        log(exchange);
        Map<String, Object> body = new HashMap<>();
        body.put("resCode", resCode);
        send(exchange, 200, new Gson().toJson(body));
    }

    private void log(HttpExchange exchange) {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs both servers until the process is stopped. */
    public static void main(String[] args) throws Exception {
        new StandInServers(dataFolder()).start();
        System.out.println("Stand-in servers on 127.0.0.1:" + CONTENT_PORT + " and 127.0.0.1:" + LICENSE_PORT);
        Thread.currentThread().join();
    }
}
