/*
 * Stand-in for the platform's server (not the real one): used by the app's tests and by the
 * start command. A player as the stand-in keeps it in memory.
 */
package com.melvilia.stubs;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;

/**
 * One player. Tests may read and set the public fields directly (between requests).
 */
public final class Player {
    /** The host's id ("uniqueUserId", sent as "userId" to /getUserAndGames). */
    public final String uniqueUserId;
    /** The platform's own id, as the app sends it back in "userId" and "friendId". */
    public final String userId;
    /** Empty until /createUser: the app then shows its username screen. */
    public String username = "";
    public int iconId;
    public int xp;
    /** Issued anew by each /getUserAndGames; an older one is stale. Empty: none yet. */
    public String sessionToken = "";
    /** A disabled account gets HTTP 403 {"error":"account_disabled"} from /getUserAndGames. */
    public boolean disabled;

    final Map<Integer, UserGame> games = new TreeMap<>();
    final Map<Integer, MessageState> inbox = new HashMap<>();

    Player(String uniqueUserId, String userId) {
        this.uniqueUserId = uniqueUserId;
        this.userId = userId;
    }

    /** The player's user game, or null before the first /getOrCreateUserGame or /saveStats. */
    public UserGame game(int gameId) {
        return games.get(gameId);
    }

    /** The player's last answer to an inbox message, as the app sent it in "response", or null. */
    public JSONObject inboxResponse(int messageId) {
        MessageState s = inbox.get(messageId);
        return s == null ? null : s.response;
    }

    /** Whether the player deleted an inbox message. */
    public boolean inboxDeleted(int messageId) {
        MessageState s = inbox.get(messageId);
        return s != null && s.deleted;
    }

    /** Stats, achievements, streak and daily state of one player in one game. */
    public static final class UserGame {
        public final int gameId;
        /** statKey to value; merged by maximum on /saveStats. */
        public final JSONObject stats = new JSONObject();
        /** statKey to count; summed on /saveStats. */
        public final JSONObject achievements = new JSONObject();
        /** Days in a row with the daily challenge completed, up to lastDateCompleted. */
        public int currentStreak;
        /** Day the daily challenge was last completed, or null. */
        public LocalDate lastDateCompleted;
        /** Day of the last play, and the best leader-stat value of that day. */
        public LocalDate dailyDate;
        public int dailyBest;
        /** Best leader-stat value while the game's (not instant-win) contest runs. */
        public int contestScore;

        UserGame(int gameId) {
            this.gameId = gameId;
        }
    }

    /** What one player did with one inbox message. */
    static final class MessageState {
        boolean read;
        boolean deleted;
        JSONObject response;
        LocalDate respondedOn;
    }
}
