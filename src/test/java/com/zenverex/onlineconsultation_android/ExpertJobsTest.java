/*
 * Robolectric tests of the expert hall tab, the expert detail screen, expert search and my
 * collects, plus refusals for an expert that is gone, one that cannot be asked, an expired token
 * and a pending account. Helpers fake finger pulls and taps and draw list rows through their
 * adapters, because the lists are never laid out. Row and detail actions store the chosen expert
 * in KingApplication's data manager under EXPERT_ID or SHOP_ID, which kd reads back. The detail
 * test registers the test instance on the default EventBus while it toggles the collect icon, so
 * each CollectExpertEvent lands in events.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.activity.ChatActivity;
import com.zenverex.onlineconsultation_android.activity.ChooseFileActivity;
import com.zenverex.onlineconsultation_android.activity.ChooseHospitalActivity;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.activity.SearchExpertActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.event.CollectExpertEvent;
import com.zenverex.onlineconsultation_android.fragment.ExpertListFragment;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.info.MyCollectActivity;
import com.zenverex.onlineconsultation_android.login.CityActivity;
import com.zenverex.onlineconsultation_android.login.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The expert hall, the expert detail, searching experts and my collects. */
public class ExpertJobsTest extends AppTestBase {

    /** Pulls a refresh view: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
    static void pull(View v, int dy) {
        // Every event carries the same down time t.
        long t = SystemClock.uptimeMillis();
        // A pull down starts at y 100 and moves by dy twice, e.g. 200 gives 100, 300, 500; a pull
        // up starts at 500 and moves once, e.g. -200 gives 500, 300, 300.
        int[] ys = dy > 0 ? new int[]{100, 100 + dy, 100 + 2 * dy} : new int[]{500, 500 + dy, 500 + dy};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        // Releasing at the last y lets the view decide whether the pull went far enough to refresh
        // or load more.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }

    /** The text of view id in row i of a list (drawn through its adapter). */
    static String row(ListView lv, int i, int id) {
        // A null convertView makes the adapter inflate a fresh row, so this works on an unlaid
        // list; the row is a copy, not a child of the list.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    static void clickRow(ListView lv, int i, int id) {
        // Clicks a child of a freshly drawn row; the click works through the listener the adapter
        // sets on that child.
        lv.getAdapter().getView(i, null, lv).findViewById(id).performClick();
    }

    static void tapRow(ListView lv, int i) {
        // Sends an item click with a freshly drawn row, using i as both position and id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Taps the window inside view v (near its top left), as a finger does, and waits out the tap. */
    static void tapInside(Activity a, View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        // Points are 20 px in from the view's top-left corner in window coordinates, dispatched at
        // the decor view so normal hit-testing picks the target.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 20, xy[1] + 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[0] + 20, xy[1] + 20, 0));
        // Idling 500 ms lets the tap's delayed handling run before the caller checks what started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the screen the app started last, checking its class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> cls) {
        Intent i = nextStarted();
        // Fails with the expected class name when no intent was queued.
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static CallDialog callDialog(FragmentActivity a) {
        // Returns the first CallDialog among the support fragments, or null when none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CallDialog) {
                return (CallDialog) f;
            }
        }
        return null;
    }

    static void signInAt(String phone) {
        // Stores a Beijing location before signing in.
        SPrefUtil.Function.putData("LOCATION", "{\"city\":\"北京市\",\"district\":\"\",\"ad_code\":\"110100\"}");
        signIn(phone, "123456");
        // Pops one started intent after signing in and ignores it, so later follow calls see only
        // new intents.
        nextStarted();
    }

    /** Pulls to refresh and pulls up to load more; each shows its bar until the reply comes. */
    static void refreshAndLoadMore(ViewGroup rv) {
        // Takes the first child as the refresh header and the last as the load-more footer; both
        // are cast to TextView.
        TextView header = (TextView) rv.getChildAt(0), footer = (TextView) rv.getChildAt(rv.getChildCount() - 1);
        pull(rv, 200);
        // The header shows the refreshing text at once, before any reply.
        assertEquals("正在刷新...", header.getText().toString());
        // An empty header text marks the reply as handled.
        idleUntil(() -> header.getText().length() == 0);
        pull(rv, -200);
        assertEquals(View.VISIBLE, footer.getVisibility());
        idleUntil(() -> footer.getVisibility() == View.GONE);
        // A pull up after an empty page leaves the footer hidden.
        pull(rv, -200); // the empty page switched load-more off
        assertEquals(View.GONE, footer.getVisibility());
    }

