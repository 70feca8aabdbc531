// Stand-in for the result server (the real one can't be had here). It answers the ResultApp/ actions
// from a JSON data file by the ids in each request, keeps every NotificationService/AddRegistration
// it receives, and serves any other path as a file from the data file's folder. It listens on
// 127.0.0.1 only, for http as a proxy and for https through CONNECT, and points this JVM's proxy and
// trust-store settings at itself, so that the app's own base URLs reach it unchanged.
package resultserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ResultServer {
    private static final String HOST = "www.acmeapp.pk";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final JsonObject data;
    private final File folder;
    private final HttpServer http;
    private final ServerSocket connect;
    private final SSLContext ssl;
    /** Each registration received, as its form fields. */
    public final List<Map<String, String>> registrations = new ArrayList<>();

    /** Starts on the data file named by -Ddata, by default the one beside this stand-in. */
    public static ResultServer start() throws Exception {
        return new ResultServer(new File(System.getProperty("data", "stubs/results.json")));
    }

    public ResultServer(File dataFile) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        folder = dataFile.getAbsoluteFile().getParentFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        ssl = makeSslContext();
        connect = new ServerSocket(0, 50, http.getAddress().getAddress());
        Thread acceptor = new Thread(this::acceptTunnels, "stand-in CONNECT");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(connect.getLocalPort()));
    }

    /** A key pair for www.acmeapp.pk made by keytool, and a trust store that holds its certificate. */
    private SSLContext makeSslContext() throws Exception {
        File dir = Files.createTempDirectory("result-server").toFile();
        File keys = new File(dir, "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, PASSWORD);
        trustStore.setCertificateEntry("server", keyStore.getCertificate("server"));
        File trust = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        context.createSSLEngine();
        return context;
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = connect.accept();
                new Thread(() -> tunnel(client), "stand-in tunnel").start();
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Answers CONNECT, takes the TLS as www.acmeapp.pk and relays what it carries to the http side. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // Skips the CONNECT request up to the blank line that ends its headers.
            for (int window = 0; window != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    throw new java.io.EOFException();
                }
                window = (window << 8) | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(client, HOST, 443, true);
            tls.setUseClientMode(false);
            Socket backend = new Socket(http.getAddress().getAddress(), http.getAddress().getPort());
            Thread up = new Thread(() -> pipe(tls, backend), "stand-in relay");
            up.start();
            pipe(backend, tls);
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (Exception ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.startsWith("{") ? new Gson().fromJson(body, JsonObject.class) : new JsonObject();
        String course = text(request, "courseId"), province = text(request, "provinceId");
        JsonObject reply = new JsonObject();
        switch (path) {
            case "/ResultApp/CoursesGetAll":
                reply.add("courses", data.get("courses"));
                break;
            case "/ResultApp/ProvincesGetAll":
                reply.add("showAds", data.get("showAds"));
                reply.add("provinces", listOf("provinces", course));
                break;
            case "/ResultApp/BoardUniversityGetByCourse":
                reply.add("loadAd", data.get("loadAd"));
                reply.add("boards", listOf("boards", course + "/" + province));
                break;
            case "/ResultApp/GetResult":
                reply = data.getAsJsonObject("results").getAsJsonObject(course + "/" + province + "/" + text(request, "boardId"));
                break;
            case "/NotificationService/AddRegistration":
                Map<String, String> form = new HashMap<>();
                for (String field : body.split("&")) {
                    String[] pair = field.split("=", 2);
                    form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                }
                synchronized (registrations) {
                    registrations.add(form);
                }
                send(exchange, 200, new Gson().toJson("Registered " + form.get("PackageID")).getBytes(StandardCharsets.UTF_8));
                return;
            default:
                File file = new File(folder, path);
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
        }
        send(exchange, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement listOf(String table, String key) {
        JsonElement list = data.getAsJsonObject(table).get(key);
        return list == null ? new com.google.gson.JsonArray() : list;
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) ? request.get(name).getAsString() : "";
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws java.io.IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
