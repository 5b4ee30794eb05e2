// Stand-in for the Sofort library's backend (POST /mlib/, and the 302 redirect of a payment URL) and the Zumigo identify service (GET /zumigo/identifyMdn?sessionId=): a small HTTP server on this machine.
package sofort;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mlib: a payment URL of the form .../pay/{digits} is answered with the payment app that takes it
 * (package, className), no success delay and the wizard base path; any other URL, or a request
 * without url or userAgent, with an error. Redirect: a POST to .../pay/{digits} is answered 302
 * with the wizard's app URL of that transaction, any other path with the wizard's error page.
 * Zumigo: a session given to {@link #identify} is answered with its number, another session as not
 * identified, a request without session with 400.
 */
public class SofortServer {

    public static final String APP_PACKAGE = "com.paygate.app";
    public static final String APP_CLASS = "com.paygate.app.PaymentActivity";
    public static final String WIZARD_BASE = "/multipay/go/";

    private static final Pattern PAYMENT = Pattern.compile("/pay/(\\d+)$");

    private final HttpServer server;
    private final Map<String, String> numbers = new HashMap<String, String>();

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public SofortServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** For runs: java sofort.SofortServer [port], 8080 by default (the settings' port). */
    public static void main(String[] args) throws IOException {
        new SofortServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL: the Mlib setting is url() + "/mlib/", zumigo_url is url() + "/zumigo/". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The carrier knows the device of this session by this number. */
    public void identify(String sessionId, String mdn) {
        numbers.put(sessionId, mdn);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (path.endsWith("/mlib/") && "POST".equals(method)) {
                send(exchange, 200, mlib(new JSONObject(read(exchange.getRequestBody()))).toString());
            } else if (path.endsWith("/identifyMdn") && "GET".equals(method)) {
                identifyMdn(exchange);
            } else if ("POST".equals(method)) {
                read(exchange.getRequestBody());
                Matcher payment = PAYMENT.matcher(path);
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + WIZARD_BASE;
                exchange.getResponseHeaders().set("Location",
                        payment.find() ? base + "app?transaction=" + payment.group(1) : base + "error");
                send(exchange, 302, "");
            } else {
                send(exchange, 404, "");
            }
        } catch (JSONException e) {
            send(exchange, 400, "");
        }
    }

    private JSONObject mlib(JSONObject request) throws JSONException {
        String url = request.optString("url");
        if (url.isEmpty() || request.optString("userAgent").isEmpty()) {
            return new JSONObject().put("error", "The request names no payment or no user agent.");
        }
        Matcher payment = PAYMENT.matcher(URI.create(url).getPath());
        if (!payment.find()) {
            return new JSONObject().put("error", "Unknown payment.");
        }
        return new JSONObject().put("package", APP_PACKAGE).put("className", APP_CLASS)
                .put("delaySuccess", "0").put("wizardBase", WIZARD_BASE);
    }

    private void identifyMdn(HttpExchange exchange) throws IOException, JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        String session = query != null && query.startsWith("sessionId=") ? query.substring(10) : "";
        if (session.isEmpty()) {
            send(exchange, 400, "");
            return;
        }
        JSONObject answer = new JSONObject().put("sessionId", session);
        String mdn = numbers.get(session);
        if (mdn != null) {
            answer.put("status", "IDENTIFIED").put("mdn", mdn);
        } else {
            answer.put("status", "NOT_IDENTIFIED");
        }
        send(exchange, 200, answer.toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
