// Stand-in for the app's platform hosts (psUrl / csUrl / spPsUrl): InitializeApp, CreateSession, GwpCreateSession, the asset files of the sync, and the agent search and geocode (handed to agentlocator.AgentLocatorServer), on this machine.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import agentlocator.AgentLocatorServer;

/**
 * Answers from what the request says: InitializeApp compares the app's version with the lowest one
 * still allowed (store update) and the client's asset version with the server's (asset sync, listing
 * the files to fetch under <base>/assets/www/); CreateSession opens a session for a request that
 * names its device; GetAgentLocations and geocode/json go to the agent search stand-in. Run alone:
 * java standin.PlatformServer [port] (8480, as www/config.json says).
 */
public class PlatformServer {

    private final double serverVersion;
    private double minAppVersion;
    private final Map<String, byte[]> assets = new LinkedHashMap<String, byte[]>();
    private final List<String> libraries = new ArrayList<String>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String[] expiredSessions = {};
    private AgentLocatorServer agentLocator;

    public PlatformServer(double serverVersion) {
        this.serverVersion = serverVersion;
    }

    /** Lowest app version allowed without a store update. */
    public PlatformServer minAppVersion(double version) {
        minAppVersion = version;
        return this;
    }

    /** A file of the asset sync, by its path under www/ ("index_en_US.html"). */
    public PlatformServer asset(String path, String content) {
        assets.put(path, content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** An SDK the InitializeApp answer switches on ("Appboy", "blockroot"...). */
    public PlatformServer library(String name) {
        libraries.add(name);
        return this;
    }

    /** Session ids the agent search answers as expired. */
    public PlatformServer expiredSessions(String... ids) {
        expiredSessions = ids;
        return this;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public PlatformServer start(int port) throws IOException {
        agentLocator = new AgentLocatorServer(expiredSessions);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD path body" of each request, in order. */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/GetAgentLocations") || path.endsWith("/geocode/json")) {
            agentLocator.handle(exchange);
            return;
        }
        String body = read(exchange.getRequestBody());
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        try {
            if (path.endsWith("/InitializeApp")) {
                send(exchange, 200, initializeApp(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/CreateSession") || path.endsWith("/GwpCreateSession")) {
                send(exchange, 200, createSession(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/assets/www/") && assets.containsKey(path.substring(path.indexOf("/assets/www/") + 12))) {
                send(exchange, 200, assets.get(path.substring(path.indexOf("/assets/www/") + 12)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, ("{\"error\":\"" + e.getMessage().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject initializeApp(JSONObject request) throws JSONException {
        JSONObject application = request.getJSONObject("application");
        boolean storeUpdate = Double.parseDouble(application.getString("version")) < minAppVersion;
        boolean syncNeeded = Double.parseDouble(application.getString("client_version")) < serverVersion;
        JSONArray files = new JSONArray();
        if (syncNeeded && !storeUpdate) {
            for (String asset : assets.keySet()) {
                files.put(baseUrl() + "/assets/www/" + asset);
            }
        }
        JSONArray thirdParty = new JSONArray();
        for (String name : libraries) {
            thirdParty.put(new JSONObject().put("name", name));
        }
        return new JSONObject()
                .put("application", new JSONObject().put("server_version", String.valueOf(serverVersion)))
                .put("mobile_assets", new JSONObject().put("app_download_url",
                        "market://details?id=" + application.getString("package")))
                .put("sync_service_manifest", new JSONObject()
                        .put("appstore_update", storeUpdate ? "Y" : "N")
                        .put("mandatory", storeUpdate ? "Y" : "N")
                        .put("file_list", files)
                        .put("retry_count", 2)
                        .put("time_lapse", 0))
                .put("third_party_library_list", new JSONObject().put("third_party_library", thirdParty));
    }

    private JSONObject createSession(JSONObject request) throws JSONException {
        String deviceId = request.getJSONObject("device").optString("id");
        String country = request.getJSONObject("locale").optString("country_code");
        String id = UUID.nameUUIDFromBytes((deviceId + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).toString();
        return new JSONObject()
                .put("security", new JSONObject()
                        .put("session", new JSONObject()
                                .put("id", id)
                                .put("encryptedSessionId", Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8))))
                        .put("dataCenter", country.isEmpty() ? "DEFAULT" : "DC-" + country))
                .put("ev_url", baseUrl() + "/ev");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(1.0).start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("Platform stand-in on " + server.baseUrl());
    }
}
