/*
 * A stand-in for the maker's web server, for local use and tests; it is not part of the program.
 * The real server cannot be reached, so this one answers the same requests on this machine,
 * working every answer out from what the program sends and from its data folder.
 *
 * Start it from the project folder after a build (port 0 takes a free port; the first line it
 * prints is the base URL to give the program):
 *     java -cp target/classes stubs/WebStandIn.java <port> <data folder>
 * Point the program at it:
 *     java -Dobvira.baseUrl=http://localhost:<port>/app/ -jar target/obvira-1.0.jar
 *
 * Data folder:
 *     version.txt                 the latest version it knows, e.g. 1.2.25.2016 (none: every version is)
 *     users/<user>/password       the sync password as the first request of that user sent it
 *     users/<user>/revision       the last revision number handed out to the user
 *     users/<user>/<table>/       the user's records, table recurring or contact, one file per ID
 *     users/<user>/mail/          mail waiting for the user: put files here (names without spaces)
 *     registry/                   the uploaded wish list page, registry and picture
 * <user> is the sync name URL-encoded. The event plans are the *.plan files beside this file.
 * AppSupport comes from the program's classes; loading it makes the program's folders under
 * ~/.Vluke/ObviRa when they are missing, as the program does.
 * The integrity value (vlukeJavaVersionH.php) is licence material: it is always refused.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import obvira.AppSupport;

public class WebStandIn {
    private static final String ESC = Character.toString((char) 27);
    private static final String REFUSED = "Synchronization refused: wrong sync name / password!";
    // The login field names, made with the same calls as SyncWorker.buildAuthParams.
    private static final String PASSWORD_FIELD = AppSupport.xorTransform("upass", "MoNi");
    private static final String REVISION_FIELD = AppSupport.xorTransform("revi", "noin");
    private static final String USER_FIELD = AppSupport.xorTransform("uname", "luce");
    // The fields of each table after ID, in the order vlukeFetch.php answers them.
    private static final Map<String, String[]> FIELDS = Map.of(
            "recurring", new String[] {"Description", "Occurs", "Month1", "Date1", "Year1", "DayNum", "Period", "Time", "Modified", "Revision"},
            "contact", new String[] {"Name", "Address", "Contact", "Connection", "Birthday", "Modified", "Revision"});
    private static Path data;
    private static Path plans;

    public static void main(String[] args) throws Exception {
        data = Files.createDirectories(Path.of(args[1]).toAbsolutePath());
        plans = Path.of(WebStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        System.setProperty("sun.net.httpserver.nodelay", "true"); // answers without waiting for acknowledgements
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", WebStandIn::handle);
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/app/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> form = path.equals("/registry/registry.php") ? Map.of() : parseForm(new String(body, StandardCharsets.UTF_8));
            String script = path.substring(path.lastIndexOf('/') + 1);
            Matcher planner = Pattern.compile("vluke(Wedding|Moving|Vacation|Childbirth)\\.php").matcher(script);
            if (path.startsWith("/app/") && planner.matches()) {
                String type = planner.group(1).toLowerCase();
                reply(exchange, plan(type, form.get(type)));
            } else if (path.equals("/app/vlukeJavaVersionH.php")) {
                exchange.sendResponseHeaders(403, -1);
            } else if (path.equals("/app/vlukeJavaVersion.php")) {
                reply(exchange, versionNotice(form.getOrDefault("vlukeversion", "")));
            } else if (path.startsWith("/app/vluke")) {
                reply(exchange, sync(script, form));
            } else if (path.equals("/mail/files.php")) {
                reply(exchange, mailList(form.getOrDefault("sync_user", "")));
            } else if (path.equals("/mail/delet.php")) {
                Path file = mailFile(form.getOrDefault("sync_file", ""));
                reply(exchange, file != null && Files.deleteIfExists(file) ? "Mail removed" : "No such mail!");
            } else if (path.startsWith("/mail/")) {
                sendFile(exchange, mailFile(path.substring(6)));
            } else if (path.equals("/registry/registry.php")) {
                reply(exchange, upload(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.startsWith("/registry/")) {
                sendFile(exchange, data.resolve("registry").resolve(Path.of(script).getFileName()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    /**
     * An event plan: seven fields a task (ID, Description, Occurs, Month1, Date1, Year1, Period),
     * its date counted from the posted date. A plan line is: days from that date, Occurs, Period
     * and Description, tab separated.
     */
    private static String plan(String type, String posted) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        format.setLenient(false);
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(format.parse(posted == null ? "" : posted));
        } catch (ParseException e) {
            return "No date was given for the " + type + " plan";
        }
        List<String> fields = new ArrayList<>();
        for (String line : Files.readAllLines(plans.resolve(type + ".plan"))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] task = line.split("\t");
            Calendar day = (Calendar) start.clone();
            day.add(Calendar.DATE, Integer.parseInt(task[0]));
            Collections.addAll(fields, Integer.toString(fields.size() / 7 + 1), task[3], task[1],
                    Integer.toString(day.get(Calendar.MONTH) + 1), Integer.toString(day.get(Calendar.DAY_OF_MONTH)),
                    Integer.toString(day.get(Calendar.YEAR)), task[2]);
        }
        return String.join(ESC, fields);
    }

    /** Empty when the posted version (dashes for dots) is the latest known, else the notice. */
    private static String versionNotice(String posted) throws IOException {
        Path file = data.resolve("version.txt");
        if (!Files.exists(file)) {
            return "";
        }
        String latest = Files.readString(file).trim();
        String[] known = latest.split("\\.");
        String[] sent = posted.split("-");
        for (int i = 0; i < known.length; i++) {
            int difference = Integer.parseInt(known[i]) - (i < sent.length ? Integer.parseInt(sent[i]) : 0);
            if (difference != 0) {
                return difference > 0 ? "Version " + latest + " is available, click here to download it" : "";
            }
        }
        return "";
    }

    /**
     * vlukeRevision, vlukeFetch, vlukeInsert, vlukeUpdate and vlukeDelete for the posted user. A
     * user not seen before is registered with the password of its first request.
     */
    private static String sync(String script, Map<String, String> form) throws IOException {
        String user = AppSupport.xorTransform(form.getOrDefault(USER_FIELD, ""), "cEec");
        String password = form.getOrDefault(PASSWORD_FIELD, "");
        Path folder = userFolder(user);
        Path passwordFile = folder.resolve("password");
        if (user.isEmpty() || password.isEmpty()) {
            return REFUSED;
        }
        if (!Files.exists(passwordFile)) {
            Files.createDirectories(folder);
            Files.writeString(passwordFile, password);
        }
        if (!Files.readString(passwordFile).equals(password)) {
            return REFUSED;
        }
        Path counter = folder.resolve("revision");
        int last = Files.exists(counter) ? Integer.parseInt(Files.readString(counter)) : 0;
        if (script.equals("vlukeRevision.php")) {
            Files.writeString(counter, Integer.toString(last + 1));
            return Integer.toString(last + 1);
        }
        String table = form.getOrDefault("Tbl", "");
        if (!FIELDS.containsKey(table)) {
            return "Unknown table " + table + "!";
        }
        Path tableFolder = folder.resolve(table);
        List<Properties> records = new ArrayList<>();
        for (Path file : list(tableFolder)) {
            Properties record = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                record.load(in);
            }
            records.add(record);
        }
        switch (script) {
            case "vlukeFetch.php":
                // A table with no records at all makes the program forget what it sent, so that
                // it sends everything again (after Remove from Web and Synchronize).
                if (records.isEmpty()) {
                    return "No " + table + " records";
                }
                int since = Integer.parseInt(form.getOrDefault(REVISION_FIELD, "0"));
                records.removeIf(record -> revision(record) <= since);
                records.sort(Comparator.comparingInt(WebStandIn::revision));
                List<String> fields = new ArrayList<>();
                for (Properties record : records) {
                    fields.add(table);
                    fields.add(record.getProperty("ID"));
                    for (String field : FIELDS.get(table)) {
                        fields.add(record.getProperty(field, ""));
                    }
                }
                return String.join(ESC, fields);
            case "vlukeInsert.php":
            case "vlukeUpdate.php":
                String id = form.getOrDefault("ID", "");
                Path file = tableFolder.resolve(URLEncoder.encode(id, StandardCharsets.UTF_8).replace(".", "%2E"));
                boolean found = Files.exists(file);
                if (script.equals("vlukeInsert.php") == found) {
                    return found ? "Record found" : "Record not found";
                }
                Properties record = new Properties();
                record.setProperty("ID", id);
                for (String field : FIELDS.get(table)) {
                    record.setProperty(field, form.getOrDefault(field, ""));
                }
                Files.createDirectories(tableFolder);
                try (OutputStream out = Files.newOutputStream(file)) {
                    record.store(out, null);
                }
                // revisions handed out later stay newer than every stored one
                if (revision(record) > last) {
                    Files.writeString(counter, Integer.toString(revision(record)));
                }
                return found ? "Record updated" : "Record inserted";
            case "vlukeDelete.php":
                for (Path stored : list(tableFolder)) {
                    Files.delete(stored);
                }
                return records.size() + " " + table + " records removed from the web";
            default:
                return "Unknown request " + script + "!";
        }
    }

    /** The user's mail files, each followed by ESC, as folder/name under users/. */
    private static String mailList(String user) throws IOException {
        StringBuilder names = new StringBuilder();
        for (Path file : list(userFolder(user).resolve("mail"))) {
            names.append(userFolder(user).getFileName()).append('/').append(file.getFileName()).append(ESC);
        }
        return names.toString();
    }

    /** users/<user>/mail/<name> for "<user>/<name>", or null for anything else. */
    private static Path mailFile(String name) {
        String[] parts = name.split("/");
        Path users = data.resolve("users");
        Path file = parts.length == 2 ? users.resolve(parts[0]).resolve("mail").resolve(parts[1]).normalize() : null;
        return file != null && file.startsWith(users) ? file : null;
    }

    /** Stores the file of a multipart upload in registry/. */
    private static String upload(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n" + boundary);
        Matcher name = Pattern.compile("filename=\"([^\"/\\\\]+)\"").matcher(text.substring(0, Math.max(start, 0)));
        if (start < 4 || end < start || !name.find()) {
            return "Upload not understood!";
        }
        String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        Files.createDirectories(data.resolve("registry"));
        Files.write(data.resolve("registry").resolve(fileName), Arrays.copyOfRange(body, start, end));
        return fileName + " uploaded";
    }

    private static Path userFolder(String user) {
        return data.resolve("users").resolve(URLEncoder.encode(user, StandardCharsets.UTF_8).replace(".", "%2E"));
    }

    private static int revision(Properties record) {
        return Integer.parseInt(record.getProperty("Revision", "0"));
    }

    private static List<Path> list(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(Files::isRegularFile).sorted().toList();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".php") ? "text/html" : URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file) == 0 ? -1 : Files.size(file));
        Files.copy(file, exchange.getResponseBody());
    }
}
