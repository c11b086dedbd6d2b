/*
 * The backend stand-in server (stubserver): the app's backend can't be had, so this small server on
 * 127.0.0.1 answers every path the app calls, from an in-memory state seeded from seed.json.
 * Answers are {"msgcode": "1" or another code, "msg": …, "data": …}, shaped as the app's beans read
 * them. Uploaded files are saved and served back under uploads/, the seed's images under seed/.
 *
 * Start: java stubserver.StubServer (port from the system property mingjiang.port, default 8686).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class StubServer {

    static final Logger LOG = Logger.getLogger("stubserver");

    /** Work types 1 to 4 as the screens send them: the users' key (is_mg, mg_coin, …) and the name. */
    static final String[][] WORK = {{"mg", "木工"}, {"sd", "水电工"}, {"mei", "美工"}, {"ng", "泥工"}};

    /** A path's work: returns the answer's data, or throws Fail. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a message of its own. */
    public static class Ok {
        final Object data;
        final String msg;

        public Ok(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** A plain HTML page answered as it is, instead of a JSON answer (for the app's WebView). */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    public final Db db;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(Db db) {
        this.db = db;
        new PublicApi(this);
        new CommonApi(this);
        new MarketApi(this);
        new OrderApi(this);
        new AccountApi(this);
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) and returns the base URL the app uses. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("uploads/")) {
                File f = new File(Req.uploadDir(), new File(path).getName());
                send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "application/octet-stream");
                return;
            }
            if (path.startsWith("seed/")) {
                InputStream in = Db.class.getResourceAsStream(new File(path).getName());
                send(ex, in != null ? 200 : 404, in != null ? in.readAllBytes() : new byte[0], "image/png");
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, ("no such path: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = read(ex, path);
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (db) {
                    data = h.handle(req);
                }
                if (data instanceof Html) {
                    send(ex, 200, ((Html) data).text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                    return;
                }
                answer.put("msgcode", "1");
                if (data instanceof Ok) {
                    answer.put("msg", ((Ok) data).msg);
                    data = ((Ok) data).data;
                } else {
                    answer.put("msg", "操作成功");
                }
                if (data != null) {
                    answer.put("data", data);
                }
            } catch (Fail f) {
                answer.put("msgcode", f.code);
                answer.put("msg", f.getMessage());
            }
            LOG.info(path + " " + req.fields + " -> " + answer.get("msgcode") + " " + answer.get("msg"));
            send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            LOG.severe(path + ": " + e);
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string and the body's form or multipart fields; files are saved under uploads/. */
    private Req read(HttpExchange ex, String path) throws IOException {
        Req req = new Req(path);
        form(req, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(req, body, "--" + type.substring(type.indexOf("boundary=") + 9));
        } else {
            form(req, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void form(Req req, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.addField(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(Req req, byte[] body, String boundary) throws IOException {
        byte[] sep = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(boundary);
        while (at >= 0) {
            int headStart = at + boundary.length() + 2;
            int headEnd = all.indexOf("\r\n\r\n", headStart);
            if (all.startsWith("--", at + boundary.length()) || headEnd < 0) {
                break;
            }
            int next = all.indexOf(new String(sep, StandardCharsets.ISO_8859_1), headEnd);
            String head = all.substring(headStart, headEnd);
            byte[] part = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
                File f = new File(Req.uploadDir(), UUID.randomUUID() + ext);
                Files.write(f.toPath(), part);
                req.addFile(name, url() + "uploads/" + f.getName());
            } else {
                req.addField(name, new String(part, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // Helpers the paths share.

    /** The user whose id the field holds, or a refusal. */
    public Db.Row user(Req r, String field) {
        Db.Row u = db.find("users", r.i(field));
        if (u == null) {
            throw new Fail("用户不存在，请重新登录");
        }
        return u;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of the rows: index counts from 1, size rows a page. */
    public static <T> List<T> page(List<T> rows, int index, int size) {
        int from = Math.max(0, (Math.max(index, 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A copy, newest first (create_time, then id). */
    public static List<Db.Row> newest(List<Db.Row> rows) {
        List<Db.Row> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Db.Row x) -> x.s("create_time")).thenComparingInt(x -> x.i("id")).reversed());
        return out;
    }

    /** Kilometres between two points given as text, -1 when one is unknown. */
    public static double km(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lat2));
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Db.seeded());
        String url = s.start(Integer.getInteger("mingjiang.port", 8686));
        System.out.println("stub server at " + url);
    }
}
