/*
 * Stand-in for the app's backend server, for tests only. It answers the app's catalogue calls
 * (get-artists.php, get-song.php, post-rating.php, ...) from the invented catalogue in
 * /catalogue.json plus what the calls write during the run (users, favourites, votes, views,
 * requests), which is kept in memory for the life of the JVM.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Small HTTP server that plays the app's backend. The app reaches it through the JVM proxy
 * setting, so any host name works; calls are dispatched on the request path only.
 *
 * <p>Rules: SNG_SCORE = SNG_THUMBUP - SNG_THUMBDOWN. Unknown or unparsable ids answer [].
 * Unknown paths answer 404. Every
 * answer carries "Cache-Control: no-store" so the app's OkHttp response cache never replays an
 * old answer, unless a test sets {@link #cacheable}.
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int TOP_LIMIT = 50;

    private static HttpServer server;
    private static int port;

    // ---- store (guarded by BackendServer.class) ----
    private static Catalogue store;
    /** device id -> (song id -> favourite id), in the order they were added. */
    private static final Map<String, Map<Integer, Integer>> favourites = new HashMap<>();
    /** device id -> (song id -> vote: 1 up, 2 down). */
    private static final Map<String, Map<Integer, Integer>> votes = new HashMap<>();
    private static int nextFavouriteId = 1;
    /** While set, every call is answered 200 with this page instead, as a host whose backend is down may answer. */
    public static volatile String errorPage;
    /** While true, answers carry no Cache-Control, as a plain PHP backend sends them, and OkHttp may cache them. */
    public static volatile boolean cacheable;

    private BackendServer() {
    }

    /** Starts the server once per JVM, points the JVM HTTP proxy at it and returns its port. */
    public static synchronized int start() {
        if (server != null) {
            return port;
        }
        store = loadCatalogue();
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BackendServer");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts it, so
            // start from a daemon thread: the server then never keeps the JVM alive.
            Thread starter = new Thread(s::start, "BackendServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            port = s.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("BackendServer could not start", e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String page = errorPage;
            Answer answer = page != null ? new Answer(200, null) : handle(exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()));
            byte[] body = (page != null ? page : GSON.toJson(answer.body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    (page != null ? "text/html" : "application/json") + "; charset=utf-8");
            if (!cacheable) {
                exchange.getResponseHeaders().set("Cache-Control", "no-store");
            }
            exchange.sendResponseHeaders(answer.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Splits a raw query string into URL-decoded (UTF-8) pairs; empty pairs are skipped. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!result.containsKey(name)) {
                result.put(name, value);
            }
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    // ---------------------------------------------------------------- calls

    private static synchronized Answer handle(String path, Map<String, String> q) {
        switch (path) {
            case "/kpop-karaoke/s/get-artists.php":
                return ok(artists(false));
            case "/kpop-karaoke/s/get-groups.php":
                return ok(artists(true));
            case "/kpop-karaoke/s/get-artistsongs.php":
                return ok(artistSongs(toInt(q.get("s"))));
            case "/kpop-karaoke/s/get-song.php":
                return ok(song(q.get("did"), q.get("s"), toInt(q.get("id"))));
            case "/kpop-karaoke/s/post-view.php":
                return ok(postView(toInt(q.get("id"))));
            case "/kpop-karaoke/s/post-rating.php":
                return ok(postRating(q.get("did"), toInt(q.get("id")), toInt(q.get("val"))));
            case "/kpop-karaoke/s/add-fav.php":
                return ok(addFavourite(q.get("did"), toInt(q.get("id"))));
            case "/kpop-karaoke/s/get-favs.php":
                return ok(favouriteSongs(q.get("did")));
            case "/kpop-karaoke/s/get-lastsongs.php":
                return ok(lastSongs());
            case "/kpop-karaoke/s/get-global-search-results.php":
                return ok(search(q.get("k")));
            case "/s/get-top50.php":
                return ok(top50());
            case "/kpop-karaoke/s/get-user-id.php":
                return ok(userId(q.get("did")));
            case "/kpop-karaoke/s/post-request.php":
                return ok(postRequest(q));
            case "/kpop-karaoke/s/get-requests.php":
                return ok(requests(0));
            case "/kpop-karaoke/s/get-closed-requests.php":
                return ok(requests(1));
            default:
                return new Answer(404, error("no such call: " + path));
        }
    }

    /** [Artist]: the groups or the solo artists, by ART_ID. */
    private static JsonArray artists(boolean groups) {
        JsonArray out = new JsonArray();
        for (ArtistRec a : store.artists) {
            if (a.ART_GROUP == groups) {
                out.add(artistJson(a));
            }
        }
        return out;
    }

    /** [Song]: the artist's songs, by SNG_ID. */
    private static JsonArray artistSongs(Integer artistId) {
        JsonArray out = new JsonArray();
        for (SongRec s : store.songs) {
            if (artistId != null && s.SNG_ARTID == artistId) {
                out.add(songJson(s));
            }
        }
        return out;
    }

    /** [ArtistSong] with the one song, seen from the device (favourite, vote). */
    private static JsonArray song(String device, String artistParam, Integer songId) {
        JsonArray out = new JsonArray();
        SongRec s = findSong(songId);
        if (s == null) {
            return out;
        }
        if (artistParam != null && !artistParam.isEmpty()) {
            Integer artistId = toInt(artistParam);
            if (artistId == null || artistId != s.SNG_ARTID) {
                return out; // the song is not that artist's
            }
        }
        ArtistRec a = findArtist(s.SNG_ARTID);
        JsonObject o = new JsonObject();
        o.addProperty("ART_ID", a.ART_ID);
        o.addProperty("ART_NAME", a.ART_NAME);
        o.addProperty("SNG_ID", s.SNG_ID);
        o.addProperty("SNG_TITLE", s.SNG_TITLE);
        putText(o, "SNG_LYRICS", s.SNG_LYRICS);
        putText(o, "SNG_LYRICS_ENG", s.SNG_LYRICS_ENG);
        putText(o, "SNG_LYRICS_ROM", s.SNG_LYRICS_ROM);
        putText(o, "SNG_CREDITS", s.SNG_CREDITS);
        putText(o, "SNG_CREDITS_ENG", s.SNG_CREDITS_ENG);
        putText(o, "SNG_CREDITS_ROM", s.SNG_CREDITS_ROM);
        o.addProperty("SNG_SCORE", s.score());
        o.addProperty("SNG_THUMBUP", s.SNG_THUMBUP);
        o.addProperty("SNG_THUMBDOWN", s.SNG_THUMBDOWN);
        o.addProperty("SNG_VIEWS", s.SNG_VIEWS);
        o.addProperty("SNG_VIDEOS", s.SNG_VIDEOS);
        o.addProperty("SNG_COMMENTS", s.SNG_COMMENTS);
        o.addProperty("SNG_ARTID", s.SNG_ARTID);
        Integer fav = device == null ? null : deviceMap(favourites, device).get(s.SNG_ID);
        o.addProperty("FSN_ID", fav == null ? 0 : fav);
        Integer vote = device == null ? null : deviceMap(votes, device).get(s.SNG_ID);
        o.addProperty("RAN_VAL", vote == null ? 0 : vote);
        out.add(o);
        return out;
    }

    /** Counts one view. Answers {"ok":true,"SNG_ID":..,"SNG_VIEWS":..} (the app reads nothing). */
    private static JsonElement postView(Integer songId) {
        SongRec s = findSong(songId);
        if (s == null) {
            return new JsonArray();
        }
        s.SNG_VIEWS++;
        JsonObject o = okObject(s);
        o.addProperty("SNG_VIEWS", s.SNG_VIEWS);
        return o;
    }

    /** Records the device's vote (1 up, 2 down), replacing its old one; [] for other values. */
    private static JsonElement postRating(String device, Integer songId, Integer val) {
        SongRec s = findSong(songId);
        if (s == null || val == null || (val != 1 && val != 2)) {
            return new JsonArray();
        }
        Integer old = deviceMap(votes, device).put(s.SNG_ID, val);
        if (old == null || old.intValue() != val) {
            if (old != null) {
                if (old == 1) {
                    s.SNG_THUMBUP--;
                } else {
                    s.SNG_THUMBDOWN--;
                }
            }
            if (val == 1) {
                s.SNG_THUMBUP++;
            } else {
                s.SNG_THUMBDOWN++;
            }
        }
        JsonObject o = okObject(s);
        o.addProperty("RAN_VAL", val);
        o.addProperty("SNG_THUMBUP", s.SNG_THUMBUP);
        o.addProperty("SNG_THUMBDOWN", s.SNG_THUMBDOWN);
        o.addProperty("SNG_SCORE", s.score());
        return o;
    }

    /** Toggles the song as the device's favourite; FSN_ID in the answer is 0 once removed. */
    private static JsonElement addFavourite(String device, Integer songId) {
        SongRec s = findSong(songId);
        if (s == null) {
            return new JsonArray();
        }
        Map<Integer, Integer> favs = deviceMap(favourites, device);
        int favId;
        if (favs.containsKey(s.SNG_ID)) {
            favs.remove(s.SNG_ID);
            favId = 0;
        } else {
            favId = nextFavouriteId++;
            favs.put(s.SNG_ID, favId);
        }
        JsonObject o = okObject(s);
        o.addProperty("FSN_ID", favId);
        return o;
    }

    /** [LastAddedSong]: the device's favourites, in the order they were added. */
    private static JsonArray favouriteSongs(String device) {
        JsonArray out = new JsonArray();
        Map<Integer, Integer> favs = favourites.get(device);
        if (favs != null) {
            for (Integer songId : favs.keySet()) {
                out.add(lastAddedJson(findSong(songId)));
            }
        }
        return out;
    }

    /** [LastAddedSong]: newest SNG_DATE first (ties: higher SNG_ID first), at most 50. */
    private static JsonArray lastSongs() {
        List<SongRec> songs = new ArrayList<>(store.songs);
        Collections.sort(songs, new Comparator<SongRec>() {
            @Override
            public int compare(SongRec x, SongRec y) {
                int c = y.SNG_DATE.compareTo(x.SNG_DATE);
                return c != 0 ? c : Integer.compare(y.SNG_ID, x.SNG_ID);
            }
        });
        JsonArray out = new JsonArray();
        for (SongRec s : songs.subList(0, Math.min(TOP_LIMIT, songs.size()))) {
            out.add(lastAddedJson(s));
        }
        return out;
    }

    /**
     * SearchResults {artists: [Artist], lyrics: [Song]}. The keywords are split on white space;
     * an artist matches when its name holds every word, a song when its title and lyrics (all
     * languages, HTML tags removed) together hold every word; case-insensitive. No words, no
     * results (both lists empty, never null).
     */
    private static JsonObject search(String keywords) {
        List<String> words = new ArrayList<>();
        if (keywords != null) {
            for (String w : keywords.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                if (!w.isEmpty()) {
                    words.add(w);
                }
            }
        }
        JsonArray artists = new JsonArray();
        JsonArray lyrics = new JsonArray();
        if (!words.isEmpty()) {
            for (ArtistRec a : store.artists) {
                if (holdsAll(a.ART_NAME, words)) {
                    artists.add(artistJson(a));
                }
            }
            for (SongRec s : store.songs) {
                String text = s.SNG_TITLE + "\n" + plain(s.SNG_LYRICS) + "\n"
                        + plain(s.SNG_LYRICS_ENG) + "\n" + plain(s.SNG_LYRICS_ROM);
                if (holdsAll(text, words)) {
                    lyrics.add(songJson(s));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("artists", artists);
        o.add("lyrics", lyrics);
        return o;
    }

    /** [RatedSong]: the 50 best by score (ties: lower SNG_ID first), SNG_SCORE as text. */
    private static JsonArray top50() {
        List<SongRec> songs = new ArrayList<>(store.songs);
        Collections.sort(songs, new Comparator<SongRec>() {
            @Override
            public int compare(SongRec x, SongRec y) {
                int c = Integer.compare(y.score(), x.score());
                return c != 0 ? c : Integer.compare(x.SNG_ID, y.SNG_ID);
            }
        });
        JsonArray out = new JsonArray();
        for (SongRec s : songs.subList(0, Math.min(TOP_LIMIT, songs.size()))) {
            JsonObject o = lastAddedJson(s);
            o.addProperty("SNG_SCORE", String.valueOf(s.score()));
            out.add(o);
        }
        return out;
    }

    /** User: the device's id, registering it under the next free USR_ID when new. */
    private static JsonObject userId(String device) {
        UserRec found = null;
        int maxId = 0;
        for (UserRec u : store.users) {
            maxId = Math.max(maxId, u.USR_ID);
            if (device.equals(u.USR_DEVICE_ID)) {
                found = u;
            }
        }
        if (found == null) {
            found = new UserRec();
            found.USR_ID = maxId + 1;
            found.USR_DEVICE_ID = device;
            store.users.add(found);
        }
        JsonObject o = new JsonObject();
        o.addProperty("USR_ID", found.USR_ID);
        o.addProperty("USR_DEVICE_ID", found.USR_DEVICE_ID);
        return o;
    }

    /** Stores an open request dated today; answers the stored request as a SongRequest. */
    private static JsonObject postRequest(Map<String, String> q) {
        RequestRec r = new RequestRec();
        int maxId = 0;
        for (RequestRec old : store.requests) {
            maxId = Math.max(maxId, old.SREQ_ID);
        }
        r.SREQ_ID = maxId + 1;
        r.SREQ_TEXT = q.get("text");
        r.SREQ_DATE_CREATED = LocalDate.now().toString(); // yyyy-MM-dd, as in the catalogue
        r.SREQ_STATUS = 0;
        r.SREQ_USRID = toInt(q.get("uid"));
        r.lyrics = Boolean.parseBoolean(q.get("lyrics"));
        r.videos = Boolean.parseBoolean(q.get("videos"));
        store.requests.add(r);
        return requestJson(r);
    }

    /** [SongRequest] with that status (0 open, 1 closed), newest (highest SREQ_ID) first. */
    private static JsonArray requests(int status) {
        JsonArray out = new JsonArray();
        for (int i = store.requests.size() - 1; i >= 0; i--) {
            RequestRec r = store.requests.get(i);
            if (r.SREQ_STATUS == status) {
                out.add(requestJson(r));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- JSON for the entities

    private static JsonObject artistJson(ArtistRec a) {
        JsonObject o = new JsonObject();
        o.addProperty("ART_ID", a.ART_ID);
        o.addProperty("ART_NAME", a.ART_NAME);
        o.addProperty("ART_GENDER", a.ART_GENDER);
        return o;
    }

    /** Fields of Song. */
    private static JsonObject songJson(SongRec s) {
        JsonObject o = lastAddedJson(s);
        o.addProperty("SNG_MAIN_LYRICS", s.SNG_MAIN_LYRICS);
        return o;
    }

    /** Fields of LastAddedSong (RatedSong adds SNG_SCORE, Song adds SNG_MAIN_LYRICS). */
    private static JsonObject lastAddedJson(SongRec s) {
        JsonObject o = new JsonObject();
        o.addProperty("SNG_ID", s.SNG_ID);
        o.addProperty("SNG_TITLE", s.SNG_TITLE);
        o.addProperty("ART_NAME", findArtist(s.SNG_ARTID).ART_NAME);
        o.addProperty("SNG_ARTID", s.SNG_ARTID);
        putText(o, "SNG_LYRICS", s.SNG_LYRICS);
        return o;
    }

    private static JsonObject requestJson(RequestRec r) {
        JsonObject o = new JsonObject();
        o.addProperty("SREQ_ID", r.SREQ_ID);
        o.addProperty("SREQ_TEXT", r.SREQ_TEXT);
        o.addProperty("SREQ_DATE_CREATED", r.SREQ_DATE_CREATED);
        o.addProperty("SREQ_STATUS", r.SREQ_STATUS);
        o.addProperty("SREQ_USRID", r.SREQ_USRID);
        return o;
    }

    private static JsonObject okObject(SongRec s) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.addProperty("SNG_ID", s.SNG_ID);
        return o;
    }

    /** Absent texts are left out, so the app sees null (e.g. no English lyrics). */
    private static void putText(JsonObject o, String name, String value) {
        if (value != null) {
            o.addProperty(name, value);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static SongRec findSong(Integer id) {
        if (id != null) {
            for (SongRec s : store.songs) {
                if (s.SNG_ID == id) {
                    return s;
                }
            }
        }
        return null;
    }

    private static ArtistRec findArtist(int id) {
        for (ArtistRec a : store.artists) {
            if (a.ART_ID == id) {
                return a;
            }
        }
        return null;
    }

    private static Map<Integer, Integer> deviceMap(Map<String, Map<Integer, Integer>> all,
            String device) {
        Map<Integer, Integer> m = all.get(device);
        if (m == null) {
            m = new LinkedHashMap<>();
            all.put(device, m);
        }
        return m;
    }

    private static Integer toInt(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean holdsAll(String text, List<String> words) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!t.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", " ");
    }

    private static Catalogue loadCatalogue() {
        InputStream in = BackendServer.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            throw new IllegalStateException("/catalogue.json is not on the class path");
        }
        Catalogue c;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            c = GSON.fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /catalogue.json", e);
        }
        Collections.sort(c.requests, new Comparator<RequestRec>() {
            @Override
            public int compare(RequestRec x, RequestRec y) {
                return Integer.compare(x.SREQ_ID, y.SREQ_ID);
            }
        });
        return c;
    }

    // ---------------------------------------------------------------- store records

    /** The whole of catalogue.json. */
    private static final class Catalogue {
        List<ArtistRec> artists;
        List<SongRec> songs;
        List<UserRec> users;
        List<RequestRec> requests;
    }

    private static final class ArtistRec {
        int ART_ID;
        String ART_NAME;
        int ART_GENDER; // 1 female, else male
        boolean ART_GROUP; // true: get-groups.php, false: get-artists.php
    }

    private static final class SongRec {
        int SNG_ID;
        int SNG_ARTID;
        String SNG_TITLE;
        int SNG_MAIN_LYRICS; // 1 Korean, 2 Japanese, 3 Chinese, 4 English
        String SNG_DATE; // yyyy-MM-dd
        String SNG_LYRICS; // Korean
        String SNG_LYRICS_ENG;
        String SNG_LYRICS_ROM;
        String SNG_CREDITS;
        String SNG_CREDITS_ENG;
        String SNG_CREDITS_ROM;
        int SNG_VIEWS;
        int SNG_THUMBUP;
        int SNG_THUMBDOWN;
        int SNG_VIDEOS;
        int SNG_COMMENTS;

        /** The score rule: thumbs up minus thumbs down. */
        int score() {
            return SNG_THUMBUP - SNG_THUMBDOWN;
        }
    }

    private static final class UserRec {
        int USR_ID;
        String USR_DEVICE_ID;
    }

    private static final class RequestRec {
        int SREQ_ID;
        String SREQ_TEXT;
        String SREQ_DATE_CREATED; // yyyy-MM-dd
        int SREQ_STATUS; // 0 open, 1 closed
        int SREQ_USRID;
        boolean lyrics;
        boolean videos;
    }
}
