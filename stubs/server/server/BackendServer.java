package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: a small HTTP server (NanoHTTPD) answering the app's API at
 * {@code /<anything>/<endpoint>} with JSON, serving uploaded photos at {@code /images/<id>.jpg},
 * generated pictures at {@code /static/<name>.png} and the emergency API at any path containing
 * "emergency". Start it with {@code new BackendServer(0).start()} and read {@link #getPort()}.
 * Settings (system properties): server.api.key, server.emergency.message, server.force.update,
 * server.free.messages, server.free.chat, server.free.likes, server.ad.likes.
 */
public class BackendServer extends NanoHTTPD {

    /** Emergency message to announce; when null the server.emergency.message property is used. */
    public static volatile String emergencyMessage;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final Map<String, byte[]> statics = new HashMap<>();

    public BackendServer(int port) {
        super("127.0.0.1", port);
    }

    public int getPort() {
        return getListeningPort();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Backend server listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            String host = session.getHeaders().get("host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + getPort();
            }
            if (uri.startsWith("/images/") || uri.startsWith("/static/")) {
                return image(uri);
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, String> raw = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readBody(session, params, raw, files);
            String endpoint = uri.substring(uri.lastIndexOf('/') + 1);
            if (uri.toLowerCase().contains("emergency")) {
                String msg = emergencyMessage != null ? emergencyMessage : Store.setting("server.emergency.message", "");
                return json(200, store.emergency(msg));
            }
            String key = session.getHeaders().get("api_key");
            String wanted = Store.setting("server.api.key", "");
            if (key == null || (!wanted.isEmpty() && !wanted.equals(key))) {
                return json(401, Store.map("error", "missing or wrong api key"));
            }
            Store.Req req = new Store.Req(params, raw, files, host);
            req.latitude = header(session, "latitude");
            req.longitude = header(session, "longitude");
            Object answer;
            synchronized (store) {
                answer = store.handle(endpoint, req);
            }
            return json(200, answer);
        } catch (Store.ApiError e) {
            return json(e.status, e.body);
        } catch (Throwable e) {
            e.printStackTrace();
            return json(500, Store.map("error", "server error: " + e));
        }
    }

    private static String header(IHTTPSession session, String name) {
        String v = session.getHeaders().get(name);
        return v == null ? "" : v.trim();
    }

    /** Reads a form or multipart body: first non-empty value per name, raw form values, files. */
    private void readBody(IHTTPSession session, Map<String, String> params, Map<String, String> raw,
                          Map<String, byte[]> files) throws IOException, ResponseException {
        String type = session.getHeaders().get("content-type");
        if (type == null || session.getMethod() != Method.POST) {
            return;
        }
        if (type.toLowerCase().startsWith("multipart/")) {
            if (!type.toLowerCase().contains("charset")) {
                // NanoHTTPD reads parts as US-ASCII unless the request names a charset
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            }
            Map<String, String> tmp = new HashMap<>();
            session.parseBody(tmp);
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                for (String v : e.getValue()) {
                    put(params, e.getKey(), v);
                }
            }
            for (Map.Entry<String, String> e : tmp.entrySet()) {
                files.put(e.getKey(), Files.readAllBytes(Paths.get(e.getValue())));
            }
            return;
        }
        String length = session.getHeaders().get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        InputStream in = session.getInputStream();
        for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; ) {
            read += n;
        }
        for (String pair : new String(body, "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (put(params, name, decode(value))) {
                raw.put(name, value);
            }
        }
    }

    private static boolean put(Map<String, String> params, String name, String value) {
        String old = params.get(name);
        if (old == null || (old.isEmpty() && !value.isEmpty())) {
            params.put(name, value);
            return true;
        }
        return false;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Response image(String uri) throws IOException {
        String name = uri.substring(uri.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        byte[] data;
        synchronized (store) {
            data = uri.startsWith("/images/") ? store.images.get(name) : statics.get(name);
            if (data == null && uri.startsWith("/static/")) {
                data = picture(name);
                statics.put(name, data);
            }
        }
        if (data == null) {
            return json(404, Store.map("error", "image not found"));
        }
        String mime = data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png" : "image/jpeg";
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    /** A 96x96 two-colour picture whose colours come from the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int color = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, (x - 48) * (x - 48) + (y - 48) * (y - 48) < 900 ? 0xFFFFFF : color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Response json(final int status, Object body) {
        Response.IStatus s = new Response.IStatus() {
            @Override
            public String getDescription() {
                return status + (status < 300 ? " OK" : " Error");
            }

            @Override
            public int getRequestStatus() {
                return status;
            }
        };
        return newFixedLengthResponse(s, "application/json; charset=utf-8", GSON.toJson(body));
    }
}
