/*
 * Stand-in for the platform's server (not the real one): used by the app's tests and by the
 * start command. This class serves the files under the asset URL: profile icons, contest rules
 * pages, placeholder images and each game's asset zip, all made on the fly.
 */
package com.melvilia.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL forms, below the asset URL:
 * <ul>
 * <li>{@code <anything>/icons/<n>.jpg}: icon n, a square of its own colour;</li>
 * <li>{@code <anything>/rules/rules_<gameId>_<contestId>.html}: the contest's rules page;</li>
 * <li>{@code images/<name>.jpg|png?w=<width>&h=<height>}: a placeholder of a colour taken from the name;</li>
 * <li>{@code games/game_<gameId>.zip}: every file of stubs/games/<gameId>/ at the zip root, the images
 * its images.txt lists, an SQLite file X.db for each X.sql (its statements run in order), and
 * title_bg.jpg (drawn unless the folder has one).</li>
 * </ul>
 * An images.txt line reads {@code name.ext width height #RRGGBB [rect|oval|frame|cells:<mask>]};
 * "oval" draws an ellipse on a transparent (png) or white (jpg) ground, "frame" a rectangle's
 * outline (png); a cell mask such as {@code cells:110/011} splits the image into equal cells (rows
 * split by "/") and fills the "1" cells, leaving the "0" cells clear. Blank lines and lines
 * starting with "#" are skipped.
 */
final class Assets {

    record Served(String contentType, byte[] data) {
    }

    private static final Pattern ICON = Pattern.compile(".*/icons/(\\d+)\\.jpg");
    private static final Pattern RULES = Pattern.compile(".*/rules/rules_(\\d+)_([^/]+)\\.html");
    private static final Pattern IMAGE = Pattern.compile("/images/([^/]+)\\.(jpg|png)");
    private static final Pattern ZIP = Pattern.compile("/games/game_(\\d+)\\.zip");

    private final Path gamesDir;
    private final State state;

    Assets(Path gamesDir, State state) {
        this.gamesDir = gamesDir;
        this.state = state;
    }

    /** The file at this path (below the asset URL), or null when there is none. */
    Served get(String path, String query) throws IOException, JSONException {
        Matcher m;
        if ((m = ICON.matcher(path)).matches()) {
            int n = Integer.parseInt(m.group(1));
            // The first twelve icons get twelve distinct hues; later ones darker shades of them.
            Color c = Color.getHSBColor((n % 12) / 12f, 0.65f, 0.95f - 0.2f * ((n / 12) % 3));
            return new Served("image/jpeg", image(256, 256, c, "jpg", false));
        }
        if ((m = RULES.matcher(path)).matches()) {
            return rules(Integer.parseInt(m.group(1)), m.group(2));
        }
        if ((m = IMAGE.matcher(path)).matches()) {
            int w = param(query, "w", 764);
            int h = param(query, "h", 550);
            String ext = m.group(2);
            return new Served(ext.equals("png") ? "image/png" : "image/jpeg",
                    image(w, h, colorOf(m.group(1)), ext, false));
        }
        if ((m = ZIP.matcher(path)).matches()) {
            int gameId = Integer.parseInt(m.group(1));
            if (!state.games.defs.containsKey(gameId)) return null;
            return new Served("application/zip", zip(gameId));
        }
        return null;
    }

    private static int param(String query, String name, int fallback) {
        if (query == null) return fallback;
        for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2 && p[0].equals(name)) {
                try {
                    return Math.max(1, Math.min(4096, Integer.parseInt(p[1])));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private static Color colorOf(String name) {
        return Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
    }

    /** A solid image: the whole rectangle, or an oval on a clear (png) or white (jpg) ground. */
    static byte[] image(int w, int h, Color color, String ext, boolean oval) throws IOException {
        boolean png = ext.equalsIgnoreCase("png");
        BufferedImage img = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (oval) {
            if (!png) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);
            }
            g.setColor(color);
            g.fillOval(0, 0, w, h);
        } else {
            g.setColor(color);
            g.fillRect(0, 0, w, h);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, png ? "png" : "jpg", out)) throw new IOException("no ImageIO writer for " + ext);
        return out.toByteArray();
    }

    /**
     * An image split into equal cells, one mask row per row of cells: '1' filled, '0' left clear
     * (white in a jpg, which has no transparency).
     */
    static byte[] cells(int w, int h, Color color, String ext, String[] rows) throws IOException {
        boolean jpg = !ext.equalsIgnoreCase("png");
        BufferedImage img = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (jpg) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        g.setColor(color);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                if (rows[r].charAt(c) != '1') continue;
                int cw = w / rows[r].length(), ch = h / rows.length;
                g.fillRect(c * cw, r * ch, cw, ch);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, ext, out)) throw new IOException("no ImageIO writer for " + ext);
        return out.toByteArray();
    }

    /** A rectangle's outline (a twelfth of the width thick, at least 2 px) on a clear ground: a png. */
    static byte[] frame(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        int t = Math.max(2, w / 12);
        g.fillRect(0, 0, w, t);
        g.fillRect(0, h - t, w, t);
        g.fillRect(0, 0, t, h);
        g.fillRect(w - t, 0, t, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Served rules(int gameId, String contestId) throws JSONException {
        JSONObject game = state.games.defs.get(gameId);
        JSONObject contest = state.games.contests.get(gameId);
        if (game == null || contest == null || !contest.getString("contestId").equals(contestId)) return null;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Official rules</title></head>\n"
                + "<body><h1>" + escape(contest.optString("name")) + "</h1>\n"
                + "<h2>" + escape(game.optString("title")) + "</h2>\n"
                + "<p>" + escape(contest.optString("description")) + "</p>\n"
                + "<p>Runs from " + escape(contest.optString("startDate")) + " to "
                + escape(contest.optString("endDate")) + ".</p>\n</body></html>\n";
        return new Served("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The game's asset zip, built from its folder (which may be absent: then title_bg.jpg only). */
    private byte[] zip(int gameId) throws IOException {
        Path dir = gamesDir.resolve(String.valueOf(gameId));
        List<String> names = new ArrayList<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (Files.isDirectory(dir)) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(dir)) {
                    files = walk.filter(Files::isRegularFile).sorted().toList();
                }
                for (Path f : files) {
                    String name = dir.relativize(f).toString().replace('\\', '/');
                    if (name.equals("images.txt")) continue;
                    if (name.endsWith(".sql")) {
                        add(zip, names, name.substring(0, name.length() - 4) + ".db", database(f));
                        continue;
                    }
                    add(zip, names, name, Files.readAllBytes(f));
                }
                Path list = dir.resolve("images.txt");
                if (Files.isRegularFile(list)) {
                    for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        String[] p = line.split("\\s+");
                        if (p.length < 4) throw new IOException("bad images.txt line: " + line);
                        String ext = p[0].substring(p[0].lastIndexOf('.') + 1);
                        boolean oval = p.length > 4 && p[4].equalsIgnoreCase("oval");
                        boolean frame = p.length > 4 && p[4].equalsIgnoreCase("frame");
                        int w = Integer.parseInt(p[1]), h = Integer.parseInt(p[2]);
                        add(zip, names, p[0], p.length > 4 && p[4].startsWith("cells:")
                                ? cells(w, h, Color.decode(p[3]), ext, p[4].substring(6).split("/"))
                                : frame ? frame(w, h, Color.decode(p[3])) : image(w, h, Color.decode(p[3]), ext, oval));
                    }
                }
            }
            Color bg = Color.getHSBColor(gameId / 14f, 0.6f, 0.45f);
            add(zip, names, "title_bg.jpg", image(768, 1024, bg, "jpg", false));
        }
        return bytes.toByteArray();
    }

    /**
     * An SQLite file made by running the statements of an SQL text file, each ended by ";" at the
     * end of a line. It uses the platform's SQLite, so the server needs the app's (Robolectric's)
     * Android classes for this.
     */
    private static byte[] database(Path sql) throws IOException {
        Path file = Files.createTempFile("stub", ".db");
        Files.delete(file);
        try {
            android.database.sqlite.SQLiteDatabase db =
                    android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file.toFile(), null);
            try {
                for (String statement : Files.readString(sql, StandardCharsets.UTF_8).split(";\\s*\\n")) {
                    if (!statement.isBlank()) db.execSQL(statement);
                }
            } finally {
                db.close();
            }
            return Files.readAllBytes(file);
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(Path.of(file + "-journal"));
        }
    }

    /** Adds an entry unless one of that name is already in (a real file wins over a drawn one). */
    private static void add(ZipOutputStream zip, List<String> names, String name, byte[] data) throws IOException {
        if (names.contains(name.toLowerCase(Locale.ROOT))) return;
        names.add(name.toLowerCase(Locale.ROOT));
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
