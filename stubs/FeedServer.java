/*
 * Stand-in for the score feed's servers, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 that serves the paths of NewUtils' endpoints from a folder of plain JSON documents,
 * encoded in the feed's format that NewUtils.toJson and utils.Decrypter read.
 *
 *   java stubs/FeedServer.java PORT DATA_DIR
 *
 *   /~~/app1-category/soccer/              scores/0.json (today)
 *   /~~/app1-category/soccer/yyyy-MM-dd/   scores/<days from today>.json
 *   /~~/r/07/m/soccer/<Pid>-<Eid>/         match/<Pid>-<Eid>.json
 *   /~~/r/07/cp/soccer/<country>/2/        ranking/<country>.json
 *   anything else, or a missing document:  404
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

    private static final Pattern SCORES = Pattern.compile("/~~/app1-category/soccer/(\\d{4}-\\d{2}-\\d{2}/)?");
    private static final Pattern MATCH = Pattern.compile("/~~/r/07/m/soccer/(\\d+-\\d+)/");
    private static final Pattern RANKING = Pattern.compile("/~~/r/07/cp/soccer/([a-z-]+)/2/");

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] HEADER = "FEED-STAND-IN-01".getBytes(StandardCharsets.US_ASCII);

    // The three-byte markers of line feed, carriage return and space, in the order they are read.
    private static final byte[] LINE_FEED = { 34, 36, 33 };
    private static final byte[] CARRIAGE_RETURN = { 38, 37, 35 };
    private static final byte[] SPACE = { 36, 35, 37 };

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, document(data, exchange.getRequestURI().getPath())));
        server.start();
        System.out.println("Feed stand-in on http://127.0.0.1:" + port + " serving " + data);
    }

    private static Path document(Path data, String path) {
        Matcher m = SCORES.matcher(path);
        if (m.matches()) {
            long offset = m.group(1) == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(),
                LocalDate.parse(m.group(1).substring(0, 10)));
            return data.resolve("scores/" + offset + ".json");
        }
        m = MATCH.matcher(path);
        if (m.matches()) {
            return data.resolve("match/" + m.group(1) + ".json");
        }
        m = RANKING.matcher(path);
        if (m.matches()) {
            return data.resolve("ranking/" + m.group(1) + ".json");
        }
        return null;
    }

    private static void answer(HttpExchange exchange, Path document) throws IOException {
        byte[] body;
        int status = 200;
        if (document != null && Files.isRegularFile(document)) {
            body = encode(new String(Files.readAllBytes(document), StandardCharsets.UTF_8));
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.US_ASCII);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The header, a time stamp whose digits give the key, then the payload written back to front:
     * Decrypter reads it from its last byte, shifting each byte from 40 to 126 down by the key plus
     * its position, copying other bytes as they are, and turning the markers into line feed,
     * carriage return and space. Each byte passes through a String on the way, so characters past
     * ASCII go as JSON escapes.
     */
    static byte[] encode(String json) {
        StringBuilder ascii = new StringBuilder();
        for (char ch : json.toCharArray()) {
            ascii.append(ch > 126 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        }
        String stamp = LocalDateTime.now().format(STAMP);
        int key = key(stamp);

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (byte plain : ascii.toString().getBytes(StandardCharsets.US_ASCII)) {
            if (plain == '\n') {
                read.write(LINE_FEED, 0, 3);
            } else if (plain == '\r') {
                read.write(CARRIAGE_RETURN, 0, 3);
            } else if (plain == ' ') {
                read.write(SPACE, 0, 3);
            } else if (plain < 40 || plain > 126) {
                read.write(plain);
            } else {
                int shifted = plain + key + (read.size() + 1) % 10;
                read.write(shifted <= 126 ? shifted : shifted - 87);
            }
        }

        byte[] payload = read.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEADER, 0, HEADER.length);
        out.write(stamp.getBytes(StandardCharsets.US_ASCII), 0, stamp.length());
        for (int i = payload.length - 1; i >= 0; i--) {
            out.write(payload[i]);
        }
        return out.toByteArray();
    }

    /**
     * The key of a "yyyy-MM-dd HH:mm:ss" stamp: the sum of its digits, plus the rise of the
     * seconds' last digit over their first, or three times the hour's first digit plus one.
     */
    private static int key(String stamp) {
        int key = 0;
        for (char ch : stamp.toCharArray()) {
            if (Character.isDigit(ch)) {
                key += ch - '0';
            }
        }
        int seconds1 = stamp.charAt(17) - '0';
        int seconds2 = stamp.charAt(18) - '0';
        return key + (seconds2 >= seconds1 ? seconds2 - seconds1 : 3 * (stamp.charAt(11) - '0' + 1));
    }
}
