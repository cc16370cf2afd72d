package com.zenverex.onlineconsultation_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.login.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free port for each test class, and the app
 * (BaseApplication, made by Robolectric for each test) is pointed at it through the server.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Server server;

    @BeforeClass
    public static void startServer() {
        server = Server.start(0);
        System.setProperty("server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds: replies of real requests are delivered there. */
    protected static boolean idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Runs the main looper until the app starts another activity. */
    protected static boolean idleUntilStarted() {
        return idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the app's permission request as Android does: the allowed ones granted, the rest denied. */
    protected static void answerPermissions(Activity a, String... allowed) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean ok = Arrays.asList(allowed).contains(names[i]);
            if (ok) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
            results[i] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String token() {
        return SPrefUtil.Function.getData("TOKEN", "");
    }

    /** Signs in through the login screen, as a user does. */
    protected static void signIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_pass, password);
        click(login, R.id.tv_ok);
        // this screen closes at the end of its own login flow (chat, video, token saved)
        idleUntil(login::isFinishing);
    }

    /** Posts straight to the backend, as the app posts (multipart; a value starting with "@" is sent as a small file). */
    protected static String api(String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < kv.length; i += 2) {
            boolean file = kv[i + 1].startsWith("@");
            b.write(("--BB\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\""
                    + (file ? "; filename=\"a.png\"\r\nContent-Type: image/png" : "") + "\r\n\r\n"
                    + (file ? "png" : kv[i + 1]) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        b.write("--BB--\r\n".getBytes(StandardCharsets.UTF_8));
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A value of a reply, by its name. */
    protected static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Registers a doctor through the backend (verify/get, then user/reg with the code it keeps): review pending. */
    @SuppressWarnings("unchecked")
    protected static void registerPending(String phone) throws Exception {
        api("verify/get", "mobile", phone, "type", "0");
        Field f = Server.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Field c = store.getClass().getDeclaredField("codes");
        c.setAccessible(true);
        String code = ((Map<String, String[]>) c.get(store)).get(phone)[0];
        api("user/reg", "mobile", phone, "password", "123456", "verify", code, "hospital_id", "1",
                "department_id", "101", "real_name", "新医生", "cards[0]", "@c");
    }
}
