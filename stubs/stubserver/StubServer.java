/*
 * Stand-in for the ad servers the project talks to (the ad dialog server, the video-ad server, the
 * mediation server, the icon ad page): a small com.sun.net.httpserver server on 127.0.0.1 that serves the data files
 * kept beside it in stubs/ and records every request it gets. Not the real servers.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** the port the settings (Config.properties, strings.xml) name */
    public static final int PORT = 47811;

    private static HttpServer server;
    private static final List<String> requests = new ArrayList<>();
    private static int sessions;

    /** Starts the server once; a server already bound on the port (another class loader's) is kept. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    /** The requests seen so far (path and query), read through the server so any class loader sees them. */
    public static List<String> requests() throws IOException {
        byte[] body = new java.net.URL("http://127.0.0.1:" + PORT + "/__log").openStream().readAllBytes();
        List<String> lines = new ArrayList<>();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    private static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String[] parts = path.substring(1).split("/");
        Map<String, String> query = parseQuery(uri.getRawQuery());
        if (path.equals("/__log")) {
            synchronized (requests) {
                send(ex, 200, "text/plain", String.join("\n", requests).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        synchronized (requests) {
            requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
        }
        if (parts[0].equals("aid")) {
            handleAid(ex, parts, query);
        } else if (parts[0].equals("veltanex")) {
            handleVeltaNex(ex, parts);
        } else if (parts[0].equals("adfurikun")) {
            handleAdfurikun(ex, parts, query);
        } else if (parts[0].equals("amoad") && parts.length > 1 && data("amoad/" + parts[1]) != null) {
            send(ex, 200, "text/html", data("amoad/" + parts[1]));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // the ad dialog server: session key, ad XML, images, impressions, clicks, jumps, alternative page
    private static void handleAid(HttpExchange ex, String[] parts, Map<String, String> query) throws IOException {
        String last = parts[parts.length - 1];
        if (parts.length > 1 && parts[1].equals("getsess")) {
            send(ex, 200, "text/plain", ("sess" + (++sessions)).getBytes(StandardCharsets.UTF_8));
        } else if (parts.length > 1 && parts[1].equals("img")) {
            byte[] image = data("aid/" + last);
            if (image == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, last.endsWith(".gif") ? "image/gif" : "image/png", image);
        } else if (parts.length > 1 && parts[1].equals("alt")) {
            String page = new String(data("aid/alt.html"), StandardCharsets.UTF_8)
                    .replace("{m}", query.getOrDefault("m", "")).replace("{u}", query.getOrDefault("u", ""));
            send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (last.equals("mbget.cgi")) {
            byte[] ads = data("aid/" + parts[1] + ".xml");
            String xml = ads == null ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads></ads>"
                    : new String(ads, StandardCharsets.UTF_8).replace("{idx}", query.getOrDefault("idx", "0"));
            send(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
        } else if (last.equals("click.cgi")) {
            String landing = properties("aid/landing.properties").getProperty(parts[1]);
            if (landing == null) {
                send(ex, 200, "text/plain", "no landing page".getBytes(StandardCharsets.UTF_8));
            } else {
                redirect(ex, landing);
            }
        } else if (last.equals("jump.cgi")) {
            redirect(ex, query.get("url"));
        } else if (last.equals("mbshown.cgi")) {
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // the video-ad server: ad requests (POST, JSON with zone_id), videos, beacons, end card and detail pages
    private static void handleVeltaNex(HttpExchange ex, String[] parts) throws IOException {
        String base = "http://127.0.0.1:" + PORT + "/veltanex";
        String kind = parts.length > 1 ? parts[1] : "";
        if (kind.equals("load_ad")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher zone = Pattern.compile("\"zone_id\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            byte[] ads = zone.find() ? data("veltanex/" + zone.group(1) + ".json") : null;
            if (ads == null) {
                send(ex, 404, "application/json", "{\"message\":\"unknown zone\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", new String(ads, StandardCharsets.UTF_8).replace("{base}", base)
                        .getBytes(StandardCharsets.UTF_8));
            }
        } else if (kind.equals("video")) {
            send(ex, 200, "video/mp4", data("veltanex/movie.mp4"));
        } else if (kind.equals("page") && data("veltanex/" + parts[2]) != null) {
            send(ex, 200, "text/html", data("veltanex/" + parts[2]));
        } else if (kind.equals("beacon")) {
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // the mediation server: the app's ad info, and events (recorded like every request)
    private static void handleAdfurikun(HttpExchange ex, String[] parts, Map<String, String> query) throws IOException {
        String kind = parts.length > 1 ? parts[1] : "";
        byte[] adInfo = kind.equals("adinfo") ? data("adfurikun/" + query.get("app_id") + ".json") : null;
        if (adInfo != null) {
            send(ex, 200, "application/json", adInfo);
        } else if (kind.equals("event")) {
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** A data file kept beside this class in stubs/, or null. */
    static byte[] data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static Properties properties(String name) throws IOException {
        Properties p = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in != null) p.load(in);
        }
        return p;
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", new byte[0]);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
