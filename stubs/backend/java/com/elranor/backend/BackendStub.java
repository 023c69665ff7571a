// Stand-in for the app's backend, which can't be had: a small raw-socket HTTP/1.1 server that the
// app reaches through the JVM proxy settings (http.proxyHost/http.proxyPort, https via CONNECT).
// It takes proxy-form ("GET http://host/path?q HTTP/1.1") and origin-form request lines, routes by
// path, and answers in the JSON the app's model classes read, computed from stubs/backend/data.json.
// Clients that take no proxy setting reach it on 127.0.0.1:80 through the JVM's hosts file.
package com.elranor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStub {

    /** One endpoint: computes the answer from the request and the store. */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A ready answer (status, content type, bytes). */
    public static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        public Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final ServerSocket server;
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private volatile boolean running = true;
    private SSLContext tls;
    private String tlsProblem;

    private BackendStub(int port, Store store) throws IOException {
        this.store = store;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        StartRoutes.register(this, store);
        DealRoutes.register(this, store);
        AccountRoutes.register(this, store);
        CashbackRoutes.register(this, store);
        ContentRoutes.register(this, store);
        CartRoutes.register(this, store);
        initTls();
        Thread t = new Thread(this::acceptLoop, "backend-stub-accept");
        t.setDaemon(true);
        t.start();
        System.setProperty("backend.port", String.valueOf(port()));
        listenOn80();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), data from system property backend.data. */
    public static BackendStub start(int port) {
        try {
            String data = System.getProperty("backend.data", "stubs/backend/data.json");
            return new BackendStub(port, Store.load(new File(data)));
        } catch (IOException e) {
            throw new IllegalStateException("backend stub could not start: " + e, e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        if (String.valueOf(port()).equals(System.getProperty("backend.port"))) System.clearProperty("backend.port");
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    public Store store() {
        return store;
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendStub stub = start(port);
        System.out.println("Backend stub on 127.0.0.1:" + stub.port() + " (" + stub.routes.size()
                + " paths; https " + (stub.tls != null ? "on" : "off: " + stub.tlsProblem) + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ TLS for CONNECT tunnels

    private void initTls() {
        String path = System.getProperty("backend.keystore", "stubs/backend/backend.p12");
        char[] pass = System.getProperty("backend.keystore.password", "stubpass").toCharArray();
        File f = new File(path);
        if (!f.isFile()) {
            tlsProblem = "no keystore at " + f.getPath();
            return;
        }
        try (InputStream in = new FileInputStream(f)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx;
        } catch (Exception e) {
            tlsProblem = e.toString();
        }
    }

    // ------------------------------------------------------------------ plain HTTP on 127.0.0.1:80

    /**
     * Apache's DefaultHttpClient (AQuery's images, GenericMerchantReviewRequest) takes no proxy
     * setting: the JVM's hosts file (stubs/backend/hosts) sends the app's hosts to 127.0.0.1, port 80.
     * One listener per JVM (stand-ins of earlier tests, in other Robolectric class loaders too, find
     * it there) passes each connection to the stand-in started last, system property backend.port.
     */
    private static void listenOn80() {
        if (System.getProperty("backend.port80") != null) return;
        ServerSocket s;
        try {
            s = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            System.err.println("backend stub: no plain HTTP on 127.0.0.1:80 (" + e.getMessage() + ")");
            return;
        }
        System.setProperty("backend.port80", "on");
        daemon(() -> {
            while (true) {
                try {
                    Socket c = s.accept();
                    daemon(() -> forward(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void forward(Socket client) {
        try (Socket c = client; Socket b = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("backend.port")))) {
            daemon(() -> {
                try {
                    c.getInputStream().transferTo(b.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            b.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException | RuntimeException ignored) {
            // no stand-in running (backend.port unset): the connection closes unanswered
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-stub-80");
        t.setDaemon(true);
        t.start();
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s, null), "backend-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Serves one request on the socket; tunnelHost is set inside a CONNECT tunnel. */
    private void serve(Socket s, String tunnelHost) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return;
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                write(out, error(400, "bad request line"));
                return;
            }
            String method = parts[0].toUpperCase(Locale.ROOT);
            String target = parts[1];
            Map<String, String> headers = new java.util.LinkedHashMap<>();
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("CONNECT".equals(method)) {
                tunnel(sock, out, target);
                return;
            }
            String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
            String rest = target;
            int scheme = target.indexOf("://");
            if (scheme > 0 && scheme < 8) {
                String afterScheme = target.substring(scheme + 3);
                int slash = indexOfAny(afterScheme, "/?");
                host = slash < 0 ? afterScheme : afterScheme.substring(0, slash);
                rest = slash < 0 ? "/" : afterScheme.substring(slash);
            }
            int colon = host.indexOf(':');
            if (colon > 0) host = host.substring(0, colon);
            String path = rest;
            String query = "";
            int q = rest.indexOf('?');
            if (q >= 0) {
                path = rest.substring(0, q);
                query = rest.substring(q + 1);
            }
            path = path.replaceAll("/{2,}", "/");
            while (path.startsWith("/")) path = path.substring(1);
            Req req = new Req(method, host, Req.decode(path));
            req.headers.putAll(headers);
            req.addQuery(query);
            byte[] body = readBody(in, headers);
            parseBody(req, headers.getOrDefault("content-type", ""), body);
            Resp resp = dispatch(req);
            if (Boolean.getBoolean("backend.log")) {
                System.out.println("backend: " + method + " " + req.host + "/" + req.path + " -> " + resp.code);
            }
            write(out, resp);
        } catch (SocketException ignored) {
        } catch (IOException e) {
            System.err.println("backend stub: " + e);
        }
    }

    private void tunnel(Socket sock, OutputStream out, String target) throws IOException {
        if (tls == null) {
            write(out, error(502, "https not available: " + tlsProblem));
            return;
        }
        String host = target;
        int c = host.lastIndexOf(':');
        int port = 443;
        if (c > 0) {
            try {
                port = Integer.parseInt(host.substring(c + 1));
            } catch (NumberFormatException ignored) {
            }
            host = host.substring(0, c);
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, host, port, true);
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        serve(ssl, host);
    }

    Resp dispatch(Req req) {
        try {
            if (req.path.matches("(?i).+\\.(gif|png|jpe?g)")) {
                return new Resp(200, "image/png", Png.solid(req.path));
            }
            Route r = routes.get(req.path);
            if (r == null) {
                // Path alone is unique for every endpoint; tolerate a missing "alliance/" prefix.
                r = routes.get("alliance/" + req.path);
            }
            if (r == null) return error(404, "no such endpoint: /" + req.path);
            // One request at a time touches the in-memory data (Gson trees are not thread-safe).
            synchronized (store) {
                Object o = r.handle(req);
                if (o instanceof Resp) return (Resp) o;
                if (o instanceof JsonElement || o instanceof Map || o instanceof java.util.List) {
                    return json(200, GSON.toJson(o));
                }
                return new Resp(200, "text/plain; charset=utf-8", String.valueOf(o).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return error(500, String.valueOf(e));
        }
    }

    static Resp json(int code, String body) {
        return new Resp(code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Resp error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("code", code);
        o.addProperty("error", message);
        o.addProperty("message", message);
        return json(code, GSON.toJson(o));
    }

    private static void write(OutputStream out, Resp r) throws IOException {
        String reason = r.code == 200 ? "OK" : r.code == 404 ? "Not Found" : r.code == 400 ? "Bad Request"
                : r.code == 502 ? "Bad Gateway" : "Error";
        String head = "HTTP/1.1 " + r.code + " " + reason + "\r\n"
                + "Content-Type: " + r.type + "\r\n"
                + "Content-Length: " + r.body.length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    // ------------------------------------------------------------------ parsing helpers

    private static int indexOfAny(String s, String chars) {
        for (int i = 0; i < s.length(); i++) if (chars.indexOf(s.charAt(i)) >= 0) return i;
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String te = headers.getOrDefault("transfer-encoding", "");
        if (te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                if (semi >= 0) size = size.substring(0, semi);
                int n = Integer.parseInt(size.trim(), 16);
                if (n == 0) {
                    String t;
                    while ((t = readLine(in)) != null && !t.isEmpty()) { /* trailers */ }
                    break;
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = headers.get("content-length");
        if (len == null) return new byte[0];
        return in.readNBytes(Integer.parseInt(len.trim()));
    }

    private static void parseBody(Req req, String contentType, byte[] body) {
        if (body.length == 0) return;
        String ct = contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).split(";")[0].trim();
                if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
                Multipart.parse(req, body, boundary);
            }
        } else if (ct.isEmpty() || ct.contains("x-www-form-urlencoded") || ct.startsWith("text/plain")) {
            req.addQuery(new String(body, StandardCharsets.UTF_8).trim());
        } else if (ct.contains("json")) {
            try {
                JsonObject o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                if (o != null) o.entrySet().forEach(e -> req.add(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } catch (RuntimeException ignored) {
            }
        }
    }
}
