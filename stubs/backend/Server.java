// Stand-in for the consultation backend: a small HTTP server on 127.0.0.1 (form and multipart posts, file store, routing to Store).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * /api/&lt;path&gt; goes to Store (JSON replies), /files/&lt;name&gt; serves stored uploads.
 * Start: Server.start(port) (0 = a free port), or main with -Dbackend.port (default 8090) and
 * -Dbackend.seed (default stubs/backend/seed.json).
 */
public class Server {
    private final NanoHTTPD http;
    private final File dir;
    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int fileSeq = 0;

    private Server(int port, String seed) throws IOException {
        dir = Files.createTempDirectory("backend-files").toFile();
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    return route(session);
                } catch (Exception e) {
                    e.printStackTrace();
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
                }
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        store = new Store(baseUrl(), dir, seed);
    }

    public static Server start(int port) {
        try {
            return new Server(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return http.getListeningPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Stops serving and drops the stored files. */
    public void stop() {
        http.stop();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    public static void main(String[] args) throws InterruptedException {
        Server s = start(Integer.getInteger("backend.port", 8090));
        System.out.println("[backend] running at " + s.baseUrl() + "/api/");
        Thread.sleep(Long.MAX_VALUE);
    }

    private NanoHTTPD.Response route(NanoHTTPD.IHTTPSession s) throws IOException {
        String uri = s.getUri();
        if (uri.startsWith("/files/")) {
            File f = new File(dir, new File(uri.substring(7)).getName());
            if (!f.isFile()) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.getMimeTypeForFile(f.getName()),
                    new FileInputStream(f), f.length());
        }
        if (!uri.startsWith("/api/")) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
        }
        // 表单字段和上传文件（name[i] 归到 name 下，按顺序）
        Map<String, String> params = new HashMap<>();
        Map<String, List<String>> uploads = new LinkedHashMap<>();
        parseForm(s.getQueryParameterString(), params);
        String len = s.getHeaders().get("content-length");
        if (len != null && Integer.parseInt(len) > 0) {
            byte[] body = new byte[Integer.parseInt(len)];
            new DataInputStream(s.getInputStream()).readFully(body);
            String type = String.valueOf(s.getHeaders().get("content-type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && m.find()) {
                parseMultipart(body, m.group(1), params, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        String path = uri.substring(5);
        if (path.equals("page/news.html")) {
            String html = store.newsPage(params.get("id"));
            return NanoHTTPD.newFixedLengthResponse(html == null ? NanoHTTPD.Response.Status.NOT_FOUND : NanoHTTPD.Response.Status.OK,
                    "text/html; charset=utf-8", html == null ? "not found" : html);
        }
        Object reply = store.handle(path, params, uploads);
        if (reply == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "application/json; charset=utf-8",
                    "{\"code\":404,\"msg\":\"接口不存在\"}");
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /**
     * A part with a filename is a file (saved to the store); any other part is a text field.
     */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                Map<String, List<String>> uploads) throws IOException {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2;
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null && fileName == null) {
                params.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
            } else if (name != null && to > from) {
                String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                String stored = "up" + (++fileSeq) + "_" + System.currentTimeMillis() + ext.toLowerCase();
                Files.write(new File(dir, stored).toPath(), java.util.Arrays.copyOfRange(body, from, to));
                String key = name.replaceAll("\\[\\d+\\]$", "");
                if (!uploads.containsKey(key)) {
                    uploads.put(key, new ArrayList<String>());
                }
                uploads.get(key).add("files/" + stored);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * A plain 16x16 one-colour PNG, used for the seed's pictures.
     */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
