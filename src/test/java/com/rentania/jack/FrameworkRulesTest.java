/*
 * Each test pins down one framework rule the screens rely on, running against Robolectric's
 * application. The rules covered are: how KingData dispatches watchers and replaces them, how a
 * granted permission becomes a watcher call, and how SPrefUtil stores flags, strings and JSON
 * beans. The tests also check CheckUtil's phone check and its toasts, FUtil's field-name view
 * binding, and the pinyin letter index behind SortNoImgAdapter. Where a rule has edge cases, such
 * as null or malformed JSON, a missing key or a missing letter, the test asserts them next to the
 * normal case.
 */
package com.rentania.jack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentania.jack.Android.KingActivity;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Android.KingData;
import com.rentania.jack.Utils.CheckUtil;
import com.rentania.jack.Utils.FUtil;
import com.rentania.jack.Utils.GsonUtil;
import com.rentania.jack.Utils.SPrefUtil;
import com.rentania.jack.Widget.Sortlistview.CharacterParser;
import com.rentania.jack.Widget.Sortlistview.SortModel;
import com.rentania.jack.Widget.Sortlistview.SortNoImgAdapter;
import com.zenverex.onlineconsultation_android.login.ForgetActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The framework rules the screens rest on: kingData, stored settings, the phone check, view binding, the city index. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void kingDataWatchersFireOnTheirBroadcastOnly() {
        KingData data = KingApplication.getDataManager();
        // A key that was never stored reads back as an empty string, not null.
        assertEquals("", data.getData("NOT_SET"));
        final int[] fired = new int[2];
        data.registerWatcher("DIAGNOSE", () -> fired[0]++);
        // A second registration under the same key replaces the first, so only fired[1] counts
        // below.
        data.registerWatcher("DIAGNOSE", () -> fired[1]++);
        // A broadcast for a different key reaches neither watcher.
        data.sendBroadCast("IS_READ_POINT");
        data.sendBroadCast("DIAGNOSE");
        assertEquals(0, fired[0]);
        assertEquals(1, fired[1]);

        data.registerWatcher("4SubmitOrderActivity", new KingData.KingCallBack() {
            @Override
            public void onChange() {
                fired[0]++;
                // A watcher may unregister itself from inside its own callback. The second
                // broadcast then finds no watcher, so fired[0] goes from 0 to 1 and stays there.
                data.unregisterWatcher("4SubmitOrderActivity");
            }
        });
        data.sendBroadCast("4SubmitOrderActivity");
        data.sendBroadCast("4SubmitOrderActivity");
        assertEquals(1, fired[0]);
    }

    @Test
    public void aPermissionGrantedInThePromptReachesTheWatcherOfItsSuffix() {
        // setup drives the activity through create, start and resume, as a launched screen would
        // go.
        KingActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        final int[] fired = new int[1];
        // The watcher key is "4", then the tag given to mPermission, then the activity's simple
        // name: tag "ok" on ForgetActivity gives 4okForgetActivity.
        KingApplication.getDataManager().registerWatcher("4okForgetActivity", () -> fired[0]++);
        a.mPermission(KingActivity.STORAGE, "ok");
        // Answering the STORAGE request with a grant is what fires the watcher, once.
        a.onRequestPermissionsResult(KingActivity.STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, fired[0]);
    }

    /**
     * Plain package-private fields are enough for the GsonUtil round trip below.
     */
    public static class User {
        String real_name;
        int status;
    }

    @Test
    public void settingsRoundTripStringsFlagsAndBeans() {
        // ISFIRST has not been written yet, so the default true comes back.
        assertTrue(SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true));
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        assertFalse(SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true));

        User user = new User();
        user.real_name = "王建国";
        user.status = 2;
        // A bean is stored as JSON text, so it is read back as a String and parsed with Str2Bean.
        SPrefUtil.Function.putData("USER_INFO", user);
        User back = GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_INFO"), User.class);
        assertEquals("王建国", back.real_name);
        assertEquals(2, back.status);

        SPrefUtil.Function.putData("TOKEN", "abc");
        assertEquals("abc", SPrefUtil.Function.getData("TOKEN", ""));
        SPrefUtil.Function.removeData("TOKEN");
        // After removeData, the one-argument getData returns null, while the two-argument form
        // would return its default.
        assertNull(SPrefUtil.Function.getData("TOKEN"));
        assertNull(GsonUtil.Str2Bean(null, User.class));
        // Str2Bean returns null for both missing and malformed JSON rather than throwing.
        assertNull(GsonUtil.Str2Bean("{not json", User.class));
    }

    @Test
    public void phoneCheckAcceptsMobileNumbersAndSaysWhatIsWrong() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // Surrounding spaces are ignored, so the 11-digit number passes.
        et.setText(" 13800000001 ");
        assertTrue(CheckUtil.isPhone(et));
        // A number beginning with 12 fails, and the toast reports the wrong format.
        et.setText("12800000001");
        assertFalse(CheckUtil.isPhone(et));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        et.setText("");
        // Empty input gets its own message, which differs from the wrong-format one.
        assertFalse(CheckUtil.isPhone(et));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Binding is driven by field names. TAG supplies the id prefix, so mTitleTv maps to
     * item_news_title_tv, that is item_ + news + title_tv.
     */
    static class Holder {
        String TAG = "news";
        TextView mTitleTv;
        /**
         * Not a View, so binding leaves it alone and it stays empty.
         */
        List<String> mPaths = new ArrayList<>();
    }

    @Test
    public void itemBindingUsesTagAndSnakeCaseAndSkipsOtherFields() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View.inflate(root.getContext(), com.rentania.jack.R.layout.item_ft_news, root);
        Holder holder = new Holder();
        FUtil.findViewInItem(root, holder);
        assertEquals(com.rentania.jack.R.id.item_news_title_tv, holder.mTitleTv.getId());
        assertTrue(holder.mPaths.isEmpty());
    }

    @Test
    public void cityIndexFindsTheFirstCityOfALetter() {
        // getSelling turns Chinese text into lowercase pinyin with no separators.
        assertEquals("beijing", CharacterParser.getInstance().getSelling("北京"));
        List<SortModel> cities = new ArrayList<>();
        for (String name : new String[]{"安庆", "北京", "保定", "成都"}) {
            SortModel m = new SortModel();
            m.setName(name);
            // The sort letter is the upper-case first pinyin letter, which gives A, B, B and C for
            // these four names.
            m.setSortLetters(CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase());
            cities.add(m);
        }
        SortNoImgAdapter adapter = new SortNoImgAdapter(RuntimeEnvironment.getApplication(), cities);
        // getPositionForSection returns the first index holding the letter. B first appears at 1,
        // C at 3, and a missing D gives -1.
        assertEquals(1, adapter.getPositionForSection('B'));
        assertEquals(3, adapter.getPositionForSection('C'));
        assertEquals(-1, adapter.getPositionForSection('D'));
        // The adapter keeps the order it is given, so the second B city stays at index 2.
        assertEquals("保定", ((SortModel) adapter.getItem(2)).getName());
    }
}
