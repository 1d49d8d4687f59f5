// Stand-in for the academy's course server (the app's API at <base>/api/index/).
// JDK only (com.sun.net.httpserver), listens on 127.0.0.1 only. Every answer is computed
// from the request and the seed file stubs/api/seed.tsv (or -Dmyetims.seed=<path>).
// GET <base>/banner/<id>.png answers for a seeded course with stubs/api/banner.png, a solid blue
// placeholder; any other id is 404.
// Used by the tests and for trying the app by hand: java stubs/api/ApiServer.java 8080
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final int PAGE_SIZE = 10;
    static final String OPEN = "BUKA";
    static final String POSTPONED = "TANGGUH";
    /** The stand-in treats a course as "already over" when its status is SELESAI. */
    static final String FINISHED = "SELESAI";
    static final Pattern BANNER = Pattern.compile("/banner/(\\d{1,9})\\.png");

    record Course(int id, String title, String date, int month, int field, int location, String status,
                  String sasaran, String pengenalan, String objektif, String hasil, String kandungan,
                  String metod, String faculty, String officer, String officerPhone, String officerEmail,
                  String reportDate, String reportTime, String reportPlace, String arahan) {
    }

    record Application(int courseId, String nric, Map<String, String> profile, String applyDate,
                       String statuscode, String status, String checkstatus) {
    }

    record Account(String username, String email, String realname, String password) {
    }

    private final Map<Integer, String> fields = new TreeMap<>();
    private final Map<Integer, String> locations = new TreeMap<>();
    private final Map<Integer, Course> courses = new TreeMap<>();
    private final List<Application> applications = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] bannerPng;
    private HttpServer http;

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        api.loadSeed(Path.of(System.getProperty("myetims.seed", "stubs/api/seed.tsv")));
        api.bannerPng = Files.readAllBytes(Path.of("stubs/api/banner.png"));
        api.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.http.createContext("/", api::handle);
        api.http.start();
        return api;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + api.getPort());
    }

    // ---- seed -------------------------------------------------------------------------------

    private void loadSeed(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] c = Arrays.copyOf(line.split("\t", -1), 22);
            for (int i = 0; i < c.length; i++) {
                c[i] = c[i] == null ? "" : c[i].trim();
            }
            switch (c[0]) {
                case "field" -> fields.put(Integer.parseInt(c[1]), c[2]);
                case "location" -> locations.put(Integer.parseInt(c[1]), c[2]);
                case "course" -> courses.put(Integer.parseInt(c[1]), new Course(Integer.parseInt(c[1]), c[2], c[3],
                        Integer.parseInt(c[4]), Integer.parseInt(c[5]), Integer.parseInt(c[6]), c[7], c[8], c[9],
                        c[10], c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21]));
                case "application" -> applications.add(new Application(Integer.parseInt(c[2]), c[1],
                        new LinkedHashMap<>(), c[3], c[4], c[5], c[6]));
                case "account" -> accounts.add(new Account(c[1], c[2], c[3], c[4]));
                default -> throw new IOException("Unknown seed line: " + line);
            }
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Matcher banner = BANNER.matcher(path);
            if (banner.matches() && method.equals("GET") && courses.containsKey(Integer.parseInt(banner.group(1)))) {
                send(ex, 200, "image/png", bannerPng);
                return;
            }
            if (!path.endsWith("/api/index/") && !path.endsWith("/api/index")) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
                return;
            }
            if (!method.equals("POST") && !method.equals("GET")) {
                send(ex, 405, "text/plain; charset=utf-8", "Method not allowed");
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
            send(ex, 200, "application/json; charset=utf-8", json(dispatch(p, base)));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Repeated keys: the last value wins. An absent value and the text "null" count as empty. */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value.equals("null") ? "" : value);
        }
    }

    // ---- tags -------------------------------------------------------------------------------

    synchronized Map<String, Object> dispatch(Map<String, String> p, String base) {
        String tag = p.getOrDefault("tag", "");
        return switch (tag) {
            case "stat" -> obj("open", count(OPEN), "postpone", count(POSTPONED), "all", courses.size());
            case "courses" -> obj("courses", courseList(p));
            case "detail_course" -> detail(num(p, "id"), base);
            case "fields" -> obj("fields", idNames(fields));
            case "field_and_location" -> obj("fields", idNames(fields), "locations", idNames(locations));
            case "register_course" -> registerCourse(p);
            case "check" -> check(p, base);
            case "register_token" -> registerToken(p.getOrDefault("token", ""));
            case "register" -> register(p);
            case "login" -> login(p.getOrDefault("email", ""), p.getOrDefault("password", ""));
            default -> obj("error", "Tag tidak sah");
        };
    }

    private long count(String status) {
        return courses.values().stream().filter(c -> c.status().equals(status)).count();
    }

    private List<Object> courseList(Map<String, String> p) {
        int page = Math.max(1, num(p, "page"));
        int field = num(p, "id_field");
        int location = num(p, "id_location");
        int month = num(p, "id_month");
        boolean openOnly = flag(p, "status_open_only");
        boolean postponed = flag(p, "status_postponed");
        boolean expired = flag(p, "expired_course");
        String query = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        int skip = (page - 1) * PAGE_SIZE;
        for (Course c : courses.values()) {
            if ((field != 0 && c.field() != field) || (location != 0 && c.location() != location)
                    || (month != 0 && c.month() != month) || (openOnly && !c.status().equals(OPEN))
                    || (postponed && !c.status().equals(POSTPONED)) || (!expired && c.status().equals(FINISHED))
                    || (!query.isEmpty() && !c.title().toLowerCase(Locale.ROOT).contains(query))) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (out.size() == PAGE_SIZE) {
                break;
            }
            out.add(obj("id", c.id(), "title", c.title(), "date", c.date(),
                    "location", locations.getOrDefault(c.location(), ""), "status", c.status(),
                    "bidang", fields.getOrDefault(c.field(), "")));
        }
        return out;
    }

    private Map<String, Object> detail(int id, String base) {
        Course c = courses.get(id);
        if (c == null) {
            return obj("error", "Kursus tidak dijumpai");
        }
        return obj("detail", obj("id", c.id(), "bidang", fields.getOrDefault(c.field(), ""), "title", c.title(),
                "banner", banner(base, c.id()), "status", c.status(),
                "location", locations.getOrDefault(c.location(), ""), "date", c.date(), "sasaran", c.sasaran(),
                "pengenalan", c.pengenalan(), "objektif", c.objektif(), "hasil", c.hasil(),
                "kandungan", c.kandungan(), "metod", c.metod(), "faculty", c.faculty(), "officer", c.officer()));
    }

    private Map<String, Object> registerCourse(Map<String, String> p) {
        String nric = p.getOrDefault("nric", "").trim();
        int id = num(p, "idsesi");
        Course c = courses.get(id);
        if (nric.isEmpty()) {
            return refuse("No. kad pengenalan diperlukan");
        } else if (c == null) {
            return refuse("Kursus tidak dijumpai");
        } else if (!c.status().equals(OPEN)) {
            return refuse("Kursus ini tidak dibuka untuk permohonan");
        }
        for (Application a : applications) {
            if (a.courseId() == id && a.nric().equals(nric)) {
                return refuse("Anda telah memohon kursus ini");
            }
        }
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("d/M/yyyy"));
        applications.add(new Application(id, nric, new LinkedHashMap<>(p), today, "1", "DALAM PROSES", "0"));
        return obj("status", true);
    }

    private Map<String, Object> check(Map<String, String> p, String base) {
        String nric = p.getOrDefault("nric", "").trim();
        int id = num(p, "id");
        List<Object> data = new ArrayList<>();
        for (Application a : applications) {
            Course c = courses.get(a.courseId());
            if (!a.nric().equals(nric) || (id != 0 && a.courseId() != id) || c == null) {
                continue;
            }
            data.add(obj("id", c.id(), "tarikhmohon", a.applyDate(), "namakursus", c.title(), "tarikh", c.date(),
                    "lokasi", locations.getOrDefault(c.location(), ""), "status", a.status(),
                    "imageUri", banner(base, c.id()), "penganjur", c.faculty(), "tarikhlapor", c.reportDate(),
                    "masalapor", c.reportTime(), "tempatlapor", c.reportPlace(), "arahan", c.arahan(),
                    "contact_attention", c.officer(), "contact_phone", c.officerPhone(), "contact_fax", "",
                    "contact_email", c.officerEmail(), "checkstatus", a.checkstatus(),
                    "statuscode", a.statuscode()));
        }
        return obj("data", data);
    }

    private Map<String, Object> registerToken(String token) {
        if (token.trim().isEmpty()) {
            return refuse("Token tidak sah");
        }
        tokens.add(token);
        return obj("status", true);
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        for (Account a : accounts) {
            if (a.email().equalsIgnoreCase(email)) {
                return obj("success", 0, "error", 1, "error_msg", "Emel telah didaftarkan");
            }
        }
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pw.append(chars.charAt(random.nextInt(chars.length())));
        }
        Account a = new Account(p.getOrDefault("username", "").trim(), email,
                p.getOrDefault("realname", "").trim(), pw.toString());
        accounts.add(a);
        return obj("success", 1, "user", user(a), "password", a.password());
    }

    private Map<String, Object> login(String email, String password) {
        for (Account a : accounts) {
            if (a.email().equalsIgnoreCase(email.trim()) && a.password().equals(password)) {
                return obj("success", 1, "user", user(a));
            }
        }
        return obj("success", 0, "error", 1, "error_msg", "Emel atau kata laluan salah");
    }

    private static Map<String, Object> user(Account a) {
        return obj("username", a.username(), "email", a.email(), "realname", a.realname());
    }

    private static Map<String, Object> refuse(String why) {
        return obj("status", false, "errors", why);
    }

    private static String banner(String base, int id) {
        return base + "/banner/" + id + ".png";
    }

    private static List<Object> idNames(Map<Integer, String> map) {
        List<Object> out = new ArrayList<>();
        map.forEach((id, name) -> out.add(obj("id", id, "name", name)));
        return out;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean flag(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim().equalsIgnoreCase("true");
    }

    // ---- JSON -------------------------------------------------------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                sb.append(i == 0 ? "" : ",");
                write(sb, l.get(i));
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, v == null ? "" : v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
                }
            }
        }
        sb.append('"');
    }
}
