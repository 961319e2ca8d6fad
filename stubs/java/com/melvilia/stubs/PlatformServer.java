/*
 * Stand-in for the platform's server (not the real one): used by the app's tests and by the
 * start command, in-process, on 127.0.0.1 at a free port. It answers every request the app
 * sends from state it keeps in memory, seeded from the JSON files in stubs/seed.
 */
package com.melvilia.stubs;

import com.melvilia.stubs.State.ApiError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server. {@link #start()} loads stubs/seed and serves stubs/games below the working
 * directory (the project root). The app points Global.apiEndPoint, Global.eventsEndPoint and
 * Global.assetURL at {@link #apiEndPoint()}, {@link #eventsEndPoint()} and {@link #assetURL()}.
 * The test hooks below read or change the state directly; the server's own threads take the
 * same lock.
 */
public final class PlatformServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Assets assets;
    private final Map<String, Integer> requestCounts = new TreeMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();

    private PlatformServer(Path stubsDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        try {
            state = new State(stubsDir.resolve("seed"), "http://127.0.0.1:" + port() + "/assets");
        } catch (JSONException e) {
            http.stop(0);
            throw new IOException("bad seed file: " + e.getMessage(), e);
        }
        assets = new Assets(stubsDir.resolve("games"), state);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-platform-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/v1/", tracked(this::api));
        http.createContext("/events/", tracked(this::events));
        http.createContext("/assets/", tracked(this::asset));
        http.createContext("/", ex -> send(ex, 404, "{\"error\":\"not_found\"}", "application/json; charset=utf-8"));
        http.start();
    }

    /** Starts with stubs/ of the working directory (the project root). */
    public static PlatformServer start() throws IOException {
        return start(Path.of("stubs"));
    }

    /** Starts with seed/ and games/ of this folder. */
    public static PlatformServer start(Path stubsDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new PlatformServer(stubsDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For Global.apiEndPoint, e.g. http://127.0.0.1:40123/v1 */
    public String apiEndPoint() {
        return "http://127.0.0.1:" + port() + "/v1";
    }

    /** For Global.eventsEndPoint: /saveEvents is below it. */
    public String eventsEndPoint() {
        return "http://127.0.0.1:" + port() + "/events";
    }

    /** For Global.assetURL. */
    public String assetURL() {
        return "http://127.0.0.1:" + port() + "/assets";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- test hooks ---------------------------------------------------------------------------

    /** The token /getUserAndGames expects in "authorization" (the app's config token). */
    public String configToken() {
        synchronized (state) {
            return state.configToken;
        }
    }

    /** Every event /saveEvents received, in order: as sent, plus the batch's user_id and session_id. */
    public List<JSONObject> events() {
        synchronized (state) {
            return new ArrayList<>(state.events);
        }
    }

    /** The events of one event_type. */
    public List<JSONObject> events(String eventType) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : events()) {
            if (eventType.equals(e.optString("event_type"))) list.add(e);
        }
        return list;
    }

    public void clearEvents() {
        synchronized (state) {
            state.events.clear();
        }
    }

    /** 0 inactive, 1 active, 2 maintenance: sent as the user's tenantStatus. */
    public int tenantStatus() {
        synchronized (state) {
            return state.tenantStatus;
        }
    }

    public void setTenantStatus(int status) {
        synchronized (state) {
            state.tenantStatus = status;
        }
    }

    public boolean requiresUpdate() {
        synchronized (state) {
            return state.requiresUpdate;
        }
    }

    public void setRequiresUpdate(boolean requiresUpdate) {
        synchronized (state) {
            state.requiresUpdate = requiresUpdate;
        }
    }

    /** The live player of this uniqueUserId, or null before its first /getUserAndGames. */
    public Player player(String uniqueUserId) {
        synchronized (state) {
            return state.players.get(uniqueUserId);
        }
    }

    /** Adds a player (or returns the existing one) and gives it this username ("" for none). */
    public Player addPlayer(String uniqueUserId, String username) {
        synchronized (state) {
            Player p = state.players.get(uniqueUserId);
            if (p == null) p = state.addPlayer(uniqueUserId);
            p.username = username;
            return p;
        }
    }

    /** How a sees b: "active", "pending" (a asked), "waiting" (b asked), or null for none. */
    public String friendStatus(String uniqueUserIdA, String uniqueUserIdB) {
        synchronized (state) {
            Player a = state.players.get(uniqueUserIdA), b = state.players.get(uniqueUserIdB);
            for (State.Friendship f : state.friendships) {
                if ((f.from == a && f.to == b) || (f.from == b && f.to == a)) {
                    return f.active ? "active" : (f.from == a ? "pending" : "waiting");
                }
            }
            return null;
        }
    }

    /** What the other side may do meanwhile: ends any friendship or request between the two. */
    public void unfriend(String uniqueUserIdA, String uniqueUserIdB) {
        synchronized (state) {
            Player a = state.players.get(uniqueUserIdA), b = state.players.get(uniqueUserIdB);
            state.friendships.removeIf(f -> (f.from == a && f.to == b) || (f.from == b && f.to == a));
        }
    }

    /** Makes every session token stale: the next API call gets 403 and the app renews. */
    public void expireSessions() {
        synchronized (state) {
            for (Player p : state.players.values()) p.sessionToken = "";
        }
    }

    /** The server's today (daily challenge, streaks, daily leaders, inbox); null: the clock's. */
    public void setToday(LocalDate today) {
        synchronized (state) {
            state.todayOverride = today;
        }
    }

    public LocalDate today() {
        synchronized (state) {
            return state.today();
        }
    }

    /**
     * The live seeded JSON of a game (its "dailyChallenge" is the one every user game gets), or
     * null. Change it under {@code synchronized (server.lock())}.
     */
    public JSONObject game(int gameId) {
        synchronized (state) {
            return state.games.defs.get(gameId);
        }
    }

    /** The live inbox messages (as in messages.json). Change them under {@code synchronized (server.lock())}. */
    public List<JSONObject> messages() {
        synchronized (state) {
            return state.messages;
        }
    }

    /** The live campaign or contest of a game ("gameId" included), or null; null removes it. */
    public JSONObject campaign(int gameId) {
        synchronized (state) {
            return state.games.campaigns.get(gameId);
        }
    }

    public JSONObject contest(int gameId) {
        synchronized (state) {
            return state.games.contests.get(gameId);
        }
    }

    public void setCampaign(int gameId, JSONObject campaign) {
        synchronized (state) {
            if (campaign == null) state.games.campaigns.remove(gameId);
            else state.games.campaigns.put(gameId, campaign);
        }
    }

    public void setContest(int gameId, JSONObject contest) {
        synchronized (state) {
            if (contest == null) state.games.contests.remove(gameId);
            else state.games.contests.put(gameId, contest);
        }
    }

    /** The lock the server holds while it answers; hold it to change live objects safely. */
    public Object lock() {
        return state;
    }

    /** Requests received per path (e.g. "/v1/getFriends", "/events/saveEvents", "/assets/…"). */
    public Map<String, Integer> requestCounts() {
        synchronized (requestCounts) {
            return new TreeMap<>(requestCounts);
        }
    }

    /** Requests received on this path, or on every path ending with it (e.g. "/getFriends"). */
    public int requestCount(String path) {
        int n = 0;
        for (Map.Entry<String, Integer> e : requestCounts().entrySet()) {
            if (e.getKey().endsWith(path)) n += e.getValue();
        }
        return n;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void count(HttpExchange ex) {
        synchronized (requestCounts) {
            requestCounts.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        }
    }

    /** Counts the requests being answered, so a runner can wait until the app's requests are done. */
    private HttpHandler tracked(HttpHandler handler) {
        return ex -> {
            inFlight.incrementAndGet();
            try {
                handler.handle(ex);
            } finally {
                inFlight.decrementAndGet();
            }
        };
    }

    /** The requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    /** The API: POST JSON; "authorization" holds the config token or a session token (raw). */
    private void api(HttpExchange ex) throws IOException {
        count(ex);
        String path = ex.getRequestURI().getPath().substring("/v1".length());
        String auth = ex.getRequestHeaders().getFirst("authorization");
        JSONObject answer;
        int status = 200;
        try {
            if (!ex.getRequestMethod().equals("POST")) throw new ApiError(405, "method_not_allowed");
            JSONObject body = body(ex);
            synchronized (state) {
                if (path.equals("/getUserAndGames")) {
                    if (!state.configToken.equals(auth)) throw new ApiError(403, "forbidden");
                    if (body == null) throw new ApiError("CriticalErrorRequest");
                    answer = state.getUserAndGames(body);
                } else {
                    Player p = state.playerByToken(auth);
                    if (p == null) throw new ApiError(403, "forbidden");
                    if (body == null) {
                        String code = path.equals("/getGameStatus") ? "CriticalErrorRequest" : "invalid_request_body";
                        throw new ApiError(code);
                    }
                    answer = answer(path, p, body);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = error("internal_server_error");
        }
        send(ex, status, answer.toString(), "application/json; charset=utf-8");
    }

    private JSONObject answer(String path, Player p, JSONObject body) throws JSONException {
        return switch (path) {
            case "/getGameStatus" -> state.games.gameStatus(p, body);
            case "/createUser" -> state.createUser(p, body);
            case "/updateUserIcon" -> state.updateUserIcon(p, body);
            case "/getOrCreateUserGame" -> state.games.getOrCreateUserGame(p, body);
            case "/saveStats" -> state.games.saveStats(p, body);
            case "/getFriends" -> state.getFriends(p);
            case "/manageFriendRequest" -> state.manageFriendRequest(p, body);
            case "/sendFriendRequest" -> state.sendFriendRequest(p, body);
            case "/compareStats" -> state.compareStats(p, body);
            case "/getInbox" -> state.getInbox(p);
            case "/markMessageRead" -> state.markMessageRead(p, body);
            case "/submitMessageResponse" -> state.submitMessageResponse(p, body);
            case "/deleteUserMessage" -> state.deleteUserMessage(p, body);
            case "/trackImpression" -> state.games.trackImpression(p, body);
            default -> throw new ApiError(404, "not_found");
        };
    }

    /** /saveEvents: POST JSON with "Authorization: Bearer <sessionToken>". */
    private void events(HttpExchange ex) throws IOException {
        count(ex);
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            if (!ex.getRequestURI().getPath().equals("/events/saveEvents")) throw new ApiError(404, "not_found");
            if (!ex.getRequestMethod().equals("POST")) throw new ApiError(405, "method_not_allowed");
            String auth = ex.getRequestHeaders().getFirst("authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            JSONObject body = body(ex);
            synchronized (state) {
                if (state.playerByToken(token) == null) throw new ApiError(403, "forbidden");
                if (body == null) throw new ApiError(400, "invalid_request_body");
                state.saveEvents(body);
            }
            answer.put("success", true);
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = error("internal_server_error");
        }
        send(ex, status, answer.toString(), "application/json; charset=utf-8");
    }

    /** Files below the asset URL: plain GET, no headers needed. */
    private void asset(HttpExchange ex) throws IOException {
        count(ex);
        Assets.Served file = null;
        try {
            if (ex.getRequestMethod().equals("GET")) {
                synchronized (state) {
                    file = assets.get(ex.getRequestURI().getPath().substring("/assets".length()),
                            ex.getRequestURI().getQuery());
                }
            }
        } catch (JSONException | IOException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "internal_server_error", "text/plain");
            return;
        }
        if (file == null) {
            send(ex, 404, "not found", "text/plain");
        } else {
            ex.getResponseHeaders().set("Content-Type", file.contentType());
            ex.sendResponseHeaders(200, file.data().length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file.data());
            }
        }
    }

    /** The request's JSON object, or null when the body is not one. */
    private static JSONObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject error(String code) {
        try {
            return new JSONObject().put("error", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String body, String contentType) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
