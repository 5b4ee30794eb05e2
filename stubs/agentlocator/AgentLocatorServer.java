// Stand-in for the agent search hosts (urlDigital / urlRetail: POST .../GetAgentLocations) and the geocode host (GET .../geocode/json?address=): a small HTTP server on this machine.
package agentlocator;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Agents: a fixed table of agents placed at offsets (degrees) from the searched point, each found
 * when within search_radius km, sorted by name, at most max_results. A request with snp_indicator
 * gets the stage and pay shape (flat coordinates, one hours string per weekday), else the shape
 * with geoCoordinates, operatingHours and wuProducts. A missing session id, or one the server was
 * told has expired, is answered with error C5000. Geocode: the places of its small gazetteer whose
 * name the address holds.
 */
public class AgentLocatorServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /** name, latitude offset, longitude offset, open, close (HHmm; open 0 = all day), services, indicator */
    private static final Object[][] AGENTS = {
            {"High Street Exchange", 0.004, 0.003, "900", "1730", "MONEY_TRANSFER,RECEIVE_MONEY", "O"},
            {"Corner Post Office", -0.006, 0.008, "0", "2400", "MONEY_TRANSFER,BILL_PAYMENT", "O"},
            {"Station Kiosk", 0.015, -0.012, "700", "2200", "RECEIVE_MONEY", "O"},
            {"Market Travel Agency", -0.02, -0.018, "1000", "1600", "MONEY_ORDER", "C"},
    };

    /** name, formatted address, latitude, longitude */
    private static final Object[][] PLACES = {
            {"London", "London, UK", 51.5074, -0.1278},
            {"Manchester", "Manchester, UK", 53.4808, -2.2426},
            {"Sydney", "Sydney NSW, Australia", -33.8688, 151.2093},
            {"New York", "New York, NY, USA", 40.7128, -74.0060},
    };

    private final HttpServer server;
    private final Set<String> expiredSessions;

    /** Starts on 127.0.0.1 at a free port; the given session ids have expired. */
    public AgentLocatorServer(String... expiredSessions) throws IOException {
        this(0, expiredSessions);
    }

    public AgentLocatorServer(int port, String... expiredSessions) throws IOException {
        this.expiredSessions = new HashSet<String>(Arrays.asList(expiredSessions));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL for the settings urlDigital / urlRetail and geocode.url (add "/maps/api/geocode/json"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For runs: serves on the given port (default 8481) until stopped. */
    public static void main(String[] args) throws IOException {
        AgentLocatorServer server = new AgentLocatorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8481);
        System.out.println("agent search and geocode stand-in on " + server.url());
    }

    /** Answers one request; another stand-in serving the same host (psUrl) can hand its agent searches here. */
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            if (path.endsWith("/GetAgentLocations") && "POST".equals(exchange.getRequestMethod())) {
                answer = agents(new JSONObject(read(exchange.getRequestBody()))).toString();
            } else if (path.endsWith("/geocode/json")) {
                answer = geocode(query(exchange.getRequestURI().getRawQuery(), "address")).toString();
            } else {
                status = 404;
                answer = "{}";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"error\":{\"code\":\"C1000\",\"message\":\"bad request\"}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject agents(JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject();
        String session = request.getJSONObject("security").getJSONObject("session").optString("id");
        if (session.isEmpty() || expiredSessions.contains(session)) {
            return answer.put("error", new JSONObject().put("code", "C5000").put("message", "session expired"));
        }
        JSONObject point = request.getJSONObject("reference_location").getJSONObject("geo_coordinates");
        double latitude = point.getDouble("latitude"), longitude = point.getDouble("longitude");
        double radius = request.optDouble("search_radius", 60);
        int max = request.optInt("max_results", 25);
        boolean snp = request.has("snp_indicator");
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] agent : AGENTS) {
            double km = kilometres(latitude, longitude, latitude + (Double) agent[1], longitude + (Double) agent[2]);
            if (km <= radius && (!snp || agent[6].equals(request.getString("snp_indicator")))) {
                found.add(new Object[]{agent, km});
            }
        }
        Collections.sort(found, (a, b) -> ((String) ((Object[]) a[0])[0]).compareTo((String) ((Object[]) b[0])[0]));
        if (found.isEmpty()) {
            return answer.put("error", new JSONObject().put("code", "C8005").put("message", "no agent found"));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < found.size() && i < max; i++) {
            Object[] agent = (Object[]) found.get(i)[0];
            double km = (Double) found.get(i)[1];
            list.put(snp ? snpAgent(agent, i, latitude, longitude, km) : agent(agent, latitude, longitude, km));
        }
        return answer.put("agentLocations", new JSONObject().put("agentLocation", list));
    }

    private JSONObject agent(Object[] agent, double latitude, double longitude, double km) throws JSONException {
        JSONArray days = new JSONArray();
        for (String day : DAYS) {
            days.put(new JSONObject().put("name", day).put("open", agent[3]).put("close", agent[4]));
        }
        JSONArray services = new JSONArray();
        for (String service : ((String) agent[5]).split(",")) {
            services.put(new JSONObject().put("name", service));
        }
        return new JSONObject().put("name", agent[0])
                .put("address", address(agent))
                .put("contactPhone", "+44 20 7946 " + String.format(Locale.US, "%04d", Math.abs(agent[0].hashCode()) % 10000))
                .put("geoCoordinates", new JSONObject()
                        .put("latitude", String.valueOf(latitude + (Double) agent[1]))
                        .put("longitude", String.valueOf(longitude + (Double) agent[2])))
                .put("operatingHours", new JSONObject().put("day", days))
                .put("wuProducts", new JSONObject().put("wuProduct", services))
                .put("distance", String.format(Locale.US, "%.2f", km));
    }

    private JSONObject snpAgent(Object[] agent, int index, double latitude, double longitude, double km) throws JSONException {
        JSONObject json = new JSONObject().put("name", agent[0]).put("id", "AG" + (1000 + index))
                .put("address", address(agent))
                .put("latitude", String.valueOf(latitude + (Double) agent[1]))
                .put("longitude", String.valueOf(longitude + (Double) agent[2]))
                .put("sandpIndicator", agent[6])
                .put("distance", String.format(Locale.US, "%.2f", km));
        String hours = "0".equals(agent[3]) ? "Open 24 hours" : clock((String) agent[3]) + "-" + clock((String) agent[4]);
        for (String day : DAYS) {
            json.put((day.equals("Thursday") ? "thursday" : day.toLowerCase(Locale.US)) + "DesktopHours", hours);
        }
        return json;
    }

    private static JSONObject address(Object[] agent) throws JSONException {
        return new JSONObject().put("addrLine1", (Math.abs(agent[0].hashCode()) % 200 + 1) + " " + agent[0] + " Road")
                .put("city", "Springfield").put("state", "ST").put("postalCode", "SP1 1AA").put("countryIsoCode", "GB");
    }

    /** "930" as "9:30 AM". */
    private static String clock(String hhmm) {
        int value = Integer.parseInt(hhmm), hours = value / 100 % 24;
        return String.format(Locale.US, "%d:%02d %s", hours % 12 == 0 ? 12 : hours % 12, value % 100, hours < 12 ? "AM" : "PM");
    }

    private JSONObject geocode(String address) throws JSONException {
        JSONArray results = new JSONArray();
        String wanted = address == null ? "" : address.toLowerCase(Locale.US);
        for (Object[] place : PLACES) {
            if (!wanted.isEmpty() && wanted.contains(((String) place[0]).toLowerCase(Locale.US))) {
                results.put(new JSONObject()
                        .put("address_components", new JSONArray().put(new JSONObject()
                                .put("long_name", place[0]).put("short_name", place[0])))
                        .put("formatted_address", place[1])
                        .put("geometry", new JSONObject().put("location", new JSONObject()
                                .put("lat", place[2]).put("lng", place[3]))));
            }
        }
        return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    /** Great-circle distance in km. */
    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
