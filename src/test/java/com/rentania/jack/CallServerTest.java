/*
 * Starts an HttpServer on a free loopback port before each test and points CallServer.BASE_URL at
 * it, so Post goes over real sockets. The handler records the request path and body, then answers
 * with a fixed JSON object. The test posts a ChildParams holding strings, numbers, one file and a
 * file array, and idles the main looper until three callbacks have run. It then checks the
 * multipart parts, the order of the callbacks and the parsed Reply. tearDown stops the server
 * after each test.
 */
package com.rentania.jack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Internet.user_method.CallServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CallServer.Post against a local HTTP server: what is posted, and the callbacks around the reply. */
@RunWith(RobolectricTestRunner.class)
public class CallServerTest {

    /**
     * Fields declared on the superclass; the test expects them to be posted alongside the
     * subclass's own fields.
     */
    static class ParentParams {
        String token = "tk-1";
        int page = 3;
    }

    /**
     * Mixes a String, a boxed Integer, a single File and a File array, so each way a field can be
     * sent is covered.
     */
    static class ChildParams extends ParentParams {
        String name = "张医生";
        Integer age = 40;
        File avatar;
        File[] cards;
    }

    /**
     * Public, static and named after the JSON keys, so the reply body can be parsed into it.
     */
    public static class Reply {
        int code;
        String msg;
    }

    private HttpServer server;
    /**
     * body and path are overwritten by each request the handler receives; body starts empty.
     */
    private String body = "";
    private String path;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below to build BASE_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's own thread. The test reads the fields it sets only
        // after the callbacks have fired.
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            body = readAll(exchange.getRequestBody());
            byte[] reply = "{\"code\":200,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which is larger than the character count
            // because the message contains non-ASCII text.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The %s in BASE_URL receives the method name, so "user/edit" is requested as
        // /api/user/edit.
        CallServer.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/%s";
    }

    @After
    public void tearDown() {
        // Stopping with zero delay frees the port at once, so the next test's setUp can start its
        // own server.
        server.stop(0);
    }

    @Test
    public void postSendsOwnAndParentFieldsAndFilesThenCallsBack() throws Exception {
        ChildParams params = new ChildParams();
        params.avatar = file("avatar.jpg");
        params.cards = new File[]{file("card0.jpg"), file("card1.jpg")};
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous callback store the reply through a final local.
        final Object[] result = new Object[1];
        CallServer.Post("user/edit", params, Reply.class, new xCallback() {
            @Override
            public void onStart(String what) {
                calls.add("start " + what);
            }

            @Override
            public void onSuccess(String what, Object r) {
                calls.add("success " + what);
                result[0] = r;
            }

            @Override
            public void onFinished(String what) {
                calls.add("finished " + what);
            }
        });
        // The callbacks are delivered through the main looper, so the test must keep idling it
        // until start, success and finished have all been recorded.
        assertTrue(TestUtil.idleUntil(() -> calls.size() == 3));

        assertEquals("/api/user/edit", path);
        assertTrue(body.contains("name=\"token\"") && body.contains("tk-1"));
        assertTrue(body.contains("name=\"name\"") && body.contains("张医生"));
        assertTrue(body.contains("name=\"avatar\"; filename=\"avatar.jpg\""));
        // Elements of a File array are sent as name[index], with one part per file.
        assertTrue(body.contains("name=\"cards[0]\"; filename=\"card0.jpg\""));
        assertTrue(body.contains("name=\"cards[1]\"; filename=\"card1.jpg\""));
        // fields of other types are posted as their String value
        assertTrue(body.contains("name=\"age\"") && body.contains("\r\n40\r\n"));
        assertTrue(body.contains("name=\"page\"") && body.contains("\r\n3\r\n"));
        assertEquals("[start user/edit, success user/edit, finished user/edit]", calls.toString());
        assertEquals(200, ((Reply) result[0]).code);
        assertEquals("成功", ((Reply) result[0]).msg);
        // A URL that is already absolute comes out of getUrl unchanged.
        assertEquals("https://example.org/api/x", CallServer.getUrl("https://example.org/api/x"));
    }

    private static File file(String name) throws Exception {
        // Written to the JVM temp directory under fixed names, so later runs overwrite the same
        // files.
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream. The > 0 test also stops on a zero-length read, which a
        // blocking stream returns only for an empty buffer.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
