/*
 * Stand-in for the platform's server (not the real one): used by the app's tests and by the
 * start command. This class keeps its state in memory, seeded from the JSON files in stubs/seed,
 * and answers the requests about players, friends, the inbox and events.
 */
package com.melvilia.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class State {

    /** An answer other than success: HTTP status 200 means {"error": code} with 200. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;
        final String code;

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }

        ApiError(String code) {
            this(200, code);
        }
    }

    /** The same rule as the app's EGUser.userIsValid. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");

    String tenantId;
    int tenantStatus;
    boolean requiresUpdate;
    String configToken;
    int numIcons;
    LocalDate todayOverride;

    final Map<String, Player> players = new LinkedHashMap<>();
    /** Each friendship: "from" asked "to"; active once "to" accepted. */
    final List<Friendship> friendships = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> events = new ArrayList<>();
    final Games games;
    private int nextUserId;

    static final class Friendship {
        final Player from;
        final Player to;
        boolean active;

        Friendship(Player from, Player to, boolean active) {
            this.from = from;
            this.to = to;
            this.active = active;
        }

        Player other(Player p) {
            return p == from ? to : from;
        }
    }

    /** Reads every seed file, with "{assets}" replaced by the server's asset URL. */
    State(Path seedDir, String assetURL) throws IOException, JSONException {
        JSONObject tenant = new JSONObject(read(seedDir, "tenant.json", assetURL));
        tenantId = tenant.getString("tenantId");
        tenantStatus = tenant.getInt("tenantStatus");
        requiresUpdate = tenant.getBoolean("requiresUpdate");
        configToken = tenant.getString("configToken");
        numIcons = tenant.getInt("numIcons");
        nextUserId = tenant.getInt("firstNewUserId");

        games = new Games(this,
                new JSONArray(read(seedDir, "games.json", assetURL)),
                new JSONArray(read(seedDir, "campaigns.json", assetURL)),
                new JSONArray(read(seedDir, "contests.json", assetURL)));

        JSONArray msgs = new JSONArray(read(seedDir, "messages.json", assetURL));
        for (int i = 0; i < msgs.length(); i++) {
            messages.add(msgs.getJSONObject(i));
        }

        JSONObject seed = new JSONObject(read(seedDir, "players.json", assetURL));
        JSONArray list = seed.getJSONArray("players");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Player p = new Player(o.getString("uniqueUserId"), o.getString("userId"));
            p.username = o.optString("username", "");
            p.iconId = o.optInt("iconId", 0);
            p.xp = o.optInt("xp", 0);
            players.put(p.uniqueUserId, p);
            JSONArray read = o.optJSONArray("readMessages");
            for (int j = 0; read != null && j < read.length(); j++) {
                messageState(p, read.getInt(j)).read = true;
            }
            JSONObject ugs = o.optJSONObject("games");
            if (ugs != null) {
                for (Iterator<String> it = ugs.keys(); it.hasNext(); ) {
                    String id = it.next();
                    games.seedUserGame(p, Integer.parseInt(id), ugs.getJSONObject(id));
                }
            }
        }
        JSONArray fs = seed.getJSONArray("friendships");
        for (int i = 0; i < fs.length(); i++) {
            JSONObject f = fs.getJSONObject(i);
            friendships.add(new Friendship(players.get(f.getString("from")), players.get(f.getString("to")),
                    f.getString("status").equals("active")));
        }
    }

    private static String read(Path dir, String name, String assetURL) throws IOException {
        return Files.readString(dir.resolve(name), StandardCharsets.UTF_8).replace("{assets}", assetURL);
    }

    LocalDate today() {
        return todayOverride != null ? todayOverride : LocalDate.now();
    }

    // ---- players ------------------------------------------------------------------------------

    Player playerByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Player p : players.values()) {
            if (token.equals(p.sessionToken)) return p;
        }
        return null;
    }

    Player playerById(String userId) {
        for (Player p : players.values()) {
            if (p.userId.equals(userId)) return p;
        }
        return null;
    }

    Player playerByName(String username) {
        for (Player p : players.values()) {
            if (!p.username.isEmpty() && p.username.equalsIgnoreCase(username)) return p;
        }
        return null;
    }

    /** A new player, as on first sight by /getUserAndGames: no username yet. */
    Player addPlayer(String uniqueUserId) {
        Player p = new Player(uniqueUserId, String.valueOf(nextUserId++));
        players.put(uniqueUserId, p);
        return p;
    }

    /** /getUserAndGames: the caller has checked the config token. */
    JSONObject getUserAndGames(JSONObject body) throws JSONException {
        String uniqueUserId = body.optString("userId", "");
        if (uniqueUserId.isEmpty()) {
            // This endpoint's errors go through SplashMessage.valueOf in the app: enum names.
            throw new ApiError("CriticalErrorMissingData");
        }
        Player p = players.get(uniqueUserId);
        if (p == null) p = addPlayer(uniqueUserId);
        if (p.disabled) throw new ApiError(403, "account_disabled");
        p.sessionToken = UUID.randomUUID().toString();
        JSONObject user = userJson(p);
        user.put("numIcons", numIcons);
        return new JSONObject().put("user", user).put("games", games.gameList(p));
    }

    JSONObject userJson(Player p) throws JSONException {
        return new JSONObject()
                .put("userId", p.userId)
                .put("username", p.username)
                .put("iconId", p.iconId)
                .put("tenantId", tenantId)
                .put("xp", p.xp)
                .put("status", 1)
                .put("friends", friendsJson(p))
                .put("requiresUpdate", requiresUpdate)
                .put("tenantStatus", tenantStatus)
                .put("sessionToken", p.sessionToken)
                .put("unreadMessageCount", unreadCount(p));
    }

    /** /createUser: sets the player's name (the app sends the host's id as userId). */
    JSONObject createUser(Player p, JSONObject body) throws JSONException {
        String name = body.optString("username", "");
        if (name.isEmpty()) throw new ApiError("missing_required_fields");
        if (!USERNAME.matcher(name).matches()) throw new ApiError("username_invalid_format");
        Player owner = playerByName(name);
        if (owner != null && owner != p) throw new ApiError("username_taken");
        p.username = name;
        p.iconId = body.optInt("iconId", p.iconId);
        return userJson(p);
    }

    /** /updateUserIcon. */
    JSONObject updateUserIcon(Player p, JSONObject body) throws JSONException {
        if (!body.has("iconId")) throw new ApiError("missing_required_fields");
        int iconId = body.optInt("iconId", -1);
        if (iconId < 0 || iconId >= numIcons) throw new ApiError("invalid_icon");
        p.iconId = iconId;
        return new JSONObject().put("success", true).put("iconId", iconId);
    }

    // ---- friends ------------------------------------------------------------------------------

    /** The player's friends: "active", "pending" (the player asked) or "waiting" (for the player). */
    JSONArray friendsJson(Player p) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Friendship f : friendships) {
            if (f.from != p && f.to != p) continue;
            Player o = f.other(p);
            String status = f.active ? "active" : (f.from == p ? "pending" : "waiting");
            arr.put(new JSONObject()
                    .put("friendId", o.userId)
                    .put("status", status)
                    .put("username", o.username)
                    .put("xp", o.xp)
                    .put("iconId", o.iconId));
        }
        return arr;
    }

    List<Player> activeFriends(Player p) {
        List<Player> list = new ArrayList<>();
        for (Friendship f : friendships) {
            if (f.active && (f.from == p || f.to == p)) list.add(f.other(p));
        }
        return list;
    }

    private Friendship friendship(Player a, Player b) {
        for (Friendship f : friendships) {
            if ((f.from == a && f.to == b) || (f.from == b && f.to == a)) return f;
        }
        return null;
    }

    JSONObject getFriends(Player p) throws JSONException {
        return new JSONObject().put("friends", friendsJson(p));
    }

    /** /sendFriendRequest: a request the other side already sent makes both friends at once. */
    JSONObject sendFriendRequest(Player p, JSONObject body) throws JSONException {
        String name = body.optString("friendUsername", "");
        if (name.isEmpty()) throw new ApiError("missing_required_fields");
        Player o = playerByName(name);
        if (o == null) throw new ApiError("user_not_found");
        if (o == p) throw new ApiError("cannot_add_self");
        Friendship f = friendship(p, o);
        if (f == null) {
            friendships.add(new Friendship(p, o, false));
        } else if (f.active) {
            throw new ApiError("already_friends");
        } else if (f.from == p) {
            throw new ApiError("friend_request_exists");
        } else {
            f.active = true;
        }
        return new JSONObject().put("success", true).put("friends", friendsJson(p));
    }

    /** /manageFriendRequest: "accept" a request sent to the player, or "delete" any friendship. */
    JSONObject manageFriendRequest(Player p, JSONObject body) throws JSONException {
        String friendId = body.optString("friendId", "");
        String action = body.optString("action", "");
        if (friendId.isEmpty() || action.isEmpty()) throw new ApiError("missing_required_fields");
        Player o = playerById(friendId);
        Friendship f = o == null ? null : friendship(p, o);
        if (action.equals("accept")) {
            if (f == null || f.active || f.to != p) throw new ApiError(404, "friend_request_not_found");
            f.active = true;
        } else if (action.equals("delete")) {
            if (f == null) throw new ApiError(404, "friend_request_not_found");
            friendships.remove(f);
        } else {
            throw new ApiError("invalid_request_body");
        }
        return new JSONObject().put("success", true).put("friends", friendsJson(p));
    }

    /** /compareStats: only with an active friend. */
    JSONObject compareStats(Player p, JSONObject body) throws JSONException {
        String friendId = body.optString("friendId", "");
        if (friendId.isEmpty() || !body.has("gameId")) throw new ApiError("missing_required_fields");
        Player o = playerById(friendId);
        Friendship f = o == null ? null : friendship(p, o);
        if (f == null || !f.active) throw new ApiError(404, "friend_not_found");
        return games.compare(p, o, body.optInt("gameId", -1));
    }

    // ---- inbox --------------------------------------------------------------------------------

    Player.MessageState messageState(Player p, int messageId) {
        return p.inbox.computeIfAbsent(messageId, id -> new Player.MessageState());
    }

    /** The messages the player sees now: broadcast or addressed to them, not deleted or done. */
    private List<JSONObject> visibleMessages(Player p) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            JSONArray to = m.optJSONArray("to");
            if (to != null && !contains(to, p.uniqueUserId)) continue;
            Player.MessageState s = p.inbox.get(m.getInt("messageId"));
            if (s != null && (s.deleted || ("once".equals(m.optString("frequency")) && s.respondedOn != null))) {
                continue;
            }
            list.add(m);
        }
        list.sort(Comparator.comparingInt((JSONObject m) -> m.optInt("daysAgo", 0))
                .thenComparingInt(m -> -m.optInt("messageId")));
        return list;
    }

    int unreadCount(Player p) throws JSONException {
        int n = 0;
        for (JSONObject m : visibleMessages(p)) {
            Player.MessageState s = p.inbox.get(m.getInt("messageId"));
            if (s == null || !s.read) n++;
        }
        return n;
    }

    private JSONObject visibleMessage(Player p, JSONObject body) throws JSONException {
        if (!body.has("messageId")) throw new ApiError("missing_required_fields");
        int id = body.optInt("messageId", -1);
        for (JSONObject m : visibleMessages(p)) {
            if (m.getInt("messageId") == id) return m;
        }
        throw new ApiError("message_not_found");
    }

    JSONObject getInbox(Player p) throws JSONException {
        JSONArray arr = new JSONArray();
        LocalDate today = today();
        for (JSONObject m : visibleMessages(p)) {
            int id = m.getInt("messageId");
            Player.MessageState s = p.inbox.get(id);
            int daysAgo = m.optInt("daysAgo", 0);
            boolean respondedToday = s != null && today.equals(s.respondedOn);
            // A daily message shows the answer of today only; any other shows its one answer.
            JSONObject response = s == null ? null
                    : ("daily".equals(m.optString("frequency")) && !respondedToday ? null : s.response);
            arr.put(new JSONObject()
                    .put("messageId", id)
                    .put("messageType", m.getString("messageType"))
                    .put("title", m.optString("title"))
                    .put("body", m.optString("body"))
                    .put("frequency", m.has("frequency") ? m.get("frequency") : JSONObject.NULL)
                    .put("imageURL", m.optString("imageURL", ""))
                    .put("imageWidth", m.optInt("imageWidth", 0))
                    .put("imageHeight", m.optInt("imageHeight", 0))
                    .put("cta", m.has("cta") ? m.get("cta") : JSONObject.NULL)
                    .put("questions", m.has("questions") ? m.get("questions") : new JSONArray())
                    .put("isRead", s != null && s.read)
                    .put("isRedeemed", false)
                    .put("response", response != null ? response : JSONObject.NULL)
                    .put("friendlyDate", friendlyDate(daysAgo))
                    .put("deliveredAt", today.minusDays(daysAgo) + " 09:00:00")
                    .put("respondedToday", respondedToday)
                    .put("isBroadcast", !m.has("to")));
        }
        return new JSONObject().put("messages", arr);
    }

    private String friendlyDate(int daysAgo) {
        if (daysAgo == 0) return "Today";
        if (daysAgo == 1) return "Yesterday";
        if (daysAgo < 7) return daysAgo + " days ago";
        return today().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MMM d", Locale.US));
    }

    JSONObject markMessageRead(Player p, JSONObject body) throws JSONException {
        JSONObject m = visibleMessage(p, body);
        messageState(p, m.getInt("messageId")).read = true;
        return new JSONObject().put("success", true).put("unreadMessageCount", unreadCount(p));
    }

    JSONObject deleteUserMessage(Player p, JSONObject body) throws JSONException {
        JSONObject m = visibleMessage(p, body);
        messageState(p, m.getInt("messageId")).deleted = true;
        return new JSONObject().put("success", true).put("unreadMessageCount", unreadCount(p));
    }

    /**
     * /submitMessageResponse: a poll answers {"optionId"} for its first question, a survey
     * {"answers":[{"questionId","optionId"}]} for every question. "once" messages then leave the
     * inbox; "daily" ones take one answer a day.
     */
    JSONObject submitMessageResponse(Player p, JSONObject body) throws JSONException {
        JSONObject m = visibleMessage(p, body);
        JSONObject response = body.optJSONObject("response");
        JSONArray questions = m.optJSONArray("questions");
        if (response == null || questions == null || questions.length() == 0) {
            throw new ApiError("invalid_request_body");
        }
        Player.MessageState s = messageState(p, m.getInt("messageId"));
        if (s.respondedOn != null && (!"daily".equals(m.optString("frequency")) || today().equals(s.respondedOn))) {
            throw new ApiError("already_responded");
        }
        if (m.getString("messageType").equals("poll")) {
            if (!hasOption(questions.getJSONObject(0), response.optInt("optionId", -1))) {
                throw new ApiError("invalid_request_body");
            }
        } else {
            JSONArray answers = response.optJSONArray("answers");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                int optionId = -1;
                for (int j = 0; answers != null && j < answers.length(); j++) {
                    JSONObject a = answers.optJSONObject(j);
                    if (a != null && a.optInt("questionId", -1) == q.getInt("questionId")) {
                        optionId = a.optInt("optionId", -1);
                    }
                }
                if (!hasOption(q, optionId)) throw new ApiError("invalid_request_body");
            }
        }
        s.read = true;
        s.response = response;
        s.respondedOn = today();
        return new JSONObject()
                .put("success", true)
                .put("unreadMessageCount", unreadCount(p))
                .put("frequency", m.optString("frequency", ""))
                .put("respondedToday", true);
    }

    private static boolean hasOption(JSONObject question, int optionId) throws JSONException {
        JSONArray options = question.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getInt("optionId") == optionId) return true;
        }
        return false;
    }

    // ---- events -------------------------------------------------------------------------------

    /** /saveEvents: keeps each event, with the batch's user_id and session_id added. */
    void saveEvents(JSONObject body) throws JSONException {
        JSONArray arr = body.optJSONArray("events");
        if (arr == null) throw new ApiError(400, "invalid_request_body");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject e = arr.optJSONObject(i);
            if (e == null) continue;
            try {
                JSONObject copy = new JSONObject(e.toString());
                copy.put("user_id", body.opt("user_id"));
                copy.put("session_id", body.opt("session_id"));
                events.add(copy);
            } catch (JSONException ignored) {
                // A copy of a parsed object always parses.
            }
        }
    }

    private static boolean contains(JSONArray arr, String value) {
        for (int i = 0; i < arr.length(); i++) {
            if (value.equals(arr.optString(i))) return true;
        }
        return false;
    }
}