    static String kd(String key) {
        // Reads a value from KingApplication's data manager, where row and detail actions store
        // the chosen expert's id.
        return KingApplication.getDataManager().getData(key);
    }

    @Test
    public void expertHallFollowsCityHospitalAndDepartment() {
        signInAt("13800000006");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ay_main_expert_tv);
        idleUntil(() -> main.findViewById(R.id.ft_expert_list_lv) != null);
        ListView list = main.findViewById(R.id.ft_expert_list_lv);
        // The hall loads one expert for the stored city.
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("北京仁和医院", ((TextView) main.findViewById(R.id.ft_expert_history_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ft_expert_check_ll).getVisibility());
        assertEquals("王建国", row(list, 0, R.id.item_expert_name_tv));
        // second department tab
        RecyclerView tabs = main.findViewById(R.id.ft_expert_pass_rv);
        idleUntil(() -> tabs.getChildCount() == 2);
        // Tapping the second department tab reloads the list for that department.
        tabs.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> "李秀英".equals(row(list, 0, R.id.item_expert_name_tv))));
        // refresh keeps the department; load more finds no further page
        refreshAndLoadMore(main.findViewById(R.id.ft_expert_refresh_rv));
        // After refresh and load more the second department's single row is still shown.
        assertEquals("李秀英", row(list, 0, R.id.item_expert_name_tv));
        assertEquals(1, list.getCount());
        // hospital tab
        click(main, R.id.ft_expert_choose_ll);
        ChooseHospitalActivity hospitals = follow(ChooseHospitalActivity.class);
        ListView hl = hospitals.findViewById(R.id.ay_choose_list_lv);
        idleUntil(() -> hl.getAdapter() != null);
        assertEquals(2, hl.getCount());
        // Choosing hospital row 1 finishes the chooser and the hall reloads for that hospital.
        tapRow(hl, 1);
        assertTrue(hospitals.isFinishing());
        idleUntil(() -> "张伟".equals(row(list, 0, R.id.item_expert_name_tv)));
        assertEquals("北京安康医院", ((TextView) main.findViewById(R.id.ft_expert_history_tv)).getText().toString());
        // city tab
        click(main, R.id.ft_expert_city_tv);
        CityActivity city = follow(CityActivity.class);
        android.widget.GridView hot = city.findViewById(R.id.ay_city_hot_gv);
        idleUntil(() -> hot.getAdapter() != null);
        // The hot city is chosen through the name view of grid item 1, which makes the hall switch
        // city and hospital.
        hot.getAdapter().getView(1, null, hot).findViewById(R.id.item_hot_name_tv).performClick();
        idleUntil(() -> "陈静".equals(row(list, 0, R.id.item_expert_name_tv)));
        assertEquals("上海市", ((TextView) main.findViewById(R.id.ft_expert_city_tv)).getText().toString());
        assertEquals("上海华东医院", ((TextView) main.findViewById(R.id.ft_expert_history_tv)).getText().toString());
        // a row: detail, apply, call
        tapRow(list, 0);
        assertEquals(ExpertInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening a row stores its expert id under EXPERT_ID before the detail screen starts.
        assertEquals("5", kd("EXPERT_ID"));
        clickRow(list, 0, R.id.item_expert_apply_tv);
        assertEquals(ChooseFileActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Applying stores the id under SHOP_ID before the file chooser starts.
        assertEquals("5", kd("SHOP_ID"));
        clickRow(list, 0, R.id.item_expert_call_tv);
        idleUntil(() -> callDialog(main) != null);
        // The call dialog receives the number in its "big" argument.
        assertEquals("800005", callDialog(main).getArguments().getString("big"));
        // a department without other doctors empties the list
        tabs.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.ft_expert_no_date).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getCount());
    }

    /**
     * Filled only while the test instance is registered on the EventBus.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(CollectExpertEvent e) {
        events.add(e);
    }

    static int icon(Activity a, int id) {
        // Reads the resource id the icon's drawable was created from, through its Robolectric
        // shadow.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void expertDetailCollectsAppliesCallsAndChats() {
        signInAt("13800000006");
        KingApplication.getDataManager().putData("EXPERT_ID", "1");
        ExpertInfoActivity info = open(ExpertInfoActivity.class);
        TextView name = info.findViewById(R.id.ay_info_name_tv);
        idleUntil(() -> name.length() > 0);
        assertEquals("王建国", name.getText().toString());
        assertEquals("北京仁和医院", ((TextView) info.findViewById(R.id.ay_info_hospital_name)).getText().toString());
        assertEquals(R.mipmap.info_not_co, icon(info, R.id.ay_info_right_iv));
        // Registration sits in try/finally so the subscriber is removed even when an assertion
        // fails.
        EventBus.getDefault().register(this);
        try {
            click(info, R.id.ay_info_right_iv);
            assertTrue(idleUntil(() -> icon(info, R.id.ay_info_right_iv) == R.mipmap.yishouc_icon));
            assertEquals("收藏成功", toast());
            click(info, R.id.ay_info_right_iv);
            idleUntil(() -> icon(info, R.id.ay_info_right_iv) == R.mipmap.info_not_co);
            assertEquals("已取消收藏", toast());
            // One event for collecting and one for uncollecting.
            assertEquals(2, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        click(info, R.id.ay_info_apply_tv);
        follow(ChooseFileActivity.class);
        assertEquals("1", kd("SHOP_ID"));
        click(info, R.id.ay_info_call_tv);
        idleUntil(() -> callDialog(info) != null);
        assertEquals("800001", callDialog(info).getArguments().getString("big"));
        click(info, R.id.ay_info_chat_tv);
        ChatActivity chat = follow(ChatActivity.class);
        idleUntil(() -> chat.getSupportFragmentManager().findFragmentById(R.id.ay_chat_fragment_fl) != null);
        Fragment peer = chat.getSupportFragmentManager().findFragmentById(R.id.ay_chat_fragment_fl);
        // The chat fragment receives the expert's user id and display name as arguments.
        assertEquals("13800000001", peer.getArguments().getString("userId"));
        assertEquals("王建国", peer.getArguments().getString("EXTRA_USER_NAME"));
    }

    @Test
    public void searchedAndCollectedExpertsCollectCallAndOpen() {
        signInAt("13800000006");
        SearchExpertActivity search = open(SearchExpertActivity.class);
        // An empty keyword is refused before any search.
        click(search, R.id.ay_search_ok_tv);
        assertEquals("请输入搜索关键词", toast());
        type(search, R.id.ay_search_input_et, "病理");
        click(search, R.id.ay_search_ok_tv);
        ListView sl = search.findViewById(R.id.ay_search_list_lv);
        idleUntil(() -> sl.getAdapter() != null);
        assertEquals(3, sl.getCount());
        assertEquals("王建国", row(sl, 0, R.id.item_expert_name_tv));
        // Collects the first result; that collect is what my collects shows below.
        clickRow(sl, 0, R.id.item_expert_collect_iv);
        idleUntil(() -> "收藏成功".equals(toast()));
        clickRow(sl, 1, R.id.item_expert_call_tv);
        idleUntil(() -> callDialog(search) != null);
        assertEquals("800003", callDialog(search).getArguments().getString("big"));
        clickRow(sl, 1, R.id.item_expert_apply_tv);
        follow(ChooseFileActivity.class);
        assertEquals("3", kd("SHOP_ID"));
        tapRow(sl, 2);
        follow(ExpertInfoActivity.class);
        assertEquals("5", kd("EXPERT_ID"));
        // an empty search after a full one shows only the no-data view: a tap there opens nothing
        type(search, R.id.ay_search_input_et, "骨科");
        click(search, R.id.ay_search_ok_tv);
        // A search with no hits after one with hits must clear the list and show the no-data view.
        assertTrue(idleUntil(() -> search.findViewById(R.id.ay_search_no_date).getVisibility() == View.VISIBLE));
        assertEquals(0, sl.getCount());
        tapInside(search, sl);
        // Tapping the emptied list starts nothing.
        assertNull(nextStarted());

        MyCollectActivity mine = open(MyCollectActivity.class);
        ListView ml = mine.findViewById(R.id.ay_my_list_lv);
        idleUntil(() -> ml.getAdapter() != null);
        // Only the expert collected earlier in this test is listed.
        assertEquals(1, ml.getCount());
        assertEquals("王建国", row(ml, 0, R.id.item_expert_name_tv));
        ViewGroup refresh = mine.findViewById(R.id.ay_my_refresh_rv);
        refreshAndLoadMore(refresh);
        tapRow(ml, 0);
        follow(ExpertInfoActivity.class);
        assertEquals("1", kd("EXPERT_ID"));
        clickRow(ml, 0, R.id.item_expert_call_tv);
        idleUntil(() -> callDialog(mine) != null);
        assertEquals("800001", callDialog(mine).getArguments().getString("big"));
        // Uncollecting from my collects removes the row and shows the no-data view.
        clickRow(ml, 0, R.id.item_expert_collect_iv);
        idleUntil(() -> mine.findViewById(R.id.ay_my_no_date).getVisibility() == View.VISIBLE);
        assertEquals("已取消收藏", toast());
        assertEquals(0, ml.getCount());
        // a refresh that ends on the empty list, then a tap: nothing breaks, nothing opens
        pull(refresh, 200);
        idleUntil(() -> ((TextView) refresh.getChildAt(0)).getText().length() == 0);
        tapInside(mine, ml);
        assertNull(nextStarted());
    }

    @Test
    public void expertWithoutTagCannotBeAskedAndExpiredTokenSignsOut() {
        signInAt("13800000001");
        // an expert that is gone: the detail is refused and the taps open nothing
        KingApplication.getDataManager().putData("EXPERT_ID", "99");
        ExpertInfoActivity gone = open(ExpertInfoActivity.class);
        assertTrue(idleUntil(() -> "该专家不存在".equals(toast())));
        for (int id : new int[]{R.id.ay_info_apply_tv, R.id.ay_info_chat_tv, R.id.ay_info_call_tv, R.id.ay_info_right_iv}) {
            // Each action on the refused detail is tapped; none of them may start a screen.
            click(gone, id);
        }
        assertNull(nextStarted());
        KingApplication.getDataManager().putData("EXPERT_ID", "6");
        ExpertInfoActivity info = open(ExpertInfoActivity.class);
        TextView name = info.findViewById(R.id.ay_info_name_tv);
        idleUntil(() -> name.length() > 0);
        // Expert 6 can be opened, but applying is refused with a toast.
        click(info, R.id.ay_info_apply_tv);
        assertEquals("无法申请会诊", toast());
        assertEquals(null, nextStarted());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosts the list fragment for department "102" in a bare activity; commitNow attaches it
        // at once so its views can be looked up.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ExpertListFragment.newInstance("102")).commitNow();
        ListView el = host.findViewById(R.id.ft_expert_list_lv);
        assertTrue(idleUntil(() -> el.getAdapter() != null));
        // The token expires only after the hosted list has loaded its rows.
        SPrefUtil.Function.putData("TOKEN", "expired");
        // my collects refused: load-more stays off until a first page has come
        MyCollectActivity mine = open(MyCollectActivity.class);
        assertTrue(idleUntil(() -> "登录已过期，请重新登录".equals(toast())));
        ViewGroup refresh = mine.findViewById(R.id.ay_my_refresh_rv);
        // Load more stays hidden because no first page ever arrived.
        pull(refresh, -200);
        assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());
        // Collecting with the expired token sends the user to the login screen.
        click(info, R.id.ay_info_right_iv);
        idleUntilStarted();
        assertEquals("登录已过期，请重新登录", toast());
        follow(LoginActivity.class);
        // a refresh refused for the expired token keeps the rows shown
        ViewGroup erv = host.findViewById(R.id.ft_expert_refresh_rv);
        // A refresh refused for the expired token clears the header but keeps the rows already
        // shown.
        pull(erv, 200);
        assertTrue(idleUntil(() -> ((TextView) erv.getChildAt(0)).getText().length() == 0));
        assertEquals("李秀英", row(el, 0, R.id.item_expert_name_tv));
    }

    @Test
    public void accountNotYetApprovedSeesNoExperts() throws Exception {
        // The pending account is registered before sign-in, and a location is stored so the hall
        // has a city.
        registerPending("13900000009");
        signIn("13900000009", "123456");
        SPrefUtil.Function.putData("LOCATION", "{\"city\":\"北京市\",\"ad_code\":\"110100\"}");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ay_main_expert_tv);
        assertTrue(idleUntil(() -> main.findViewById(R.id.ft_expert_no_pass) != null
                && main.findViewById(R.id.ft_expert_no_pass).getVisibility() == View.VISIBLE));
        // The filter bar is hidden while the not-approved view is shown.
        assertEquals(View.GONE, main.findViewById(R.id.ft_expert_check_ll).getVisibility());
        assertEquals("您的账号暂未通过审核", toast());
    }
}
