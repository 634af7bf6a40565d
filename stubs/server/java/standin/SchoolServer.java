// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The stand-in school server. One instance = one school with its own data and memory.
 * URLs: gate {@code http://127.0.0.1:<port>/gate/}, API base {@code http://127.0.0.1:<port>/base/},
 * files {@code http://127.0.0.1:<port>/files/<name>}.
 */
public class SchoolServer {

    /** Machine date-time form used in the data files, e.g. "2026-11-03 08:05:00". */
    public static final DateTimeFormatter DB_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    private static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    private final HttpServer http;
    private final JSONObject data = new JSONObject();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, String> notifTokens = new HashMap<>();
    private final Set<String> failing = new HashSet<>();

    private SchoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        loadData("/school.json");
        routes.put("/gate/pos/base_server", this::gate);

        // One line per area; each area loads its own data file and adds its routes.
        Welcome.register(this);
        KritikSaran.register(this);
        Ekstra.register(this);
        JadwalMapel.register(this);
        Nilai.register(this);
        InfoSurat.register(this);
        WebPages.register(this);
        PresensiKelas.register(this);
        PresensiMapel.register(this);
        SuratIjin.register(this);
        CatatanBK.register(this);
        CatatanPembayaran.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh copy of the data files. */
    public static SchoolServer start(int port) {
        try {
            SchoolServer s = new SchoolServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>/gate/": the gate URL the app is pointed at. */
    public String gateUrl() { return "http://127.0.0.1:" + port() + "/gate/"; }

    /** "http://127.0.0.1:<port>/base/": the base_server the gate hands out. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/base/"; }

    /** Absolute URL of a file served under /files/. */
    public String fileUrl(String name) { return "http://127.0.0.1:" + port() + "/files/" + name; }

    /** Adds an endpoint under /base/, e.g. route("api_sekolah/kritik_saran/chat", h). */
    public void route(String path, Handler h) {
        routes.put("/base/" + (path.startsWith("/") ? path.substring(1) : path), h);
    }

    /** Makes an endpoint under /base/ answer HTTP 500 with the error body (on) or its own reply again (off). */
    public synchronized void answerError(String path, boolean on) {
        String key = "/base/" + (path.startsWith("/") ? path.substring(1) : path);
        if (on) failing.add(key); else failing.remove(key);
    }

    /** Serves bytes at GET /files/name and returns their absolute URL. */
    public synchronized String putFile(String name, byte[] bytes, String contentType) {
        files.put(name, bytes);
        fileTypes.put(name, contentType == null ? "application/octet-stream" : contentType);
        return fileUrl(name);
    }

    /** The bytes served at /files/name, or null. */
    public synchronized byte[] file(String name) { return files.get(name); }

    // ---------------------------------------------------------------- data

    /** All loaded data files merged into one object (this instance's own mutable copy). */
    public JSONObject data() { return data; }

    /** data().sekolah: id_sekolah, nama_sekolah, zona_waktu, html_header, ... */
    public JSONObject sekolah() throws JSONException { return data.getJSONObject("sekolah"); }

    /** Reads a data file from the classpath (e.g. "/kritik_saran.json") and merges its top-level keys into data(). */
    public void loadData(String resource) {
        try (InputStream in = SchoolServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("data file not on the classpath: " + resource);
            JSONObject o = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                data.put(k, o.get(k));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** "" and the school's id_sekolah both mean this school; null is taken as "". */
    public boolean isSchool(String idSekolah) throws JSONException {
        return idSekolah == null || idSekolah.isEmpty() || idSekolah.equals(sekolah().getString("id_sekolah"));
    }

    /** The element of data()[arrayKey] whose idKey equals id, or null. */
    public JSONObject find(String arrayKey, String idKey, String id) throws JSONException {
        if (id == null || !data.has(arrayKey)) return null;
        JSONArray arr = data.getJSONArray(arrayKey);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (id.equals(o.optString(idKey, null))) return o;
        }
        return null;
    }

    /** The student with this id_siswa, or null. */
    public JSONObject siswa(String idSiswa) throws JSONException { return find("siswa", "id_siswa", idSiswa); }

    /** The applicant with this id_calon_siswa, or null. */
    public JSONObject calonSiswa(String idCalonSiswa) throws JSONException { return find("calon_siswa", "id_calon_siswa", idCalonSiswa); }

    /** The class with this id_kelas, or null. */
    public JSONObject kelas(String idKelas) throws JSONException { return find("kelas", "id_kelas", idKelas); }

    /** A new id for data()[arrayKey]: 1 + the largest numeric idKey there. */
    public String nextId(String arrayKey, String idKey) throws JSONException {
        long max = 0;
        if (data.has(arrayKey)) {
            JSONArray arr = data.getJSONArray(arrayKey);
            for (int i = 0; i < arr.length(); i++) {
                try {
                    max = Math.max(max, Long.parseLong(arr.getJSONObject(i).optString(idKey, "0")));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids don't count
                }
            }
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- notif tokens

    /** Remembers the device token of a user ("siswa:<id_siswa>" or "calon_siswa:<id_calon_siswa>"). */
    public synchronized void linkNotifToken(String user, String token) {
        if (token != null && !token.isEmpty()) notifTokens.put(user, token);
    }

    /** Forgets the user's token (logout). */
    public synchronized void unlinkNotifToken(String user) { notifTokens.remove(user); }

    /** The user's current device token, or null. */
    public synchronized String notifToken(String user) { return notifTokens.get(user); }

    // ---------------------------------------------------------------- dates

    public ZoneId zone() throws JSONException { return ZoneId.of(sekolah().getString("zona_waktu")); }

    /** Today's date in the school's time zone (real clock). */
    public LocalDate today() throws JSONException { return LocalDate.now(zone()); }

    /** Now in the school's time zone, to the second. */
    public LocalDateTime now() throws JSONException { return LocalDateTime.now(zone()).withNano(0); }

    /** "Senin", "Selasa", ... */
    public static String hariIndo(DayOfWeek d) { return HARI[d.getValue() - 1]; }

    /** "Januari", ... */
    public static String bulanIndo(int month) { return BULAN[month - 1]; }

    /** "Senin, 04 Maret 2024" */
    public static String tglIndo(LocalDate d) {
        return hariIndo(d.getDayOfWeek()) + ", " + String.format("%02d", d.getDayOfMonth()) + " "
                + bulanIndo(d.getMonthValue()) + " " + d.getYear();
    }

    /** "Senin, 04 Maret 2024" from "2024-03-04". */
    public static String tglIndo(String isoDate) { return tglIndo(LocalDate.parse(isoDate)); }

    /** "Senin, 04 Maret 2024 10:15" */
    public static String tglJamIndo(LocalDateTime t) {
        return tglIndo(t.toLocalDate()) + " " + String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    /** "Senin, 04 Maret 2024 10:15" from "2024-03-04 10:15:00". */
    public static String tglJamIndo(String dbTime) { return tglJamIndo(LocalDateTime.parse(dbTime, DB_TIME)); }

    /** "Maret 2024" */
    public static String bulanTahunIndo(LocalDate d) { return bulanIndo(d.getMonthValue()) + " " + d.getYear(); }

    // ---------------------------------------------------------------- replies

    /** The web-page reply (str_html, image, image_title, lampiran, lampiran_title); null arguments become "". */
    public static JSONObject webPage(String html, String image, String imageTitle, String lampiran, String lampiranTitle)
            throws JSONException {
        JSONObject o = new JSONObject();
        o.put("str_html", html == null ? "" : html);
        o.put("image", image == null ? "" : image);
        o.put("image_title", imageTitle == null ? "" : imageTitle);
        o.put("lampiran", lampiran == null ? "" : lampiran);
        o.put("lampiran_title", lampiranTitle == null ? "" : lampiranTitle);
        return o;
    }

    public static JSONObject webPage(String html) throws JSONException { return webPage(html, "", "", "", ""); }

    /** {"success":false,"message":...} */
    public static JSONObject fail(String message) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("success", false);
        o.put("message", message);
        return o;
    }

    /** Minimal HTML escaping for text put into str_html. */
    public static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour PNG (colour "#RRGGBB"), made here: the gallery placeholders. */
    public static byte[] png(String colour, int width, int height) {
        int rgb = Integer.parseInt(colour.replace("#", ""), 16);
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;                                           // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};    // 8-bit RGB
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] len = new byte[4];
        putInt(len, 0, body.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(len, 0, 4);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    // ---------------------------------------------------------------- HTTP

    /** POST /gate/pos/base_server */
    private JSONObject gate(Request r) throws JSONException {
        if (!isSchool(r.param("id_sekolah"))) return fail("Sekolah tidak terdaftar");
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("base_server", baseUrl());
        return o;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Handler h = routes.get(path);
            String reply;
            int status = 200;
            if (h == null) {
                status = 404;
                reply = error("no such endpoint on the stand-in server: " + path);
            } else if (failingNow(path)) {
                status = 500;
                reply = error("error answer asked for: " + path);
            } else {
                Request r = new Request(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
                try {
                    synchronized (this) {
                        reply = h.handle(r).toString();
                    }
                } catch (Exception e) {
                    System.err.println("stand-in server: " + path + " " + r.params() + " failed");
                    e.printStackTrace();
                    reply = error(e.toString());
                }
            }
            send(ex, status, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized boolean failingNow(String path) { return failing.contains(path); }

    /** {"success":false,"valid":false,"message":...}, built as text so that it cannot fail. */
    private static String error(String message) {
        return "{\"success\":false,\"valid\":false,\"message\":" + JSONObject.quote(message) + "}";
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = files.get(name);
            type = fileTypes.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);   // fixed length: Content-Length is sent
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
