package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers, which can't be had here: the app's API (/api/), the now-playing
 * metadata server (/metadata-api/), the song lookup service (/itunes/), and the radios' streams,
 * playlists, podcast episodes and artwork. Every answer is computed from one catalogue data file,
 * stubs/server/catalogue.json. Streams are PCM WAV tones, which the player can decode here; a
 * station's stream carries ICY metadata when the client asks for it.
 */
public class StubServer {

    private static final int SAMPLE_RATE = 8000;
    private static final int ICY_METAINT = 8000;

    private final JsonObject catalogue;
    private final byte[] metadataSecret;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> statistics = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> failures = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> streamPaths = new HashSet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private ServerSocket liveServer;

    public StubServer(File catalogueFile, String metadataSecret) throws IOException {
        this.catalogue = JsonParser.parseString(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.metadataSecret = metadataSecret.getBytes(StandardCharsets.UTF_8);
        // the catalogue's streams (a playlist's entry is its radio's .wav), except the gone ones
        for (JsonObject radio : objects("radios")) {
            for (JsonElement stream : radio.getAsJsonArray("streams")) {
                String path = URI.create(stream.getAsJsonObject().get("url").getAsString()).getPath();
                if (!path.contains("/gone-")) {
                    streamPaths.add(path);
                    streamPaths.add("/streams/" + radio.get("id").getAsLong() + ".wav");
                }
            }
        }
        for (JsonObject p : objects("podcasts")) {
            for (JsonElement episode : p.getAsJsonArray("episodes")) {
                streamPaths.add(URI.create(episode.getAsJsonObject().get("media_url").getAsString()).getPath());
            }
        }
    }

    /** Starts on localhost at the given port, e.g. the port of the app's api_base_url setting. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        liveServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptLive);
        return this;
    }

    /** Paths of the requests received, in order ("GET /api/v1/home?..."). */
    public List<String> requests() {
        return requests;
    }

    /** Statistics bodies received. */
    public List<JsonObject> statistics() {
        return statistics;
    }

    /** Makes the next requests whose path starts with the prefix fail with a server error. */
    public void failNext(String pathPrefix, int times) {
        failures.put(pathPrefix, times);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        requests.add(exchange.getRequestMethod() + " " + uri);
        Map<String, String> query = query(uri.getRawQuery());
        try {
            if (takeFailure(path)) {
                send(exchange, 500, "application/json", "{\"error_code\":500,\"error_message\":\"failure\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/v1/")) {
                api(exchange, path.substring("/api/v1/".length()), query);
            } else if (path.equals("/metadata-api/v1/metadata-api/apps/metadata")) {
                metadata(exchange, uri, query);
            } else if (path.startsWith("/itunes/")) {
                songs(exchange, path.substring("/itunes/".length()), query);
            } else if (path.startsWith("/streams/") || path.startsWith("/episodes/")) {
                stream(exchange, path);
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png(path.hashCode()));
            } else {
                notFound(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean takeFailure(String path) {
        synchronized (failures) {
            for (Map.Entry<String, Integer> failure : failures.entrySet()) {
                if (path.startsWith(failure.getKey()) && failure.getValue() > 0) {
                    failure.setValue(failure.getValue() - 1);
                    return true;
                }
            }
            return false;
        }
    }

    // ------------------------------------------------------------------ the app's API

    private void api(HttpExchange exchange, String endpoint, Map<String, String> query) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        Matcher podcast = Pattern.compile("podcasts/(\\d+)(/episodes)?").matcher(endpoint);
        if (endpoint.equals("app-settings")) {
            answer.add("settings", catalogue.get("settings"));
        } else if (endpoint.equals("geolocation")) {
            for (Map.Entry<String, JsonElement> entry : catalogue.getAsJsonObject("geolocation").entrySet()) {
                answer.add(entry.getKey(), entry.getValue());
            }
        } else if (endpoint.equals("home")) {
            answer.add("tabs", homeTabs(query.getOrDefault("country_code", "")));
        } else if (endpoint.equals("catalogue")) {
            catalogueSince(answer, Long.parseLong(query.getOrDefault("since", "0")));
        } else if (endpoint.equals("statistics") && exchange.getRequestMethod().equals("POST")) {
            statistics.add(JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (endpoint.equals("podcasts")) {
            JsonArray tops = new JsonArray();
            for (JsonObject p : objects("podcasts")) {
                if (p.get("country").getAsString().equals(query.get("country_code"))) {
                    tops.add(podcastSummary(p));
                }
            }
            answer.add("tops", tops);
        } else if (podcast.matches()) {
            JsonObject p = find("podcasts", "podcast_id", Long.parseLong(podcast.group(1)));
            if (p == null) {
                notFound(exchange);
                return;
            }
            if (podcast.group(2) != null) {
                answer.add("episodes", p.get("episodes"));
            } else {
                JsonObject info = podcastSummary(p);
                info.add("description", p.get("description"));
                answer.add("podcast", info);
            }
        } else if (endpoint.equals("search")) {
            answer.add("search_results", search(query.getOrDefault("query", "")));
        } else {
            notFound(exchange);
            return;
        }
        sendJson(exchange, answer);
    }

    private JsonArray homeTabs(String countryCode) {
        JsonArray tabs = new JsonArray();
        for (JsonObject tab : objects("home_tabs")) {
            JsonObject t = tab.deepCopy();
            JsonArray list = new JsonArray();
            if (tab.get("key").getAsString().equals("REGIONAL_APP_COUNTRY_TOP")) {
                long country = countryId(countryCode);
                for (JsonObject radio : sortedBy(objects("radios"), "ord")) {
                    if (radio.get("country").getAsLong() == country && !radio.get("hidden").getAsBoolean()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("radio", radio.get("id").getAsLong());
                        list.add(item);
                    }
                }
                for (JsonObject p : objects("podcasts")) {
                    if (p.get("country").getAsString().equals(countryCode)) {
                        JsonObject item = new JsonObject();
                        item.add("podcast", podcastSummary(p));
                        list.add(item);
                    }
                }
            }
            t.add("list", list);
            tabs.add(t);
        }
        return tabs;
    }

    /** Everything changed after the timestamp: the radios updated later, with the places and lists. */
    private void catalogueSince(JsonObject answer, long since) {
        long latest = catalogue.get("snapshot_timestamp").getAsLong();
        JsonArray radios = new JsonArray();
        for (JsonObject radio : objects("radios")) {
            long updated = radio.get("updated").getAsLong();
            latest = Math.max(latest, updated);
            if (updated > since) {
                JsonObject r = radio.deepCopy();
                r.remove("updated");
                r.remove("now_playing");
                radios.add(r);
            }
        }
        answer.addProperty("timestamp", latest);
        answer.add("countries", catalogue.get("countries"));
        answer.add("states", catalogue.get("states"));
        answer.add("cities", catalogue.get("cities"));
        answer.add("genres", catalogue.get("genres"));
        answer.add("radios", radios);
        answer.add("radio_lists", radios.size() > 0 ? catalogue.get("radio_lists") : new JsonArray());
    }

    private JsonArray search(String text) {
        String[] terms = fold(text).trim().split("\\s+");
        JsonArray results = new JsonArray();
        for (JsonObject radio : sortedBy(objects("radios"), "ord")) {
            if (!radio.get("hidden").getAsBoolean() && matches(radio.get("name").getAsString(), terms)) {
                JsonObject result = new JsonObject();
                result.addProperty("id", radio.get("id").getAsLong());
                result.add("name", radio.get("name"));
                result.addProperty("type", "radio");
                result.add("artwork_url", radio.get("image_url"));
                results.add(result);
            }
        }
        for (JsonObject p : objects("podcasts")) {
            if (matches(p.get("name").getAsString() + " " + p.get("artist_name").getAsString(), terms)) {
                JsonObject result = new JsonObject();
                result.addProperty("id", p.get("podcast_id").getAsLong());
                result.add("name", p.get("name"));
                result.addProperty("type", "podcast");
                result.add("artist_name", p.get("artist_name"));
                result.add("artwork_url", p.get("artwork_url"));
                results.add(result);
            }
        }
        return results;
    }

    private static boolean matches(String name, String[] terms) {
        String folded = fold(name);
        for (String term : terms) {
            if (term.isEmpty() || !folded.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static JsonObject podcastSummary(JsonObject p) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"podcast_id", "position", "name", "artist_name", "artwork_url"}) {
            summary.add(key, p.get(key));
        }
        return summary;
    }

    // ------------------------------------------------------------------ metadata server

    /** Answers only requests signed with the shared secret, as the app's interceptor signs them. */
    private void metadata(HttpExchange exchange, URI uri, Map<String, String> query) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = authorization == null || !authorization.startsWith("HMAC ") ? new String[0]
                : authorization.substring(5).split(":");
        String path = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        if (parts.length != 3 || !parts[2].equals(hmac(parts[0] + ":" + parts[1] + ":" + path))) {
            send(exchange, 401, "application/json", "{\"error_code\":401}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray list = new JsonArray();
        for (String id : query.getOrDefault("radio_ids", "").split(",")) {
            JsonObject radio = id.isEmpty() ? null : find("radios", "id", Long.parseLong(id));
            if (radio == null) {
                continue;
            }
            JsonObject song = radio.getAsJsonObject("now_playing");
            JsonObject m = new JsonObject();
            m.addProperty("radio_id", radio.get("id").getAsLong());
            if (!radio.get("has_metadata").getAsBoolean()) {
                // nothing known for this station: no song and no time to ask again
                m.addProperty("no_metadata_available", true);
                m.addProperty("metadttl", 0);
                list.add(m);
                continue;
            }
            m.addProperty("no_metadata_available", false);
            m.add("itunes_song_id", song.get("itunes_song_id"));
            m.add("artist_name", song.get("artist"));
            m.add("track_name", song.get("track"));
            JsonObject entry = find("songs", "trackId", song.get("itunes_song_id").getAsLong());
            m.add("artwork_url_small", entry.get("artworkUrl100"));
            m.addProperty("artwork_url_large", entry.get("artworkUrl100").getAsString().replace("100x100", "400x400"));
            m.add("preview_url", entry.get("previewUrl"));
            m.addProperty("metadata", song.get("artist").getAsString() + " - " + song.get("track").getAsString());
            m.addProperty("metadttl", 15000);
            list.add(m);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("radios_metadata", list);
        sendJson(exchange, answer);
    }

    private String hmac(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(metadataSecret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ song lookup

    private void songs(HttpExchange exchange, String endpoint, Map<String, String> query) throws IOException {
        JsonArray results = new JsonArray();
        if (endpoint.equals("search")) {
            // Only term and limit are read here, and every catalogue song whose artist and track
            // name hold all the folded terms is a candidate; other parameters that the iTunes
            // Search API takes, such as country, media or entity, are ignored.
            String[] terms = fold(query.getOrDefault("term", "")).replace(" - ", " ").trim().split("\\s+");
            for (JsonObject song : objects("songs")) {
                if (matches(song.get("artistName").getAsString() + " " + song.get("trackName").getAsString(), terms)) {
                    results.add(song);
                }
            }
        } else if (endpoint.endsWith("/lookup")) {
            // Only one id is parsed here, unlike iTunes lookup, which accepts a comma-separated
            // list of ids; such a list throws a NumberFormatException here, which handle answers
            // with a 500.
            JsonObject song = find("songs", "trackId", Long.parseLong(query.getOrDefault("id", "0")));
            if (song != null) {
                results.add(song);
            }
        } else {
            notFound(exchange);
            return;
        }
        // The limit has no upper bound here, unlike the iTunes Search API, which accepts 1 to 200;
        // a limit of 0 or below leaves the results empty.
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        JsonArray limited = new JsonArray();
        for (int i = 0; i < Math.min(limit, results.size()); i++) {
            JsonObject song = results.get(i).getAsJsonObject().deepCopy();
            song.addProperty("artworkUrl60", song.get("artworkUrl100").getAsString().replace("100x100", "60x60"));
            limited.add(song);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCount", limited.size());
        answer.add("results", limited);
        sendJson(exchange, answer);
    }

    // ------------------------------------------------------------------ streams

    private void stream(HttpExchange exchange, String path) throws IOException {
        String base = "http://localhost:" + server.getAddress().getPort();
        Matcher m = Pattern.compile("/(streams|episodes)/(\\d+)(-\\d+)?\\.(wav|pls|m3u)").matcher(path);
        if (!m.matches() || !streamPaths.contains(path)) {
            notFound(exchange);
            return;
        }
        String wav = base + "/streams/" + m.group(2) + ".wav";
        switch (m.group(4)) {
            case "pls":
                send(exchange, 200, "audio/x-scpls", ("[playlist]\nNumberOfEntries=1\nFile1=" + wav + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            case "m3u":
                send(exchange, 200, "audio/x-mpegurl", ("#EXTM3U\n" + wav + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            default:
                if (m.group(1).equals("episodes")) {
                    send(exchange, 200, "audio/wav", wav(20, frequency(Long.parseLong(m.group(2)))));
                    return;
                }
                // a station's stream comes from its own server (see live)
                exchange.getResponseHeaders().add("Location", "http://localhost:" + liveServer.getLocalPort() + "/streams/" + m.group(2) + ".wav");
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
        }
    }

    private static int frequency(long id) {
        return 220 + (int) (id % 20) * 20;
    }

    /**
     * The stations' stream server, on a plain socket: its ICY header goes out in lower case, as a
     * station's server sends it (the HTTP server above would capitalise it).
     */
    private void acceptLive() {
        try {
            while (true) {
                Socket socket = liveServer.accept();
                executor.execute(() -> live(socket));
            }
        } catch (IOException closed) {
            // the server is gone
        }
    }

    /**
     * A station is live: an endless tone sent as fast as it plays (as a radio server sends it), with
     * an ICY title block after every ICY_METAINT bytes of audio when the player asked for titles.
     */
    private void live(Socket socket) {
        try (socket; OutputStream out = socket.getOutputStream()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            long id = Long.parseLong(request.readLine().replaceAll("^GET /streams/(\\d+)\\.wav .*", "$1"));
            boolean icy = false;
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                icy |= line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
            }
            JsonObject song = find("radios", "id", id).getAsJsonObject("now_playing");
            out.write(("HTTP/1.0 200 OK\r\ncontent-type: audio/wav\r\ncache-control: no-store\r\n"
                    + (icy ? "icy-metaint: " + ICY_METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
            byte[] meta = icy ? icyBlock(song.get("artist").getAsString() + " - " + song.get("track").getAsString()) : null;
            byte[] tenth = tone(SAMPLE_RATE / 10, frequency(id));
            byte[] header = wavHeader(Integer.MAX_VALUE - 64);
            out.write(header);
            int sinceMeta = header.length;
            while (true) {
                for (int offset = 0; offset < tenth.length; ) {
                    int length = meta == null ? tenth.length - offset : Math.min(tenth.length - offset, ICY_METAINT - sinceMeta);
                    out.write(tenth, offset, length);
                    offset += length;
                    sinceMeta += length;
                    if (meta != null && sinceMeta == ICY_METAINT) {
                        out.write(meta);
                        sinceMeta = 0;
                    }
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException closed) {
            // the player stopped listening
        }
    }

    /** 16-bit mono PCM WAV of a sine tone. */
    private static byte[] wav(int seconds, int frequency) {
        byte[] samples = tone(SAMPLE_RATE * seconds, frequency);
        return ByteBuffer.allocate(44 + samples.length).put(wavHeader(samples.length)).put(samples).array();
    }

    private static byte[] wavHeader(int dataBytes) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes).array();
    }

    private static byte[] tone(int samples, int frequency) {
        ByteBuffer buffer = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 8000));
        }
        return buffer.array();
    }

    /** An ICY metadata block: its length in 16-byte units, then the title, padded. */
    private static byte[] icyBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] meta = new byte[1 + blocks * 16];
        meta[0] = (byte) blocks;
        System.arraycopy(text, 0, meta, 1, text.length);
        return meta;
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int seed) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(seed >> 16 & 0x7f);
                    raw.write(seed >> 8 & 0x7f);
                    raw.write(seed & 0x7f);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buffer = new byte[4096];
            int compressed = deflater.deflate(buffer);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", Arrays.copyOf(buffer, compressed));
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------ helpers

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> sortedBy(List<JsonObject> list, String key) {
        list.sort((a, b) -> Long.compare(a.get(key).getAsLong(), b.get(key).getAsLong()));
        return list;
    }

    private JsonObject find(String key, String idField, long id) {
        for (JsonObject object : objects(key)) {
            if (object.get(idField).getAsLong() == id) {
                return object;
            }
        }
        return null;
    }

    private long countryId(String code) {
        for (JsonObject country : objects("countries")) {
            if (country.get("code").getAsString().equals(code)) {
                return country.get("id").getAsLong();
            }
        }
        return -1;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.getResponseHeaders().add("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        } catch (IOException ignored) {
            // the player may close a stream before its end
        }
    }
}
