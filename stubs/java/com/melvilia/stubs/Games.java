/*
 * Stand-in for the platform's server (not the real one): used by the app's tests and by the
 * start command. This class holds the games, their campaigns and contests, and each player's
 * user games: stats, achievements, streaks, the daily challenge and the leaderboards.
 */
package com.melvilia.stubs;

import com.melvilia.stubs.Player.UserGame;
import com.melvilia.stubs.State.ApiError;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Games {

    /** Only the first 25 of the day's players are shown. */
    private static final int DAILY_TOP = 25;

    private final State state;
    /** The games as seeded (gameId to JSON); "dailyChallenge" is the server's own field. */
    final Map<Integer, JSONObject> defs = new TreeMap<>();
    /** gameId to its campaign or contest (each seeded with its "gameId"). */
    final Map<Integer, JSONObject> campaigns = new HashMap<>();
    final Map<Integer, JSONObject> contests = new HashMap<>();
    private final List<Impression> impressions = new ArrayList<>();

    private record Impression(Player player, String campaignId, int unitId, LocalDate day) {
    }

    Games(State state, JSONArray games, JSONArray campaignList, JSONArray contestList) throws JSONException {
        this.state = state;
        for (int i = 0; i < games.length(); i++) {
            JSONObject g = games.getJSONObject(i);
            defs.put(g.getInt("gameId"), g);
        }
        for (int i = 0; i < campaignList.length(); i++) {
            JSONObject c = campaignList.getJSONObject(i);
            campaigns.put(c.getInt("gameId"), c);
        }
        for (int i = 0; i < contestList.length(); i++) {
            JSONObject c = contestList.getJSONObject(i);
            contests.put(c.getInt("gameId"), c);
        }
    }

    JSONObject def(int gameId) throws JSONException {
        JSONObject def = defs.get(gameId);
        if (def == null) throw new ApiError("game_not_found");
        return def;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    // ---- the game list, campaigns and contests ------------------------------------------------

    /** The games for /getUserAndGames, by displayOrder, each with its running campaign and contest. */
    JSONArray gameList(Player p) throws JSONException {
        List<JSONObject> list = new ArrayList<>(defs.values());
        list.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("displayOrder", 1))
                .thenComparingInt(g -> g.optInt("gameId")));
        JSONArray arr = new JSONArray();
        for (JSONObject def : list) {
            JSONObject g = copy(def);
            g.remove("dailyChallenge");
            putCampaignAndContest(p, g);
            arr.put(g);
        }
        return arr;
    }

    private void putCampaignAndContest(Player p, JSONObject g) throws JSONException {
        int gameId = g.getInt("gameId");
        JSONObject campaign = campaignJson(p, gameId);
        JSONObject contest = contestJson(gameId);
        if (campaign != null) g.put("campaign", campaign);
        if (contest != null) g.put("contest", contest);
    }

    /** /getGameStatus: the current campaign and contest of each game asked for. */
    JSONObject gameStatus(Player p, JSONObject body) throws JSONException {
        JSONArray ids = body.optJSONArray("gameIds");
        // This endpoint's errors go through SplashMessage.valueOf in the app: enum names.
        if (ids == null) throw new ApiError("CriticalErrorMissingData");
        JSONArray arr = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            int gameId = ids.optInt(i, -1);
            if (!defs.containsKey(gameId)) continue;
            JSONObject g = new JSONObject().put("gameId", gameId);
            putCampaignAndContest(p, g);
            arr.put(g);
        }
        return new JSONObject().put("games", arr);
    }

    /** True when today lies within the object's startDate and endDate ("yyyy-MM-dd…"). */
    private boolean running(JSONObject o) {
        String today = state.today().toString();
        String start = o.optString("startDate", "");
        String end = o.optString("endDate", "");
        return (start.length() < 10 || start.substring(0, 10).compareTo(today) <= 0)
                && (end.length() < 10 || end.substring(0, 10).compareTo(today) >= 0);
    }

    /** The game's running campaign, each unit with the player's impressions in its cap period. */
    JSONObject campaignJson(Player p, int gameId) throws JSONException {
        JSONObject seed = campaigns.get(gameId);
        if (seed == null || !running(seed)) return null;
        JSONObject c = copy(seed);
        c.remove("gameId");
        JSONArray units = c.optJSONArray("units");
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject u = units.getJSONObject(i);
            u.put("impressionCount", impressionCount(p, c.getString("campaignId"), u.getInt("unitId"),
                    u.optString("frequencyCapPeriod", "none")));
        }
        return c;
    }

    JSONObject contestJson(int gameId) throws JSONException {
        JSONObject seed = contests.get(gameId);
        if (seed == null || !running(seed)) return null;
        JSONObject c = copy(seed);
        c.remove("gameId");
        return c;
    }

    private int impressionCount(Player p, String campaignId, int unitId, String period) {
        LocalDate today = state.today();
        int days = switch (period) {
            case "day" -> 1;
            case "week" -> 7;
            case "month" -> 30;
            default -> Integer.MAX_VALUE;
        };
        int n = 0;
        for (Impression i : impressions) {
            if (i.player() == p && i.campaignId().equals(campaignId) && i.unitId() == unitId
                    && (days == Integer.MAX_VALUE || i.day().isAfter(today.minusDays(days)))) {
                n++;
            }
        }
        return n;
    }

    /** /trackImpression: one impression of a unit of a running campaign. */
    JSONObject trackImpression(Player p, JSONObject body) throws JSONException {
        String campaignId = body.optString("campaignId", "");
        if (campaignId.isEmpty() || !body.has("unitId")) throw new ApiError("missing_required_fields");
        int unitId = body.optInt("unitId", -1);
        for (int gameId : campaigns.keySet()) {
            JSONObject c = campaignJson(p, gameId);
            if (c == null || !c.getString("campaignId").equals(campaignId)) continue;
            JSONArray units = c.optJSONArray("units");
            for (int i = 0; units != null && i < units.length(); i++) {
                JSONObject u = units.getJSONObject(i);
                if (u.getInt("unitId") == unitId) {
                    impressions.add(new Impression(p, campaignId, unitId, state.today()));
                    return new JSONObject().put("success", true).put("impressionCount",
                            impressionCount(p, campaignId, unitId, u.optString("frequencyCapPeriod", "none")));
                }
            }
        }
        throw new ApiError("campaign_not_found");
    }

    // ---- user games ---------------------------------------------------------------------------

    /** The player's user game, created with every stat and achievement of the game at 0. */
    UserGame userGame(Player p, int gameId) throws JSONException {
        JSONObject def = def(gameId);
        UserGame ug = p.games.get(gameId);
        if (ug == null) {
            ug = new UserGame(gameId);
            JSONArray stats = def.getJSONArray("stats");
            for (int i = 0; i < stats.length(); i++) {
                ug.stats.put(stats.getJSONObject(i).getString("statKey"), 0);
            }
            JSONArray achs = def.getJSONArray("achievements");
            for (int i = 0; i < achs.length(); i++) {
                ug.achievements.put(achs.getJSONObject(i).getString("statKey"), 0);
            }
            p.games.put(gameId, ug);
        }
        return ug;
    }

    /** A seeded user game: stats, achievements, streak, played today, contest score. */
    void seedUserGame(Player p, int gameId, JSONObject o) throws JSONException {
        UserGame ug = userGame(p, gameId);
        for (String part : new String[] {"stats", "achievements"}) {
            JSONObject values = o.optJSONObject(part);
            JSONObject into = part.equals("stats") ? ug.stats : ug.achievements;
            for (Iterator<String> it = values == null ? null : values.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                into.put(key, values.getInt(key));
            }
        }
        ug.currentStreak = o.optInt("currentStreak", 0);
        if (o.has("lastCompletedDaysAgo")) {
            ug.lastDateCompleted = state.today().minusDays(o.getInt("lastCompletedDaysAgo"));
        }
        if (o.optBoolean("playedToday", false)) {
            ug.dailyDate = state.today();
            ug.dailyBest = ug.stats.optInt(def(gameId).optString("leaderStatKey"), 0);
        }
        ug.contestScore = o.optInt("contestScore", 0);
    }

    /** The streak as it stands today: broken (0) when the last completion is before yesterday. */
    private int streak(UserGame ug) {
        if (ug == null || ug.lastDateCompleted == null) return 0;
        return ug.lastDateCompleted.isBefore(state.today().minusDays(1)) ? 0 : ug.currentStreak;
    }

    /** The user game as the app's EGUserGame reads it. */
    private JSONObject userGameJson(Player p, UserGame ug, JSONArray newlyCompleted) throws JSONException {
        JSONObject def = def(ug.gameId);
        String leaderKey = def.optString("leaderStatKey", "");
        LocalDate today = state.today();

        JSONObject daily = copy(def.getJSONObject("dailyChallenge"));
        daily.put("completed", today.equals(ug.lastDateCompleted));

        List<Player> board = new ArrayList<>();
        board.add(p);
        board.addAll(state.activeFriends(p));
        List<Player> todays = new ArrayList<>();
        for (Player q : state.players.values()) {
            UserGame qg = q.games.get(ug.gameId);
            if (qg != null && today.equals(qg.dailyDate)) todays.add(q);
        }

        JSONObject json = new JSONObject()
                .put("gameId", ug.gameId)
                .put("gameTitle", def.optString("title"))
                .put("currentStreak", streak(ug))
                .put("lastDateCompleted", ug.lastDateCompleted == null ? "" : ug.lastDateCompleted.toString())
                .put("stats", copy(ug.stats))
                .put("achievements", copy(ug.achievements))
                .put("xp", p.xp)
                .put("dailyChallenge", daily)
                .put("leaders", leaders(board, ug.gameId, leaderKey, false, Integer.MAX_VALUE))
                .put("dailyLeaderboard", leaders(todays, ug.gameId, leaderKey, true, DAILY_TOP))
                .put("newlyCompletedChallenges", newlyCompleted);
        JSONObject contest = contestJson(ug.gameId);
        if (contest != null && !contest.optBoolean("isInstantWin", false)) {
            json.put("contestRank", contestRank(p, ug.gameId)).put("contestScore", ug.contestScore);
        }
        return json;
    }

    /**
     * Leader rows {iconId, username, value}, best first: the leader stat, or today's best of it.
     * Players without a username are left out.
     */
    private JSONArray leaders(List<Player> who, int gameId, String key, boolean today, int max) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Player q : who) {
            if (q.username.isEmpty()) continue;
            UserGame qg = q.games.get(gameId);
            int value = qg == null ? 0 : (today ? qg.dailyBest : qg.stats.optInt(key, 0));
            rows.add(new JSONObject().put("iconId", q.iconId).put("username", q.username).put("value", value));
        }
        rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("value")));
        JSONArray arr = new JSONArray();
        for (int i = 0; i < rows.size() && i < max; i++) arr.put(rows.get(i));
        return arr;
    }

    /** 1 for the best contest score among all players; 0 (unranked) without a score. */
    private int contestRank(Player p, int gameId) {
        UserGame mine = p.games.get(gameId);
        if (mine == null || mine.contestScore <= 0) return 0;
        int rank = 1;
        for (Player q : state.players.values()) {
            UserGame qg = q.games.get(gameId);
            if (q != p && qg != null && qg.contestScore > mine.contestScore) rank++;
        }
        return rank;
    }

    /** /getOrCreateUserGame. */
    JSONObject getOrCreateUserGame(Player p, JSONObject body) throws JSONException {
        if (!body.has("gameId")) throw new ApiError("missing_required_fields");
        return userGameJson(p, userGame(p, body.optInt("gameId", -1)), new JSONArray());
    }

    /**
     * /saveStats: {"gameId", "completedDaily", "stats":{…}, "achievements":{…}}. A stat keeps its
     * maximum (games send this round's value or their new total; times come as 86400 - seconds),
     * an achievement adds this round's count. Achievement goals passed now and the daily
     * challenge add their points to the player's xp.
     */
    JSONObject saveStats(Player p, JSONObject body) throws JSONException {
        if (!body.has("gameId") || !body.has("completedDaily")) throw new ApiError("missing_required_fields");
        int gameId = body.optInt("gameId", -1);
        JSONObject def = def(gameId);
        UserGame ug = userGame(p, gameId);
        LocalDate today = state.today();

        JSONObject stats = body.optJSONObject("stats");
        for (Iterator<String> it = stats == null ? null : stats.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            ug.stats.put(key, Math.max(ug.stats.optInt(key, 0), stats.optInt(key, 0)));
        }

        int value = stats == null ? 0 : stats.optInt(def.optString("leaderStatKey", ""), 0);
        ug.dailyBest = today.equals(ug.dailyDate) ? Math.max(ug.dailyBest, value) : value;
        ug.dailyDate = today;
        JSONObject contest = contestJson(gameId);
        if (contest != null && !contest.optBoolean("isInstantWin", false)) {
            ug.contestScore = Math.max(ug.contestScore, value);
        }

        JSONArray newly = new JSONArray();
        JSONObject achs = body.optJSONObject("achievements");
        for (Iterator<String> it = achs == null ? null : achs.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            int before = ug.achievements.optInt(key, 0);
            int after = before + Math.max(0, achs.optInt(key, 0));
            ug.achievements.put(key, after);
            JSONArray challenges = challenges(def, key);
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject c = challenges.getJSONObject(i);
                int goal = c.getInt("goal");
                if (before < goal && goal <= after) {
                    newly.put(new JSONObject().put("statKey", key).put("goal", goal).put("points", c.getInt("points")));
                    p.xp += c.getInt("points");
                }
            }
        }

        if (body.optBoolean("completedDaily", false) && !today.equals(ug.lastDateCompleted)) {
            boolean continues = today.minusDays(1).equals(ug.lastDateCompleted);
            ug.currentStreak = continues ? ug.currentStreak + 1 : 1;
            ug.lastDateCompleted = today;
            p.xp += def.getJSONObject("dailyChallenge").optInt("points", 0);
        }
        return userGameJson(p, ug, newly);
    }

    private static JSONArray challenges(JSONObject def, String statKey) throws JSONException {
        JSONArray achs = def.getJSONArray("achievements");
        for (int i = 0; i < achs.length(); i++) {
            if (achs.getJSONObject(i).getString("statKey").equals(statKey)) {
                return achs.getJSONObject(i).getJSONArray("challenges");
            }
        }
        return new JSONArray();
    }

    /** /compareStats between the player and an active friend, for one game. */
    JSONObject compare(Player p, Player o, int gameId) throws JSONException {
        JSONObject def = def(gameId);
        UserGame mine = p.games.get(gameId);
        UserGame theirs = o.games.get(gameId);

        JSONArray stats = new JSONArray();
        JSONArray defStats = def.getJSONArray("stats");
        for (int i = 0; i < defStats.length(); i++) {
            JSONObject s = defStats.getJSONObject(i);
            String key = s.getString("statKey");
            stats.put(new JSONObject()
                    .put("statKey", key)
                    .put("myValue", mine == null ? 0 : mine.stats.optInt(key, 0))
                    .put("theirValue", theirs == null ? 0 : theirs.stats.optInt(key, 0))
                    .put("displayFormat", s.optInt("displayFormat", 1)));
        }
        JSONArray achievements = new JSONArray();
        JSONArray defAchs = def.getJSONArray("achievements");
        for (int i = 0; i < defAchs.length(); i++) {
            String key = defAchs.getJSONObject(i).getString("statKey");
            achievements.put(new JSONObject()
                    .put("statKey", key)
                    .put("myValue", String.valueOf(mine == null ? 0 : mine.achievements.optInt(key, 0)))
                    .put("theirValue", String.valueOf(theirs == null ? 0 : theirs.achievements.optInt(key, 0))));
        }
        return new JSONObject()
                .put("myXP", p.xp)
                .put("theirXP", o.xp)
                .put("myStreak", streak(mine))
                .put("theirStreak", streak(theirs))
                .put("myIconId", p.iconId)
                .put("theirIconId", o.iconId)
                .put("theirUsername", o.username)
                .put("leaders", leaders(List.of(p, o), gameId, def.optString("leaderStatKey", ""), false, 2))
                .put("achievements", achievements)
                .put("stats", stats);
    }
}
