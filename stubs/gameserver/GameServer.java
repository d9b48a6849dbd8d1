/*
 * Stand-in of the game's web API server: plain, in-memory, local only (127.0.0.1).
 * It serves the three calls of com.cyrovex.unblockme.api.GameApi; nothing is saved anywhere.
 *
 *   POST ubmeAPI/api.php      emailid, name, userphoto        -> {"IsSuccess", "UserId"}
 *   POST ubmeAPI/api.php      updateMyPoints, my_achive[], ubmeID
 *                                                             -> {"leaderboard", "is_user_in_top_10",
 *                                                                 "user_rank", "isSuccess"}
 *   GET  moregamelist/api.php?get_more_games&package=P        -> {"CODE", "ALL_PACKAGES"}
 *
 * The Authorization header is accepted and not checked. Anything else answers 404.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class GameServer {

    /** Packages offered by the more-games call; the asking package is left out. */
    private static final String[] MORE_GAMES = {
        "com.cyrovex.unblockme",
        "com.cyrovex.sudoku",
        "com.cyrovex.solitaire",
        "com.cyrovex.mahjong",
        "com.cyrovex.wordsearch",
    };

    private static volatile String address;
    private static final List<Player> players = new ArrayList<>(); // player id = index + 1
    private static final Map<String, Player> byEmail = new HashMap<>();

    private static class Player {
        final int id;
        String name = "";
        String photo = "";
        int points;
        Set<Integer> achievements = new LinkedHashSet<>();

        Player(int id) {
            this.id = id;
        }
    }

    /** Starts the server once (free port on 127.0.0.1), sets "ubme.api.host" and returns the base address. */
    public static synchronized String start() {
        if (address != null) {
            return address;
        }
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", GameServer::handle);
            address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Started from a daemon thread, so the server's own thread is a daemon too and
            // does not keep a test JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            address = null;
            throw new IllegalStateException("game server could not start", e);
        }
        System.setProperty("ubme.api.host", address);
        return address;
    }

    /** Forgets all players. */
    public static synchronized void reset() {
        players.clear();
        byEmail.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        new CountDownLatch(1).await(); // serve until the process is stopped
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            JsonObject reply = null;
            if (path.equals("/ubmeAPI/api.php") && method.equals("POST")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Map<String, List<String>> form = parseForm(new String(body, StandardCharsets.UTF_8));
                if (form.containsKey("emailid")) {
                    reply = register(form);
                } else if (form.containsKey("ubmeID")) {
                    reply = updatePoints(form);
                }
            } else if (path.equals("/moregamelist/api.php") && method.equals("GET")) {
                Map<String, List<String>> query = parseForm(exchange.getRequestURI().getRawQuery());
                if (query.containsKey("get_more_games")) {
                    reply = moreGames(first(query, "package"));
                }
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } finally {
            exchange.close();
        }
    }

    /** Registers a player; the same e-mail (ignoring case) keeps its id and gets name and photo updated. */
    private static synchronized JsonObject register(Map<String, List<String>> form) {
        JsonObject reply = new JsonObject();
        String email = first(form, "emailid").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            reply.addProperty("IsSuccess", false);
            return reply;
        }
        Player player = byEmail.get(email);
        if (player == null) {
            player = new Player(players.size() + 1);
            players.add(player);
            byEmail.put(email, player);
        }
        if (form.containsKey("name")) {
            player.name = first(form, "name");
        }
        if (form.containsKey("userphoto")) {
            player.photo = first(form, "userphoto");
        }
        reply.addProperty("IsSuccess", true);
        reply.addProperty("UserId", player.id);
        return reply;
    }

    /** Stores the player's points and achievements and answers the leaderboard. */
    private static synchronized JsonObject updatePoints(Map<String, List<String>> form) {
        JsonObject reply = new JsonObject();
        Player me;
        try {
            int id = Integer.parseInt(first(form, "ubmeID").trim());
            int points = Integer.parseInt(first(form, "updateMyPoints").trim());
            Set<Integer> achievements = new LinkedHashSet<>();
            for (String a : form.getOrDefault("my_achive[]", List.of())) {
                achievements.add(Integer.parseInt(a.trim()));
            }
            if (id < 1 || id > players.size()) {
                throw new NumberFormatException("unknown player " + id);
            }
            me = players.get(id - 1);
            me.points = points;
            me.achievements = achievements;
        } catch (NumberFormatException e) { // unknown player, missing or non-numeric value
            reply.addProperty("isSuccess", false);
            return reply;
        }

        // Highest points first, ties by the lower id.
        List<Player> ranked = new ArrayList<>(players);
        ranked.sort((a, b) -> a.points != b.points
                ? Integer.compare(b.points, a.points) : Integer.compare(a.id, b.id));
        JsonArray top = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            top.add(entry(ranked.get(i), i + 1));
        }
        int myRank = ranked.indexOf(me) + 1;
        reply.add("leaderboard", top);
        reply.addProperty("is_user_in_top_10", myRank <= 10);
        reply.add("user_rank", entry(me, myRank));
        reply.addProperty("isSuccess", true);
        return reply;
    }

    private static JsonObject entry(Player player, int rank) {
        JsonObject entry = new JsonObject();
        entry.addProperty("rank", rank);
        entry.addProperty("name", player.name);
        entry.addProperty("photo", player.photo);
        entry.addProperty("points", player.points);
        entry.addProperty("achi_level", achiLevel(player.achievements.size()));
        return entry;
    }

    /** Achievement level from the count of distinct achievements: 0 none, 1 for 1-4, 2 for 5-9, 3 for 10 or more. */
    private static int achiLevel(int count) {
        return count == 0 ? 0 : count < 5 ? 1 : count < 10 ? 2 : 3;
    }

    private static JsonObject moreGames(String packageName) {
        JsonArray list = new JsonArray();
        for (String name : MORE_GAMES) {
            if (!name.equals(packageName)) {
                JsonObject game = new JsonObject();
                game.addProperty("PACKAGE", name);
                game.addProperty("IMG_URL", address + "moregamelist/img/" + name + ".png");
                list.add(game);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("CODE", 200);
        reply.add("ALL_PACKAGES", list);
        return reply;
    }

    /** Parses "a=1&b=2&b=3&flag" (form body or query) into URL-decoded (UTF-8) values per key. */
    private static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> form = new HashMap<>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null ? "" : values.get(0);
    }
}
