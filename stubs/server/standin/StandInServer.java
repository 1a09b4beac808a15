/*
 * Stand-in for the app's key endpoint and the music API, servers that can't be had here: plain
 * JDK, on localhost:8089. Run it from the project folder with
 *     java stubs/server/standin/StandInServer.java
 * The tests start it in their own JVM. R.string.string_new2 names its key URL; the music API's
 * fixed host reaches it through the http.proxyHost/http.proxyPort setting (see pom.xml).
 *   POST /key, username=admin           {"semangat":[{"best_apk":KEY}]}, KEY made at start
 *   GET /tracks.json?client_id=KEY&q=.. the tracks of stubs/server/catalogue.tsv whose titles hold
 *                                       every word of q, at most limit of them
 *   GET /tracks/ID/stream?client_id=KEY a one-second WAV tone, 404 for an unknown ID
 *   GET /tracks/ID/artwork.png          a solid-colour PNG
 * Any other client id gets 401.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves every path through handle, which checks routes in a fixed order: the key form first, then
 * artwork, which needs no client id, then the client id check ahead of search and stream. start
 * fills the shared catalogue from tab-separated rows, skipping lines that start with "#", and
 * search and find read it. Each row's columns are id, title, duration, likes, plays, size and a
 * "1" flag for artwork. search lowercases the query and keeps titles that hold every word, up to
 * limit. The tone's pitch and the artwork's colour are both derived from the track id.
 */
public class StandInServer {
    public static final int PORT = 8089;
    static final String API = "http://api.soundcloud.com";
    static final String KEY = Long.toHexString(new SecureRandom().nextLong());
    static final Pattern TRACK = Pattern.compile("/tracks/(\\d+)/(stream|artwork\\.png)");
    static List<String[]> catalogue;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on http://localhost:" + PORT);
    }

    /** Starts the server, unless one already serves the port (tests in another sandbox). */
    public static synchronized void start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            return;
        }
        catalogue = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/catalogue.tsv"))) {
            if (!line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        Matcher track = TRACK.matcher(path);
        if (path.equals("/key")) {
            Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String entry = "admin".equals(form.get("username")) ? "{\"best_apk\":\"" + KEY + "\"}" : "";
            send(exchange, 200, "application/json", "{\"semangat\":[" + entry + "]}");
        } else if (track.matches() && track.group(2).equals("artwork.png")) {
            send(exchange, 200, "image/png", artwork(Integer.parseInt(track.group(1))));
        } else if (!KEY.equals(query.get("client_id"))) {
            send(exchange, 401, "text/plain", "401 - Unauthorized");
        } else if (path.equals("/tracks.json")) {
            send(exchange, 200, "application/json", search(query));
        } else if (track.matches() && find(track.group(1)) != null) {
            send(exchange, 200, "audio/wav", tone(Integer.parseInt(track.group(1))));
        } else {
            send(exchange, 404, "text/plain", "404 - Not Found");
        }
    }

    static String search(Map<String, String> query) {
        String[] words = query.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        StringBuilder json = new StringBuilder("[");
        for (String[] t : catalogue) {
            String title = t[1].toLowerCase();
            boolean match = true;
            for (String word : words) {
                match &= title.contains(word);
            }
            if (!match || limit-- <= 0) {
                continue;
            }
            String url = API + "/tracks/" + t[0];
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"id\":").append(t[0])
                    .append(",\"title\":\"").append(t[1].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"duration\":").append(t[2])
                    .append(",\"likes_count\":").append(t[3])
                    .append(",\"playback_count\":").append(t[4])
                    .append(",\"original_content_size\":").append(t[5])
                    .append(",\"artwork_url\":").append(t[6].equals("1") ? "\"" + url + "/artwork.png\"" : "null")
                    .append(",\"stream_url\":\"").append(url).append("/stream\"}");
        }
        return json.append("]").toString();
    }

    static String[] find(String id) {
        for (String[] t : catalogue) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** One second of 8 kHz, 8-bit mono sine, its pitch taken from the track id. */
    static byte[] tone(int id) {
        int n = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(n).putInt(n)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (220 + 55 * (id % 8)) * i / n)));
        }
        return wav.array();
    }

    static byte[] artwork(int id) throws IOException {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB(id * 0.13f % 1, 0.6f, 0.9f);
        for (int i = 0; i < 100 * 100; i++) {
            image.setRGB(i % 100, i / 100, colour);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
