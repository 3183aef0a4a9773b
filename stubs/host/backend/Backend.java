/*
 * Stand-in for the app's backend (a server that can't be had here): a small HTTP server on this
 * machine that serves the app data of stubs/backend.json, answers the caller's own address with a
 * country from that file's table, and keeps the contact forms and events it receives.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Backend {
    public static final int PORT = 8787;
    /** The file's "app_data", as served; a caller may change it. */
    public static JSONObject APP_DATA;
    public static final List<JSONObject> CONTACTS = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();
    private static JSONObject countries;
    private static HttpServer server;

    interface Answer {
        String of(HttpExchange exchange) throws Exception;
    }

    /** Starts the server once, and loads the file afresh at every call. */
    public static synchronized void start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8));
        APP_DATA = data.getJSONObject("app_data");
        countries = data.getJSONObject("countries");
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        serve("/app_data", exchange -> APP_DATA.toString());
        serve("/whoami", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            return new JSONObject().put("ip", ip).put("country", countries.optString(ip, "unknown")).toString();
        });
        serve("/contact", exchange -> keep(exchange, CONTACTS));
        serve("/event", exchange -> keep(exchange, EVENTS));
        server.start();
    }

    /** Stops the server: callers find no backend until the next start(). */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static String keep(HttpExchange exchange, List<JSONObject> kept) throws Exception {
        kept.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        return "{\"status\":\"ok\"}";
    }

    private static void serve(String path, Answer answer) {
        server.createContext(path, exchange -> {
            int status = 200;
            byte[] body;
            try {
                body = answer.of(exchange).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
