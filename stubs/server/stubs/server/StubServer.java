// Stand-in for the app's backend (not served): one store and one router on every port that HttpConstants names.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.obberex.nyncy.http.HttpConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    interface Route { Object run(Req r) throws Exception; }

    static class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    static final Gson G = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    // State lives in the system properties so that every class loader (Robolectric sandboxes) sees one store.
    static final Map<String, List<Map<String, Object>>> DB = shared("db", ConcurrentHashMap::new);
    static final Map<String, String> CODES = shared("codes", ConcurrentHashMap::new);
    static final Map<String, byte[]> FILES = shared("files", ConcurrentHashMap::new);
    static final AtomicLong SEQ = shared("seq", () -> new AtomicLong(1000));
    static final String STOP = "stubs.server.stop";
    static StubServer inst;
    final Map<String, Route> routes = new HashMap<>();
    final List<HttpServer> servers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static <T> T shared(String k, Supplier<T> f) {
        return (T) System.getProperties().computeIfAbsent("stubs.server." + k, x -> f.get());
    }

    public static synchronized StubServer start() {
        if (inst == null) {
            StubServer s = new StubServer();
            try {
                if (!System.getProperties().containsKey(STOP)) s.listen();
            } catch (IOException e) {
                s.servers.forEach(x -> x.stop(0));
                throw new UncheckedIOException(e);
            }
            inst = s;
        }
        return inst;
    }

    public static synchronized void stop() {
        Object s = System.getProperties().remove(STOP);
        if (s != null) ((Runnable) s).run();
        inst = null;
    }

    /** Back to the seed data: each test starts from it. */
    public static synchronized void reset() throws IOException {
        DB.clear();
        CODES.clear();
        FILES.clear();
        new StubServer().seed();
    }

    /** The last SMS code made for the phone (null once used). */
    public static String lastCode(String phone) { return CODES.get(phone); }

    /** The stored records of one collection (e.g. "user", "labour", "driver"). */
    public static List<Map<String, Object>> records(String c) { return all(c); }

    public static void main(String[] a) throws Exception {
        String[][] d = {{"nyncy.host", "http://127.0.0.1"}, {"nyncy.spyb.host", "http://127.0.0.1:8010"},
                {"nyncy.upload.host", "http://127.0.0.1:8011"}, {"nyncy.image.host", "http://127.0.0.1:8011"}};
        for (String[] x : d) if (System.getProperty(x[0]) == null) System.setProperty(x[0], x[1]);
        start();
        System.out.println("stub server running");
        Thread.currentThread().join();
    }

    static int port(String url) {
        int p = URI.create(url).getPort();
        if (p < 0) throw new IllegalStateException("the host needs a port (set nyncy.*.host): " + url);
        return p;
    }

    void listen() throws IOException {
        if (DB.isEmpty()) seed();
        Routes.add(this);
        Set<Integer> ports = new TreeSet<>();
        for (String u : new String[]{HttpConstants.HOST, HttpConstants.USER_HOST, HttpConstants.SUBSIDY_HOST, HttpConstants.H5_HOST,
                HttpConstants.H5_SHOP_HOST, HttpConstants.NAME_LIBRARY_HOST, HttpConstants.SPYB_HOST, HttpConstants.UPLOAD_URL,
                HttpConstants.IMG_URL, HttpConstants.LABOUR_HOST, HttpConstants.MACHINE_HOST}) ports.add(port(u));
        for (int p : ports) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
            s.createContext("/", this::handle);
            s.start();
            servers.add(s);
        }
        System.getProperties().put(STOP, (Runnable) () -> servers.forEach(s -> s.stop(0)));
    }

    void seed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            String s = new String(in.readAllBytes(), UTF_8).replace("${img}", HttpConstants.IMG_URL);
            Map<String, List<Map<String, Object>>> m = G.fromJson(s, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            m.forEach((k, v) -> DB.put(k, new ArrayList<>(v)));
        }
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            Req r = new Req(ex);
            byte[] f = FILES.get(r.path.substring(1));
            if (f != null || r.path.startsWith("/seed/") || r.path.equals("/download/download_app.png")) {
                out = f != null ? f : png(r.path);
                type = URLConnection.guessContentTypeFromName(r.path);
            } else if (r.port == port(HttpConstants.H5_HOST) || r.port == port(HttpConstants.H5_SHOP_HOST)) {
                out = ("<html><body><h3>" + r.path + "</h3><p>web page (the web app is not part of this stand-in)</p></body></html>").getBytes(UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                Object data;
                synchronized (DB) { data = route(r); }
                out = env(200, "操作成功", data);
            }
        } catch (Err e) {
            out = env(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = env(500, String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static byte[] env(int code, String msg, Object data) {
        return G.toJson(map("code", code, "success", code == 200, "msg", msg, "data", data)).getBytes(UTF_8);
    }

    static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(name.hashCode() & 0x7f7f7f | 0x404040);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    Object route(Req r) throws Exception {
        String p = r.path;
        for (int i = p.length(); i > 0; i = p.lastIndexOf('/', i - 1)) {
            Route f = routes.get(i == p.length() ? p : p.substring(0, i) + "/*");
            if (f != null) {
                r.rest = i == p.length() ? "" : p.substring(i + 1);
                return f.run(r);
            }
        }
        throw new Err(404, "接口不存在: " + p);
    }

    /** One request: query, form, JSON and multipart fields merged into p; the JSON (or form) object in b. */
    static class Req {
        final int port;
        final String path, token;
        String rest, fileName;
        byte[] file;
        final Map<String, String> p = new HashMap<>();
        Map<String, Object> b = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            port = ex.getLocalAddress().getPort();
            path = ex.getRequestURI().getPath();
            token = ex.getRequestHeaders().getFirst("token");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String s = new String(body, UTF_8).trim();
            if (ct.contains("multipart")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (s.startsWith("{")) {
                b = G.fromJson(s, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
                b.forEach((k, v) -> p.putIfAbsent(k, str(v)));
            } else form(s);
            if (b.isEmpty()) b.putAll(p);
        }

        void form(String q) {
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        void multipart(byte[] body, String boundary) {
            Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find() || !part.endsWith("\r\n")) continue;
                String v = part.substring(h + 4, part.length() - 2);
                if (m.group(3) != null) {
                    fileName = new String(m.group(3).getBytes(ISO_8859_1), UTF_8);
                    file = v.getBytes(ISO_8859_1);
                } else p.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int i(String k, int d) { return s(k) == null ? d : (int) Double.parseDouble(s(k)); }

        Map<String, Object> me() {
            return token == null ? null : all("user").stream().filter(u -> token.equals(u.get("token"))).findFirst().orElse(null);
        }

        Map<String, Object> user() {
            Map<String, Object> u = me();
            if (u == null) throw new Err(401, "登录已过期，请重新登录");
            return u;
        }
    }

    // ---- store helpers ----
    static List<Map<String, Object>> all(String c) { return DB.computeIfAbsent(c, k -> new ArrayList<>()); }

    static Map<String, Object> opt(String c, Object id) {
        String s = str(id);
        return all(c).stream().filter(m -> Objects.equals(str(m.get("id")), s)).findFirst().orElse(null);
    }

    static Map<String, Object> find(String c, Object id) {
        Map<String, Object> m = opt(c, id);
        if (m == null) throw new Err(500, "记录不存在");
        return m;
    }

    static Map<String, Object> save(String c, Map<String, Object> m) {
        m.put("id", SEQ.incrementAndGet());
        m.putIfAbsent("createTime", now());
        all(c).add(0, m);
        return m;
    }

    static List<Map<String, Object>> where(String c, Predicate<Map<String, Object>> f) {
        return all(c).stream().filter(f).collect(Collectors.toList());
    }

    static Predicate<Map<String, Object>> eq(String f, Object v) { return m -> Objects.equals(str(m.get(f)), str(v)); }

    /** Specs: "param" or "param=field" (equal), "param~f1,f2" (contains in any field); absent params don't filter. */
    static List<Map<String, Object>> filter(List<Map<String, Object>> l, Req r, String... specs) {
        List<Map<String, Object>> o = new ArrayList<>(l);
        for (String sp : specs) {
            boolean like = sp.contains("~");
            String[] kv = sp.split("[=~]");
            String v = r.s(kv[0]);
            if (v == null) continue;
            String[] fs = (kv.length > 1 ? kv[1] : kv[0]).split(",");
            o.removeIf(m -> Arrays.stream(fs).map(f -> str(m.get(f))).noneMatch(x -> x != null && (like ? x.contains(v) : x.equals(v))));
        }
        return o;
    }

    static List<Map<String, Object>> each(List<Map<String, Object>> l, UnaryOperator<Map<String, Object>> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    static List<Map<String, Object>> slice(Req r, List<Map<String, Object>> l) {
        int n = r.i("pageSize", 10), from = Math.min(l.size(), (Math.max(1, r.i("pageNum", 1)) - 1) * n);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
    }

    static Map<String, Object> page(Req r, List<Map<String, Object>> l) {
        int n = r.i("pageSize", 10);
        return map("records", slice(r, l), "total", l.size(), "size", n, "current", r.i("pageNum", 1), "pages", (l.size() + n - 1) / n);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> copy(Map<String, Object> m) { return m == null ? new LinkedHashMap<>() : new LinkedHashMap<>(m); }

    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        return o == null ? null : String.valueOf(o);
    }

    static double dbl(Object o) {
        try { return Double.parseDouble(str(o)); } catch (Exception e) { return 0; }
    }

    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** A stored relative path as a URL on the image host. */
    static String url(Object path) {
        String s = str(path);
        return s == null || s.isEmpty() || s.startsWith("http") ? s : HttpConstants.IMG_URL + s;
    }
}
