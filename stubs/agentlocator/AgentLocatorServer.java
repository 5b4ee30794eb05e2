// Stand-in for the agent search hosts (urlDigital / urlRetail: POST .../GetAgentLocations) and the geocode host (GET .../geocode/json?address=): the handler the platform stand-in (standin.PlatformServer) hands these requests to.
package agentlocator;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Agents: a fixed table of agents, a few near each place of the gazetteer, each found when within
 * search_radius km of the searched point, sorted by name, at most max_results (none near: an answer
 * without agentLocations, or error C8005 for stage and pay). A request with snp_indicator gets the
 * stage and pay shape (flat coordinates, one hours string per weekday), else the shape with
 * geoCoordinates, operatingHours and wuProducts. A missing session id, or one the server was told
 * has expired, is answered with error C5000. Geocode: the places of its small gazetteer whose name
 * the address holds.
 */
public class AgentLocatorServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /** id, name, street, city, state, postal code, country, phone, latitude, longitude, open, close (HHmm; open 0 = all day), services, indicator */
    private static final Object[][] AGENTS = {
            {"AG1001", "Strand Post Office", "24 Strand", "London", "England", "WC2N 5HR", "GB", "+44 20 7946 0101", 51.5086, -0.1246, "0", "2400", "MONEY_TRANSFER,BILL_PAYMENT", "O"},
            {"AG1002", "Holborn Exchange", "101 High Holborn", "London", "England", "WC1V 6LA", "GB", "+44 20 7946 0102", 51.5175, -0.1200, "900", "1730", "MONEY_TRANSFER,RECEIVE_MONEY", "O"},
            {"AG1003", "Waterloo Station Kiosk", "Waterloo Road", "London", "England", "SE1 8SW", "GB", "+44 20 7946 0103", 51.5031, -0.1132, "700", "2200", "RECEIVE_MONEY", "O"},
            {"AG1004", "Camden Travel Agency", "58 Camden High Street", "London", "England", "NW1 0LT", "GB", "+44 20 7946 0104", 51.5360, -0.1410, "1000", "1600", "MONEY_ORDER", "C"},
            {"AG2001", "Piccadilly Exchange", "12 Piccadilly", "Manchester", "England", "M1 1LU", "GB", "+44 161 496 0201", 53.4810, -2.2370, "830", "1800", "MONEY_TRANSFER,RECEIVE_MONEY", "O"},
            {"AG2002", "Deansgate Post Office", "120 Deansgate", "Manchester", "England", "M3 2QJ", "GB", "+44 161 496 0202", 53.4795, -2.2488, "900", "1730", "MONEY_TRANSFER,BILL_PAYMENT", "O"},
            {"AG2003", "Salford Quays Kiosk", "1 The Quays", "Salford", "England", "M50 3AZ", "GB", "+44 161 496 0203", 53.4722, -2.2935, "1000", "2000", "RECEIVE_MONEY", "C"},
            {"AG3001", "George Street Money Centre", "300 George Street", "Sydney", "NSW", "2000", "AU", "+61 2 5550 3001", -33.8675, 151.2070, "900", "1700", "MONEY_TRANSFER,RECEIVE_MONEY", "O"},
            {"AG3002", "Circular Quay Exchange", "1 Alfred Street", "Sydney", "NSW", "2000", "AU", "+61 2 5550 3002", -33.8612, 151.2108, "0", "2400", "MONEY_TRANSFER", "O"},
            {"AG3003", "Bondi Junction Post Office", "500 Oxford Street", "Bondi Junction", "NSW", "2022", "AU", "+61 2 5550 3003", -33.8915, 151.2500, "900", "1700", "BILL_PAYMENT,MONEY_ORDER", "O"},
            {"AG4001", "Broadway Check Cashing", "250 Broadway", "New York", "NY", "10007", "US", "+1 212 555 4001", 40.7130, -74.0080, "800", "2000", "MONEY_TRANSFER,BILL_PAYMENT,MONEY_ORDER", "O"},
            {"AG4002", "Canal Street Pharmacy", "150 Canal Street", "New York", "NY", "10013", "US", "+1 212 555 4002", 40.7170, -73.9990, "900", "2100", "MONEY_TRANSFER,RECEIVE_MONEY", "O"},
            {"AG4003", "Midtown Travel", "500 Seventh Avenue", "New York", "NY", "10018", "US", "+1 212 555 4003", 40.7540, -73.9890, "1000", "1800", "RECEIVE_MONEY", "C"},
            {"AG5001", "Rivoli Change", "120 Rue de Rivoli", "Paris", "Ile-de-France", "75001", "FR", "+33 1 55 50 50 01", 48.8600, 2.3450, "930", "1900", "MONEY_TRANSFER,RECEIVE_MONEY", "O"},
            {"AG5002", "Gare du Nord Tabac", "18 Rue de Dunkerque", "Paris", "Ile-de-France", "75010", "FR", "+33 1 55 50 50 02", 48.8800, 2.3550, "700", "2000", "RECEIVE_MONEY", "O"},
            {"AG5003", "Bastille Post Office", "3 Rue de la Roquette", "Paris", "Ile-de-France", "75011", "FR", "+33 1 55 50 50 03", 48.8540, 2.3710, "800", "1900", "MONEY_TRANSFER,BILL_PAYMENT", "O"},
    };

    /** name, formatted address, latitude, longitude */
    private static final Object[][] PLACES = {
            {"London", "London, UK", 51.5074, -0.1278},
            {"Manchester", "Manchester, UK", 53.4808, -2.2426},
            {"Sydney", "Sydney NSW, Australia", -33.8688, 151.2093},
            {"New York", "New York, NY, USA", 40.7128, -74.0060},
            {"Paris", "Paris, France", 48.8566, 2.3522},
    };

    private final Set<String> expiredSessions;

    /** The given session ids have expired. */
    public AgentLocatorServer(String... expiredSessions) {
        this.expiredSessions = new HashSet<String>(Arrays.asList(expiredSessions));
    }

    /** Answers one agent search or geocode request that the platform stand-in hands on. */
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
            double km = kilometres(latitude, longitude, (Double) agent[8], (Double) agent[9]);
            if (km <= radius && (!snp || agent[13].equals(request.getString("snp_indicator")))) {
                found.add(new Object[]{agent, km});
            }
        }
        Collections.sort(found, (a, b) -> ((String) ((Object[]) a[0])[1]).compareTo((String) ((Object[]) b[0])[1]));
        if (found.isEmpty()) {
            return snp ? answer.put("error", new JSONObject().put("code", "C8005").put("message", "no agent found")) : answer;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < found.size() && i < max; i++) {
            Object[] agent = (Object[]) found.get(i)[0];
            double km = (Double) found.get(i)[1];
            list.put(snp ? snpAgent(agent, km) : agent(agent, km));
        }
        return answer.put("agentLocations", new JSONObject().put("agentLocation", list));
    }

    private JSONObject agent(Object[] agent, double km) throws JSONException {
        JSONArray days = new JSONArray();
        for (String day : DAYS) {
            days.put(new JSONObject().put("name", day).put("open", agent[10]).put("close", agent[11]));
        }
        JSONArray services = new JSONArray();
        for (String service : ((String) agent[12]).split(",")) {
            services.put(new JSONObject().put("name", service));
        }
        return new JSONObject().put("name", agent[1])
                .put("address", address(agent))
                .put("contactPhone", agent[7])
                .put("geoCoordinates", new JSONObject()
                        .put("latitude", String.valueOf(agent[8]))
                        .put("longitude", String.valueOf(agent[9])))
                .put("operatingHours", new JSONObject().put("day", days))
                .put("wuProducts", new JSONObject().put("wuProduct", services))
                .put("distance", String.format(Locale.US, "%.2f", km));
    }

    private JSONObject snpAgent(Object[] agent, double km) throws JSONException {
        JSONObject json = new JSONObject().put("name", agent[1]).put("id", agent[0])
                .put("address", address(agent))
                .put("latitude", String.valueOf(agent[8]))
                .put("longitude", String.valueOf(agent[9]))
                .put("sandpIndicator", agent[13])
                .put("distance", String.format(Locale.US, "%.2f", km));
        String hours = "0".equals(agent[10]) ? "Open 24 hours" : clock((String) agent[10]) + "-" + clock((String) agent[11]);
        for (String day : DAYS) {
            json.put((day.equals("Thursday") ? "thursday" : day.toLowerCase(Locale.US)) + "DesktopHours", hours);
        }
        return json;
    }

    private static JSONObject address(Object[] agent) throws JSONException {
        return new JSONObject().put("addrLine1", agent[2]).put("city", agent[3]).put("state", agent[4])
                .put("postalCode", agent[5]).put("countryIsoCode", agent[6]);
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
            // Only the five gazetteer names are found, by plain substring of the lowercased
            // address, so "Paris, Texas" still gives Paris; a real geocoding service resolves
            // arbitrary addresses and returns far fuller results.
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
