/*
 * Runs whole account journeys through the real activities under Robolectric, against the
 * backend.Server instance the tests reach as server. Along the way it checks screens, stored
 * settings, kingData keys and toasts. System.out is copied into OUT once per class, so code() can
 * read the verification codes the backend prints. Most steps follow one pattern: act on a view,
 * idle the main looper until the expected state appears, then build the next activity from the
 * intent the previous one started, after asserting its class. The helpers near the top handle
 * pickers, dialogs, the crop screen and the me tab. The tests cover splash, sign-in, password
 * reset, registration, city choice, profile edits, signature, settings and logout.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.rentania.jack.Android.Base.CutActivity;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Utils.SPrefUtil;
import com.rentania.jack.Widget.Sortlistview.SideBar;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.activity.SignActivity;
import com.zenverex.onlineconsultation_android.activity.SplashActivity;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.event.CityEvent;
import com.zenverex.onlineconsultation_android.event.IndexCityEvent;
import com.zenverex.onlineconsultation_android.info.*;
import com.zenverex.onlineconsultation_android.login.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start, sign-in, registration, city choice, the me tab and settings, run through the real screens. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Static so the static code() can read it. It collects every byte sent to System.out for the
     * whole class and is never cleared, which is why code() keeps the last match.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void teeOut() {
        // The real stream is kept, so output still reaches the console while it is being copied.
        final PrintStream sys = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                sys.write(b);
                // The backend prints from its own thread while code() reads OUT on the test
                // thread. The lock is the stream object itself, which its own methods also use.
                synchronized (OUT) {
                    OUT.write(b);
                }
            }
        }, true));
    }

    /** The last verification code the backend printed for this phone. */
    private static String code(String phone) {
        // the whole line, up to its line break: the server thread may still be printing it
        Pattern line = Pattern.compile("code for " + phone + " \\(type \\d\\): (\\d{6})\\R");
        // Waits first so that a code still being printed is not missed. It then scans every match
        // and keeps the last, because OUT also holds codes printed earlier for the same phone.
        idleUntil(() -> line.matcher(OUT.toString()).find());
        Matcher m = line.matcher(OUT.toString());
        String c = null;
        while (m.find()) {
            c = m.group(1);
        }
        // Null if no matching line had appeared by the time idleUntil gave up.
        return c;
    }

    /**
     * Both overloads store into the same list, so the city test can count the two event types
     * together.
     */
    @Subscribe
    public void on(CityEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(IndexCityEvent e) {
        events.add(e);
    }

    private static <T extends Activity> T build(Class<T> cls, Intent started) {
        // Checks that the started intent targets cls before building, so a wrong navigation fails
        // here rather than later.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume using the intent the app itself started.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running delayed posts such as splash delays and
        // countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void drainStarted() {
        // Keeps taking started intents until none is left, so the next nextStarted() sees only
        // what happens after this call.
        while (nextStarted() != null) {
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object kd(String key) {
        return KingApplication.getDataManager().getData(key);
    }

    private static void grantAll() {
        // Granted up front so these permission checks pass without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void confirmLatestDialog() {
        // Taps the confirm button of the framework dialog, then idles so the action it posts can
        // run.
        ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_positive_tv).performClick();
        idle(100);
    }

    /** Picks the first row of the latest option picker. */
    private static void pickFirst() {
        // Waits until the picker is actually showing, since it may open only after a server reply.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick at position 0 calls the list's listener just as a tap on the first row
        // would.
        list.performItemClick(list, 0, 0);
        idle(100);
    }

    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 60×40 PNG, so code that decodes or crops the file gets a valid image.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the picker the screen has just opened with these pictures. */
    private static void pick(Activity a, String... paths) {
        // Takes the activity's next started-for-result intent, so the result goes back with the
        // matching request code.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> list = new ArrayList<>(java.util.Arrays.asList(paths));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", list));
    }

    /** Avatar: picker, then the crop screen's confirm. */
    private static void cropAvatar(Activity a) throws Exception {
        pick(a, picture("face.png"));
        // The pick result starts CutActivity. Confirming the crop and waiting for the screen to
        // finish completes the avatar step.
        CutActivity cut = build(CutActivity.class, nextStarted());
        cut.findViewById(R.id.jack_w_cut_ok).performClick();
        idleUntil(cut::isFinishing);
    }

    private static View niceDialogView(FragmentActivity a, int id) {
        idle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Searches the DialogFragments for one whose view contains id; the idle above gives a
            // dialog that was just shown time to attach.
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static Fragment meTab(MainActivity main) {
        // Taps the me entry in the tab bar, then idles so the fragment transaction runs before the
        // search.
        click(main, R.id.ay_main_info_tv);
        idle(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zenverex.onlineconsultation_android.fragment.InfoFragment) {
                return f;
            }
        }
        return null;
    }

    private static String meName(Fragment me) {
        return ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Builds a location with the given error code. As the tests below show, screens treat 0 as a
     * fix and codes such as 4 and 12 as failure.
     */
    private static AMapLocation fix(int error) {
        AMapLocation l = new AMapLocation("gps");
        l.setErrorCode(error);
        l.setCity("北京市");
        l.setDistrict("朝阳区");
        l.setAdCode("110105");
        l.setCityCode("010");
        return l;
    }

    @Test
    public void firstRunShowsIntroThenMainThenLogin() {
        SplashActivity splash = open(SplashActivity.class);
        // Location is among the granted permissions, so no missing-permission dialog appears,
        // unlike in entryAndCodeRefusals.
        answerPermissions(splash, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        View enter = splash.findViewById(R.id.ay_splash_enter_bt);
        ViewPager pager = findPager((ViewGroup) splash.findViewById(R.id.ay_splash_banner_ba));
        // The enter button stays hidden on page 1 and becomes visible on page 2.
        pager.setCurrentItem(1, false);
        idle(100);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2, false);
        idle(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Tapping enter clears the first-run flag and starts MainActivity. MainActivity in turn
        // starts LoginActivity.
        enter.performClick();
        assertFalse(SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true));
        MainActivity main = build(MainActivity.class, nextStarted());
        assertNotNull(main);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static ViewPager findPager(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof ViewPager) {
                return (ViewPager) c;
            }
            if (c instanceof ViewGroup && findPager((ViewGroup) c) != null) {
                return findPager((ViewGroup) c);
            }
        }
        return null;
    }

    @Test
    public void returningUserValidAndExpiredToken() {
        signIn("13800000004", "123456");
        // Clears the intents left over from signIn, so the next check sees the splash's own start.
        drainStarted();
        // The first run is over and every permission is granted, so the splash goes on to check
        // the stored token.
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        grantAll();
        open(SplashActivity.class);
        idle(1600);
        // After the splash delay, "login" becomes "12" once the token check succeeds, and
        // MainActivity is started.
        idleUntil(() -> "12".equals(kd("login")));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The backend does not accept this token. LOGIN_TYPE is cleared so the test can see the
        // splash set it.
        SPrefUtil.Function.putData("TOKEN", "expired");
        KingApplication.getDataManager().putData("LOGIN_TYPE", "");
        SplashActivity splash = open(SplashActivity.class);
        idle(1600);
        idleUntil(splash::isFinishing);
        // A rejected token stores login "10" and LOGIN_TYPE "1", shows the expiry toast, and still
        // opens MainActivity.
        assertEquals("10", kd("login"));
        assertEquals("1", kd("LOGIN_TYPE"));
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void locationFixIsSavedAndShownFailureShowsText() {
        grantAll();
        SplashActivity splash = open(SplashActivity.class);
        // Error 12 is a failure: the failure text is stored as the city and shown as a toast.
        splash.onLocationChanged(fix(12));
        assertEquals("定位失败", kd("LOCATION_CITY"));
        assertEquals("定位失败", toast());
        // Error 0 stores the city and the city code, and MainActivity then shows the city; CITY_ID
        // takes the fix's ad code.
        splash.onLocationChanged(fix(0));
        assertEquals("北京市", kd("LOCATION_CITY"));
        assertEquals("010", kd("CITY_CODE"));
        MainActivity main = open(MainActivity.class);
        assertEquals("北京市", text(main, R.id.ft_index_location_tv));
        assertEquals("110105", kd("CITY_ID"));

        CommitInfoActivity commit = open(CommitInfoActivity.class);
        commit.onLocationChanged(fix(0));
        // CommitInfoActivity joins city and district with a space, and a failed fix replaces that
        // text with the failure message.
        assertEquals("北京市 朝阳区", text(commit, R.id.tv_address));
        commit.onLocationChanged(fix(4));
        assertEquals("定位失败", text(commit, R.id.tv_address));
    }

    @Test
    public void loginReachesTheMeTab() {
        // MainActivity is opened with LOGIN_TYPE "1", and the next screen it starts must be
        // LoginActivity.
        KingApplication.getDataManager().putData("LOGIN_TYPE", "1");
        MainActivity main = open(MainActivity.class);
        LoginActivity login = build(LoginActivity.class, nextStarted());
        // The me tab is opened before login, so the test can watch it fill in once the login reply
        // arrives.
        Fragment me = meTab(main);
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_pass, "123456");
        click(login, R.id.tv_ok);
        // Waits for both the stored token and the me tab's name, since each arrives
        // asynchronously.
        idleUntil(() -> !token().isEmpty() && !meName(me).isEmpty());
        assertTrue(login.isFinishing());
        assertEquals("13800000001", kd("PHONE"));
        assertEquals("12", kd("login"));
        // A successful login also sets the push alias to the phone number.
        assertEquals("13800000001", cn.jpush.android.api.JPushInterface.getAlias());
        assertEquals("13800000001", login.getUserInfo().getMobile());
        assertEquals(login.getUserInfo().getReal_name(), meName(me));
        assertFalse(((TextView) me.getView().findViewById(R.id.tv_get)).getText().toString().isEmpty());
    }

    @Test
    public void loginRefusesBadInputAndShowsServerMessage() {
        LoginActivity login = open(LoginActivity.class);
        // A 7-digit phone number gets the real-number toast.
        type(login, R.id.edit_phone, "1380000");
        type(login, R.id.edit_pass, "123456");
        click(login, R.id.tv_ok);
        idle(500);
        assertEquals("请输入您的真实号码", toast());
        type(login, R.id.edit_phone, "13800000001");
        // A 5-character password is shorter than the 6 to 16 range the toast states.
        type(login, R.id.edit_pass, "12345");
        click(login, R.id.tv_ok);
        idle(500);
        assertEquals("密码的长度为6到16位之间", toast());
        // The input is well-formed but the password is wrong, so the server's message is shown, no
        // token is saved and the screen stays open.
        type(login, R.id.edit_pass, "654321");
        click(login, R.id.tv_ok);
        idleUntil(() -> "密码错误".equals(toast()));
        assertEquals("", token());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsChanged() {
        ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.edit_phone, "13800000002");
        click(forget, R.id.tv_get_code);
        // The code is read from the backend's output first, then the button's countdown is
        // checked.
        String code = code("13800000002");
        idleUntil(() -> text(forget, R.id.tv_get_code).startsWith("重新"));
        // The countdown shows 59 on the button once it has started.
        assertEquals("重新发送(59)", text(forget, R.id.tv_get_code));
        type(forget, R.id.edit_code, code);
        type(forget, R.id.edit_pass, "abcdef1");
        type(forget, R.id.edit_verify, "abcdef1");
        click(forget, R.id.tv_commit_pass);
        idleUntil(forget::isFinishing);
        assertEquals("密码修改成功", toast());
        // Signing in with the new password shows that the change reached the backend.
        signIn("13800000002", "abcdef1");
        assertFalse(token().isEmpty());
    }

    @Test
    public void registerCommitContinueAndEnterSignedIn() throws Exception {
        grantAll();
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.edit_phone, "13900000001");
        click(reg, R.id.tv_code);
        type(reg, R.id.edit_code, code("13900000001"));
        type(reg, R.id.edit_pass, "pass1234");
        type(reg, R.id.edit_query, "pass1234");
        click(reg, R.id.tv_ok);
        // A valid registration finishes RegisterActivity immediately and starts
        // CommitInfoActivity.
        assertTrue(reg.isFinishing());
        CommitInfoActivity commit = build(CommitInfoActivity.class, nextStarted());
        idle(500);
        type(commit, R.id.edit_name, "新医生");
        click(commit, R.id.tv_address);
        CityActivity city = build(CityActivity.class, nextStarted());
        // Hot cities arrive from the server, so the test waits until the grid has children before
        // clicking one.
        idleUntil(() -> ((GridView) city.findViewById(R.id.ay_city_hot_gv)).getChildCount() > 0);
        ((GridView) city.findViewById(R.id.ay_city_hot_gv)).getChildAt(0).findViewById(R.id.item_hot_name_tv).performClick();
        // Picking a hot city writes the address field on CommitInfoActivity, which is still open.
        assertEquals("北京市", text(commit, R.id.tv_address));
        click(commit, R.id.tv_hospital);
        // The hospital is picked first, since offices cannot be chosen without one (see
        // commitInfoRefusesMissingFields).
        pickFirst();
        assertEquals("北京仁和医院", text(commit, R.id.tv_hospital));
        click(commit, R.id.tv_office);
        pickFirst();
        assertFalse(text(commit, R.id.tv_office).equals("请选择科室"));
        click(commit, R.id.tv_up_icon);
        cropAvatar(commit);
        click(commit, R.id.image_uploading);
        // Three certificate pictures are picked at once and listed in the RecyclerView.
        pick(commit, picture("c1.png"), picture("c2.png"), picture("c3.png"));
        RecyclerView rv = commit.findViewById(R.id.rv);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // With three pictures the add button is hidden, and the avatar entry stays visible.
        assertEquals(View.GONE, commit.findViewById(R.id.image_uploading).getVisibility());
        assertEquals(View.VISIBLE, commit.findViewById(R.id.tv_up_icon).getVisibility());
        click(commit, R.id.tv_continue);
        // Continue produces a stored token, and then ContinueActivity is started.
        idleUntil(() -> !token().isEmpty());
        ContinueActivity cont = build(ContinueActivity.class, nextStarted());
        idle(500);
        type(cont, R.id.edit_intro, "心内科十年");
        type(cont, R.id.edit_profession, "冠心病");
        type(cont, R.id.edit_bank_number, "6222000011112222");
        click(cont, R.id.tv_ok);
        // The success dialog is a DialogFragment and is found through its view.
        idleUntil(() -> niceDialogView(cont, R.id.ll_dialog) != null);
        // Drops the intents started before the dialog tap, so the next one is the screen started
        // by the tap.
        drainStarted();
        niceDialogView(cont, R.id.ll_dialog).performClick();
        MainActivity main = build(MainActivity.class, nextStarted());
        // Only MainActivity follows the tap; no login screen is started, since the new user is
        // already signed in.
        assertNull(nextStarted());
        Fragment me = meTab(main);
        idleUntil(() -> "新医生".equals(meName(me)));
        // After the full registration the status is 1, and the profession, the three cards and the
        // avatar from the steps above are stored.
        assertEquals(1, main.getUserInfo().getStatus());
        assertEquals("冠心病", main.getUserInfo().getProfession());
        assertEquals(3, main.getUserInfo().getCards().size());
        assertFalse(main.getUserInfo().getPoster().isEmpty());
    }

    @Test
    public void commitInfoRefusesMissingFields() {
        CommitInfoActivity commit = open(CommitInfoActivity.class);
        idle(500);
        // tv_later checks fields in order, name first and then hospital.
        click(commit, R.id.tv_later);
        assertEquals("请输入您的真实姓名", toast());
        type(commit, R.id.edit_name, "某");
        click(commit, R.id.tv_later);
        assertEquals("请选择所属医院", toast());
        click(commit, R.id.tv_office);
        // Tapping the office before a hospital is chosen only shows a toast.
        assertEquals("请先选择医院", toast());
    }

    @Test
    public void entryAndCodeRefusals() {
        SplashActivity splash = open(SplashActivity.class);
        // Location is missing from the answers, so the splash shows the missing-permission dialog,
        // enter does nothing and the first-run flag stays true.
        answerPermissions(splash, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("app缺少权限，请点击设置权限打开所需权限",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_message_tv)).getText().toString());
        splash.findViewById(R.id.ay_splash_enter_bt).performClick();
        assertFalse(splash.isFinishing());
        assertTrue(SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true));
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.edit_phone, "13800000001");
        // A number that is already registered is refused when a code is requested.
        click(reg, R.id.tv_code);
        idleUntil(() -> "该手机号已注册".equals(toast()));
        type(reg, R.id.edit_code, "123456");
        type(reg, R.id.edit_pass, "pass1234");
        type(reg, R.id.edit_query, "pass4321");
        click(reg, R.id.tv_ok);
        // The mismatch toast is already there right after the tap, with no idling in between.
        assertEquals("两次输入密码不一致", toast());
        type(reg, R.id.edit_query, "pass1234");
        ((android.widget.CheckBox) reg.findViewById(R.id.checkbox)).setChecked(false);
        click(reg, R.id.tv_ok);
        assertFalse(reg.isFinishing());
        ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.edit_phone, "13800000006");
        // The server refuses a code that was never issued, and the screen stays open.
        type(forget, R.id.edit_code, "000000");
        type(forget, R.id.edit_pass, "abcdef1");
        type(forget, R.id.edit_verify, "abcdef1");
        click(forget, R.id.tv_commit_pass);
        idleUntil(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void cityChoiceFillsListJumpsAndAnswers() throws Exception {
        // a letter touched while the list is still on its way (the backend held) does nothing
        java.lang.reflect.Field store = backend.Server.class.getDeclaredField("store");
        // Holding store's monitor keeps the backend from answering, so the early SideBar touch
        // happens while the city list is still empty.
        store.setAccessible(true);
        synchronized (store.get(server)) {
            SideBar early = open(CityActivity.class).findViewById(R.id.ay_city_sidrbar_sb);
            // The SideBar is given a 20×270 frame by hand, so touch positions map onto a known
            // height.
            early.layout(0, 0, 20, 270);
            early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        }
        EventBus.getDefault().register(this);
        // The choice below is made with CITY_CHOOSE_TYPE set to "1", and two events are expected
        // from it.
        KingApplication.getDataManager().putData("CITY_CHOOSE_TYPE", "1");
        CityActivity city = open(CityActivity.class);
        ListView list = city.findViewById(R.id.ay_city_list_lv);
        idleUntil(() -> list.getAdapter() != null);
        // The backend supplies 10 cities to the list and 4 hot cities to the grid.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(4, ((GridView) city.findViewById(R.id.ay_city_hot_gv)).getAdapter().getCount());
        SideBar bar = city.findViewById(R.id.ay_city_sidrbar_sb);
        bar.layout(0, 0, 20, 270);
        long t = SystemClock.uptimeMillis();
        // The touch is at y=225 of 270, which is slot 22 when the bar is divided into 27 equal
        // slots, and that slot is W.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 270 * 22.5f / 27, 0));
        assertEquals("W", text(city, R.id.ay_city_dialog_tv));
        // Measuring and laying out the list at 30 px high makes getFirstVisiblePosition reflect
        // the jump.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 30);
        int w = list.getFirstVisiblePosition();
        assertEquals("武汉市", ((com.rentania.jack.Widget.Sortlistview.SortModel) list.getAdapter().getItem(w)).getName());
        // Tapping the first visible row chooses it: its ad code and name are stored, both events
        // fire and CityActivity finishes.
        list.performItemClick(list.getChildAt(0), w, 0);
        assertEquals("420100", kd("CITY_ID"));
        assertEquals("武汉市", kd("CHOOSE_CITY"));
        assertEquals(2, events.size());
        assertTrue(city.isFinishing());
        // Unregistered so later tests do not add events to this object's list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void meTabEntriesAndAccountScreens() throws Exception {
        grantAll();
        signIn("13800000003", "123456");
        drainStarted();
        MainActivity main = open(MainActivity.class);
        Fragment me = meTab(main);
        idleUntil(() -> !meName(me).isEmpty());
        // ids and to are parallel arrays: clicking ids[i] must start the class in to[i].
        int[] ids = {R.id.ll_income, R.id.ll_order, R.id.ll_send, R.id.ll_get, R.id.ll_wait, R.id.ll_collect,
                R.id.image_icon, R.id.ll_datum, R.id.ll_finish, R.id.com_title_right_iv};
        Class<?>[] to = {IncomeActivity.class, MyOrderActivity.class, MyOrderActivity.class, MyOrderActivity.class,
                MyOrderActivity.class, MyCollectActivity.class, MyInfoActivity.class, MyInfoActivity.class,
                FinishDoctorsActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.getView().findViewById(ids[i]).performClick();
            assertEquals(to[i].getName(), nextStarted().getComponent().getClassName());
        }
        // ll_my_sick starts no screen; instead it shows ay_main_files_ll inside MainActivity.
        me.getView().findViewById(R.id.ll_my_sick).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ay_main_files_ll).getVisibility());

        MyInfoActivity info = open(MyInfoActivity.class);
        assertEquals(meName(me), text(info, R.id.tv_name));
        assertEquals("13800000003", text(info, R.id.tv_phone));
        // modify info: add two cards, then drop the first one
        for (int round = 0; round < 2; round++) {
            click(info, R.id.tv_modified_info);
            ModifiedInfoActivity edit = build(ModifiedInfoActivity.class, nextStarted());
            RecyclerView rv = edit.findViewById(R.id.rv);
            // The expected card count is 2 - round: round 0 adds two cards and a new avatar, and
            // round 1 deletes one card after the confirm dialog.
            if (round == 0) {
                click(edit, R.id.image_uploading);
                pick(edit, picture("n1.png"), picture("n2.png"));
                idleUntil(() -> rv.getAdapter().getItemCount() == 2);
                click(edit, R.id.tv_up_icon);
                cropAvatar(edit);
            } else {
                idle(200);
                rv.getChildAt(0).findViewById(R.id.img_del).performClick();
                confirmLatestDialog();
            }
            type(edit, R.id.edit_intro, "简介" + round);
            click(edit, R.id.tv_ok);
            idleUntil(edit::isFinishing);
            // Once ModifiedInfoActivity finishes, MyInfoActivity shows that round's intro and card
            // count.
            assertEquals("简介" + round, text(info, R.id.tv_intro));
            assertEquals(2 - round, info.getUserInfo().getCards().size());
        }
        // signature: already signed, so the entry is hidden; drawing a new one replaces it
        assertEquals(View.GONE, info.findViewById(R.id.tv_sign).getVisibility());
        // Kept so the test can show that the new signature replaces the old one.
        String oldSign = info.getUserInfo().getDz_sign();
        SignActivity sign = open(SignActivity.class);
        // Confirming an empty board is refused with a toast.
        click(sign, R.id.ay_sign_ok_tv);
        assertEquals("请先签名", toast());
        // The drawing board is the first child of the frame. It is laid out by hand and sent a
        // down and a move, so there is a stroke to save.
        View board = ((ViewGroup) sign.findViewById(R.id.ay_sign_board_fl)).getChildAt(0);
        board.layout(0, 0, 300, 150);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        click(sign, R.id.ay_sign_ok_tv);
        idleUntil(sign::isFinishing);
        assertFalse(oldSign.equals(info.getUserInfo().getDz_sign()));
        // After signing, the signature image is visible on MyInfoActivity.
        assertEquals(View.VISIBLE, info.findViewById(R.id.image_sign).getVisibility());
        // modify password, then log in again
        click(info, R.id.tv_modified_pass);
        ModifiedPassActivity pass = build(ModifiedPassActivity.class, nextStarted());
        type(pass, R.id.edit_phone, "13800000003");
        click(pass, R.id.tv_code);
        // asked again 10 s later: the countdown starts again from 60
        idleUntil(() -> text(pass, R.id.tv_code).startsWith("重新"));
        idle(10000);
        click(pass, R.id.tv_code);
        assertTrue(idleUntil(() -> "重新发送(59)".equals(text(pass, R.id.tv_code))));
        // code() returns the newest code for this phone, which is the one from the second request.
        type(pass, R.id.edit_code, code("13800000003"));
        type(pass, R.id.edit_pass, "newpass1");
        type(pass, R.id.edit_query, "newpass1");
        click(pass, R.id.tv_ok);
        idleUntil(pass::isFinishing);
        // Once the password change succeeds, the screen finishes and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stored token is dropped before signing in again with the new password.
        SPrefUtil.Function.removeData("TOKEN");
        signIn("13800000003", "newpass1");
        assertFalse(token().isEmpty());
    }

    @Test
    public void settingsClearCacheAboutAndLogOut() throws Exception {
        signIn("13800000005", "123456");
        drainStarted();
        MainActivity main = open(MainActivity.class);
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 20000 bytes are written into the cache, so the size shown must change after
            // clearing.
            out.write(new byte[20000]);
        }
        SettingActivity set = open(SettingActivity.class);
        String size = text(set, R.id.ay_set_clean_tv);
        click(set, R.id.ay_set_clean_ll);
        // Clearing the cache asks for confirmation first.
        confirmLatestDialog();
        assertFalse(junk.exists());
        assertFalse(size.equals(text(set, R.id.ay_set_clean_tv)));
        click(set, R.id.ay_set_about_ll);
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        // About opens WebActivity with WEB_TYPE set to "3".
        assertEquals("3", kd("WEB_TYPE"));
        click(set, R.id.ay_set_exit_ll);
        // Logout clears the token and the saved user, finishes both open screens, and starts a new
        // MainActivity followed by LoginActivity.
        confirmLatestDialog();
        assertEquals("", token());
        assertNull(SPrefUtil.Function.getData("USER_INFO"));
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        MainActivity fresh = build(MainActivity.class, nextStarted());
        LoginActivity login = build(LoginActivity.class, nextStarted());
        type(login, R.id.edit_phone, "13800000005");
        type(login, R.id.edit_pass, "123456");
        click(login, R.id.tv_ok);
        idleUntil(login::isFinishing);
        // Logging in again closes LoginActivity and leaves the new MainActivity open.
        assertFalse(fresh.isFinishing());
    }
}
