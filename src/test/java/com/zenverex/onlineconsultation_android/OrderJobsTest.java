/*
 * Robolectric tests for a doctor's order lists, order search, the consultation answer screen,
 * finished consultations, income, system messages and their detail, and the failure paths of these
 * screens. Each test first builds server state by posting forms as other accounts: order files a
 * patient and orders it from an expert, and diagnose answers it. It then signs in and reaches a
 * screen through the me tab (fromMe) or a started intent (build). Finally it checks the rows, the
 * toasts and the ids the screens leave in KingApplication's data manager, read through kd.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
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
import com.rentania.jack.Widget.Slidelistview.wrap.SlideItemWrapLayout;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.activity.MsgDetailActivity;
import com.zenverex.onlineconsultation_android.activity.OrderDetailActivity;
import com.zenverex.onlineconsultation_android.activity.SearchOrderActivity;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.dialog.MySignDialog;
import com.zenverex.onlineconsultation_android.fragment.SystemFragment;
import com.zenverex.onlineconsultation_android.info.ConsultationDetailActivity;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.info.FinishDoctorsActivity;
import com.zenverex.onlineconsultation_android.info.GetOrderFragment;
import com.zenverex.onlineconsultation_android.info.IncomeActivity;
import com.zenverex.onlineconsultation_android.info.MyOrderActivity;
import com.zenverex.onlineconsultation_android.info.RecordDetailActivity;
import com.zenverex.onlineconsultation_android.info.SendOrderFragment;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.login.PictureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, order search, answering a consultation, finished consultations and income. */
public class OrderJobsTest extends AppTestBase {

    // ---- setup through real requests to the backend stand-in

    /** A form body "k=v&k=v" (values URL-encoded) posted through the shared api(). */
    static String form(String path, String body) throws Exception {
        // Splits on both separators with limit -1, so an empty value still yields its slot and
        // keys and values stay paired. For example, "page=0&keyword=" gives page, 0, keyword and
        // an empty string. Each piece is decoded, so api() receives the raw text the caller
        // encoded.
        String[] kv = body.split("[=&]", -1);
        for (int i = 0; i < kv.length; i++) {
            kv[i] = URLDecoder.decode(kv[i], "UTF-8");
        }
        return api(path, kv);
    }

    static String tok(String phone) throws Exception {
        // Every test account uses the same password; the token is read from the login reply.
        return field(form("user/login", "mobile=" + phone + "&password=123456"), "token");
    }

    /** Doctor 1380000000{sender} files a patient and asks expert {expert} (shop id), with pictures; returns the file id. */
    static String order(int sender, int expert, String patient, String... pictures) throws Exception {
        // Accounts are numbered by their last digit, so sender 6 signs in as the account ending in
        // 6.
        String t = tok("1380000000" + sender);
        form("patient_file/add", "token=" + t + "&patient_name=" + URLEncoder.encode(patient, "UTF-8") + "&pathology=x");
        // The unsent list (type 0) is read newest first, so its first file_id is the file just
        // added.
        String file = field(form("patient_file/files", "token=" + t + "&type=0&page=0"), "file_id");
        List<String> kv = new ArrayList<>(Arrays.asList("token", t, "file_id", file, "shop_id", "" + expert));
        // Each picture goes under an indexed key, banner[0], banner[1] and so on, with an @ before
        // the given name.
        for (int i = 0; i < pictures.length; i++) {
            kv.addAll(Arrays.asList("banner[" + i + "]", "@" + pictures[i]));
        }
        // The pairs are built as a list because the number of pictures varies; the reply is not
        // checked.
        api("order/add", kv.toArray(new String[0]));
        return file;
    }

    static String diagnose(int expert, String file) throws Exception {
        // Answers as the expert account with the fixed opinion ok and returns the raw reply.
        return form("order/diagnose", "token=" + tok("1380000000" + expert) + "&file_id=" + file + "&opinion=ok");
    }

    // ---- screen helpers

    static String kd(String key) {
        return KingApplication.getDataManager().getData(key);
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Only the activity's top-level fragments are searched; the first instance of cls wins,
        // and null comes back if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Lets the 500 ms delay of the list's refresh and load-more pass. */
    static void later() {
        // Idles 100 ms beyond the delay, so the delayed request has been sent before a caller
        // waits on its reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Opens the me tab of the main screen, taps the entry id there and builds the screen it starts. */
    static <T extends Activity> T fromMe(int id) throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ay_main_info_tv);
        // The entries exist only once the me tab is built.
        assertTrue(idleUntil(() -> main.findViewById(id) != null));
        // Discards any intent started while the tab was opening, so the next one read is the
        // entry's.
        nextStarted();
        click(main, id);
        return build(nextStarted());
    }

    /** Builds the screen the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent i) throws Exception {
        // setup() runs the create, start and resume steps, so the screen starts loading as it
        // would when the system starts it.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Row holder bound to an order without pictures, then reused for one with pictures: the grid shows again. */
    @SuppressWarnings("unchecked")
    static void reusedRowShowsPictures(RecyclerView rv, int without, int with) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Both binds reuse the holder created for the first position's view type, as a recycled
        // row would. The first bind hides the grid, so the second must show it again.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(without));
        a.bindViewHolder(h, without);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.rv).getVisibility());
        a.bindViewHolder(h, with);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.rv).getVisibility());
    }

    static int count(RecyclerView rv) {
        // Zero until the list has an adapter, so waits on the count need no null check.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Binds row pos of the real adapter, as the list shows it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Creates a new holder on each call, so rows outside the visible area can be read too.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void started(Class<?> cls) {
        Intent i = nextStarted();
        // A missing intent compares as null against the class name, so the assertion fails instead
        // of throwing.
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
    }

    /** A next page refused (expired token) comes back; the caller's next load-more must ask that page again. */
    static void refusedPage(Runnable loadMore) {
        String t = token();
        // The toast count is taken before the call, so the wait below sees only a toast from this
        // load.
        int shown = ShadowToast.shownToastCount();
        SPrefUtil.Function.putData("TOKEN", "expired");
        loadMore.run();
        later();
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("登录已过期，请重新登录", toast());
        // Restores the saved token so the caller's retry is accepted.
        SPrefUtil.Function.putData("TOKEN", t);
    }

    static void title(Activity a, String title) {
        assertEquals(title, ((TextView) a.findViewById(R.id.com_title)).getText().toString());
    }

    @Test
    public void myOrdersListReceivedAndSentRowsRouteAndRefuse() throws Exception {
        // Doctor 1 orders from shop 2 eleven times, and only i = 9 carries a picture. The list is
        // newest first, so row 0 is order 10 without pictures and row 1 is order 9 with one, which
        // reusedRowShowsPictures relies on.
        for (int i = 0; i < 11; i++) {
            order(1, 2, "收单" + i, i == 9 ? new String[]{"p"} : new String[0]);
        }
        // Doctor 2 orders from shop 4 eleven times, which fills the sent list of the account
        // signed in next.
        for (int i = 0; i < 11; i++) {
            order(2, 4, "发单" + i);
        }
        signIn("13800000002", "123456");
        MyOrderActivity a = fromMe(R.id.ll_get);
        GetOrderFragment got = fragment(a, GetOrderFragment.class);
        RecyclerView rv = got.getView().findViewById(R.id.xrv);
        assertTrue(idleUntil(() -> count(rv) == 10));
        // After the refused page, the retry still asks for page 1: 10 + 1 = 11 rows.
        refusedPage(got::onLoadMore);
        got.onLoadMore();
        later();
        assertTrue(idleUntil(() -> count(rv) == 11));
        // A drag from y 10 to y 600 pulls the list down and reloads page 0 only, so the count
        // falls back to 10.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 600, 0));
        later();
        assertTrue(idleUntil(() -> count(rv) == 10));
        reusedRowShowsPictures(rv, 0, 1);
        View first = row(rv, 0);
        assertEquals("收单10", text(first, R.id.tv_patient_info));
        assertEquals("待会诊", text(first, R.id.tv_type));
        // The info area of a waiting order opens the consultation screen and stores the file id,
        // kept here for the check after rejection.
        first.findViewById(R.id.ll_info).performClick();
        started(ConsultationDetailActivity.class);
        String file = kd("FILE_ID");
        first.findViewById(R.id.rl_info).performClick();
        started(ExpertInfoActivity.class);
        assertEquals("1", kd("EXPERT_ID"));
        // Rejecting updates the row in place, and afterwards the server reports the order with
        // flag 4.
        first.findViewById(R.id.tvRefuse).performClick();
        assertTrue(idleUntil(() -> "已驳回".equals(text(row(rv, 0), R.id.tv_type))));
        assertTrue(form("order/receives", "token=" + tok("13800000002") + "&page=0").contains("\"flag\":\"4\""));
        // A rejected order's info area opens the record of the same file instead of the answer
        // screen.
        row(rv, 0).findViewById(R.id.ll_info).performClick();
        started(RecordDetailActivity.class);
        assertEquals(file, kd("FILE_ID"));

        SendOrderFragment sent = fragment(a, SendOrderFragment.class);
        RecyclerView srv = sent.getView().findViewById(R.id.xrv);
        assertTrue(idleUntil(() -> count(srv) == 10));
        // The sent tab pages the same way: 10 rows, a refused page, then 11.
        refusedPage(sent::onLoadMore);
        sent.onLoadMore();
        later();
        assertTrue(idleUntil(() -> count(srv) == 11));
        View mine = row(srv, 0);
        assertEquals("未完成", text(mine, R.id.tv_type));
        mine.findViewById(R.id.ll_info).performClick();
        started(OrderDetailActivity.class);
        // An unanswered sent order opens the order detail with JUMP_ORDER_TYPE and STATUS both 1.
        // The files tab's waiting row uses JUMP_ORDER_TYPE 0 instead.
        assertEquals("1", kd("JUMP_ORDER_TYPE"));
        assertEquals("1", kd("STATUS"));
    }

    @Test
    public void searchOrdersFindsMatchingRowsThatRouteByStatus() throws Exception {
        // Doctor 5 orders from shop 1; the search screen opens from the title icon of the orders
        // screen.
        String file = order(5, 1, "查找乙");
        signIn("13800000005", "123456");
        click(open(MyOrderActivity.class), R.id.com_title_right_iv);
        SearchOrderActivity a = build(nextStarted());
        // Searching with an empty keyword is refused with a toast.
        click(a, R.id.ay_order_ok_tv);
        assertEquals("请输入关键字", toast());
        type(a, R.id.ay_order_input_et, "查找乙");
        click(a, R.id.ay_order_ok_tv);
        ListView list = a.findViewById(R.id.ay_order_list_lv);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View r = list.getAdapter().getView(0, null, list);
        // The unanswered order shows as unfinished. Its order area opens the order detail for the
        // file, and its doctor area opens the expert profile.
        assertEquals("未完成", text(r, R.id.item_order_status_tv));
        r.findViewById(R.id.item_order_order_ll).performClick();
        started(OrderDetailActivity.class);
        assertEquals(file, kd("FILE_ID"));
        r.findViewById(R.id.item_order_doctor_ll).performClick();
        started(ExpertInfoActivity.class);
        assertEquals("1", kd("EXPERT_ID"));

        // Once the order is answered, searching again shows it finished, and the order area then
        // opens the record.
        diagnose(1, file);
        click(a, R.id.ay_order_ok_tv);
        assertTrue(idleUntil(() -> "已完成".equals(text(list.getAdapter().getView(0, null, list), R.id.item_order_status_tv))));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_order_order_ll).performClick();
        started(RecordDetailActivity.class);
        // a search refused for an expired token keeps the rows shown
        SPrefUtil.Function.putData("TOKEN", "expired");
        // With an expired token the search is refused with the session toast, and the rows already
        // bound stay.
        click(a, R.id.ay_order_ok_tv);
        assertTrue(idleUntil(() -> "登录已过期，请重新登录".equals(toast())));
        assertEquals("已完成", text(list.getAdapter().getView(0, null, list), R.id.item_order_status_tv));
        // The back image finishes the screen.
        click(a, R.id.ay_order_back_img);
        assertTrue(a.isFinishing());
    }

    @Test
    public void answeringAConsultationFinishesTheOrderForBothSides() throws Exception {
        // Doctor 3 orders from shop 1, which the account signed in next answers. The loop below
        // finds the row by patient name rather than assuming its position.
        String file = order(3, 1, "会诊丙");
        signIn("13800000001", "123456");
        MyOrderActivity orders = fromMe(R.id.ll_wait);
        RecyclerView rv = fragment(orders, GetOrderFragment.class).getView().findViewById(R.id.xrv);
        assertTrue(idleUntil(() -> count(rv) > 0));
        int pos = 0;
        while (!"会诊丙".equals(text(row(rv, pos), R.id.tv_patient_info))) {
            pos++;
        }
        row(rv, pos).findViewById(R.id.ll_info).performClick();
        ConsultationDetailActivity a = build(nextStarted());
        ViewGroup labels = a.findViewById(R.id.vLabels);
        // More than three labels means the file detail has loaded.
        assertTrue(idleUntil(() -> labels.getChildCount() > 3));

        // one photo picked, then two more; one previewed, one deleted after confirmation
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView grid = a.findViewById(R.id.rv_banner);
        // Two rounds pick one photo, then two. The picker's cap is 5 - n: 4 with none yet, then 3
        // after one. The grid holds 2n - 1 cells: 1, then 1 + 2 = 3.
        for (int n = 1; n <= 2; n++) {
            ArrayList<String> picked = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // File names combine the round and the index, so no earlier photo is overwritten.
                File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + n + i + ".png");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                picked.add(f.getPath());
            }
            click(a, R.id.image_uploading);
            Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(5 - n, picker.getIntExtra("max_num", 0));
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
            int size = 2 * n - 1;
            assertTrue(idleUntil(() -> count(grid) == size));
        }
        // Tapping a cell starts the preview and passes the cell's position.
        row(grid, 1).performClick();
        Intent preview = nextStarted();
        assertEquals(PictureActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        // Deleting needs the confirm dialog, after which 3 - 1 = 2 cells remain.
        row(grid, 1).findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_positive_tv).performClick();
        assertEquals(2, count(grid));

        // submit is refused without the signature, then without the opinion
        View submit = a.findViewById(R.id.com_title_right_tv);
        // Submit checks the signature first, then the opinion, each with its own toast.
        submit.performClick();
        assertEquals("请先调取签名", toast());
        click(a, R.id.tv_ok);
        // The signature dialog is a fragment; confirming it shows the signature area.
        idleUntil(() -> fragment(a, MySignDialog.class) != null);
        fragment(a, MySignDialog.class).getView().findViewById(R.id.confirm).performClick();
        idleUntil(() -> a.findViewById(R.id.ll_sign).getVisibility() == View.VISIBLE);
        submit.performClick();
        assertEquals("请输入会诊意见", toast());
        type(a, R.id.edit_idea, "良性结节，定期复查");
        submit.performClick();
        // Once both are given, the screen finishes and a success toast shows.
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("提交成功", toast());

        // finished for both sides; the received list reloaded through DIAGNOSE
        final int p = pos;
        // pos is copied to an effectively final variable so the lambda can use it.
        assertTrue(idleUntil(() -> "已完成".equals(text(row(rv, p), R.id.tv_type))));
        // The sender's list reports the order with flag 2.
        String sent = form("order/sends", "token=" + tok("13800000003") + "&page=0");
        assertTrue(sent.contains("\"flag\":\"2\""));
        String detail = form("patient_file/detailad", "token=" + tok("13800000003") + "&file_id=" + file);
        assertTrue(detail.contains("良性结节，定期复查"));
        // The file detail must name exactly two uploaded pictures, the two cells left after the
        // delete.
        Matcher up = Pattern.compile("files/up[^\"]*").matcher(detail);
        assertTrue(up.find() && up.find() && !up.find());
    }

    @Test
    public void finishedConsultationsPageAndOpenTheRecord() throws Exception {
        String last = null;
        // Doctor 4 orders from shop 5 eleven times, and each order is answered at once. last keeps
        // the newest file, which lists first; only i = 9 carries a picture, so row 0 has none and
        // row 1 has one.
        for (int i = 0; i < 11; i++) {
            last = order(4, 5, "完成丁" + i, i == 9 ? new String[]{"p"} : new String[0]);
            diagnose(5, last);
        }
        signIn("13800000004", "123456");
        FinishDoctorsActivity a = fromMe(R.id.ll_finish);
        RecyclerView rv = a.findViewById(R.id.xrv);
        assertTrue(idleUntil(() -> count(rv) == 10));
        // Same paging check as the order tabs: 10 rows, a refused page, then 11.
        refusedPage(a::onLoadMore);
        a.onLoadMore();
        later();
        assertTrue(idleUntil(() -> count(rv) == 11));
        reusedRowShowsPictures(rv, 0, 1);
        row(rv, 0).findViewById(R.id.rl_info).performClick();
        started(ExpertInfoActivity.class);
        // The head area stores the answering expert's id.
        assertEquals("5", kd("EXPERT_ID"));
        row(rv, 0).findViewById(R.id.ll_info).performClick();
        RecordDetailActivity r = build(nextStarted());
        // The record opened from row 0 is the newest file, the one kept in last.
        assertEquals(last, kd("FILE_ID"));
        title(r, "档案详情");
        ViewGroup labels = r.findViewById(R.id.vLabels);
        assertTrue(idleUntil(() -> labels.getChildCount() > 3));
    }

    @Test
    public void incomeShowsTotalAndBillsAndTheHelpPage() throws Exception {
        // Doctor 6 orders from shop 3 and the order is answered, which gives the account signed in
        // next one bill.
        diagnose(3, order(6, 3, "收入戊"));
        signIn("13800000003", "123456");
        IncomeActivity a = fromMe(R.id.ll_income);
        // The test expects one answered consultation to total 150.00, with a matching single bill
        // row.
        assertTrue(idleUntil(() -> "150.00".equals(((TextView) a.findViewById(R.id.tv_price)).getText().toString())));
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(1, count(rv));
        click(a, R.id.com_title_right_iv);
        // The help icon stores WEB_TYPE 2 before starting the web screen, which then shows the
        // income rules title.
        assertEquals("2", kd("WEB_TYPE"));
        WebActivity web = build(nextStarted());
        title(web, "收入规则");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void billRowsKeepTheirTimelineWhenReused() throws Exception {
        // Two answered orders give at least two bills, so the first and last rows are different
        // rows.
        diagnose(5, order(6, 5, "账单甲"));
        diagnose(5, order(6, 5, "账单乙"));
        signIn("13800000005", "123456");
        RecyclerView rv = ((IncomeActivity) fromMe(R.id.ll_income)).findViewById(R.id.rv);
        assertTrue(idleUntil(() -> count(rv) >= 2));
        RecyclerView.Adapter a = rv.getAdapter();
        // One holder of view type 0 is bound to the last row, then the first, then the last again.
        // Each bind thus follows a bind of the other end, and whatever that bind hid must be shown
        // again.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, count(rv) - 1);
        a.bindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.tv_last).getVisibility());
        a.bindViewHolder(h, count(rv) - 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.view_first).getVisibility());
    }

    @Test
    public void systemMessagesPageSearchOpenAndDelete() throws Exception {
        String file = null;
        // Doctor 6 orders from shop 4 eleven times; file keeps the id from i = 3 for the message
        // opened later.
        for (int i = 0; i < 11; i++) {
            String f = order(6, 4, "消息己" + i);
            file = i == 3 ? f : file;
        }
        signIn("13800000004", "123456");
        MainActivity main = open(MainActivity.class);
        TextView unread = main.findViewById(R.id.ay_main_count_tv);
        assertTrue(idleUntil(() -> unread.getVisibility() == View.VISIBLE));
        // The unread count is read before any message is opened, to check that it drops by exactly
        // one.
        int before = Integer.parseInt(unread.getText().toString());
        click(main, R.id.ay_main_message_tv);
        idleUntil(() -> main.findViewById(R.id.ft_message_top_st) != null);
        // The system messages sit behind the second segment of the message tab's top control.
        ViewGroup segments = main.findViewById(R.id.ft_message_top_st);
        ((ViewGroup) segments.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(idleUntil(() -> fragment(main, SystemFragment.class) != null
                && main.findViewById(R.id.ft_system_list_lv) != null));
        ListView list = main.findViewById(R.id.ft_system_list_lv);
        // The first page holds ten rows; load-more waits until the list reaches its end.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        list.setSelection(9);
        assertTrue(idleUntil(() -> !list.canScrollVertically(1)));
        ViewGroup refresh = main.findViewById(R.id.ft_system_refresh_rv);
        // A down at y 500 and a move to y 100 make an upward drag at the end. Handed to the
        // refresh view's intercept, it loads the next page.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 10));
        // a reload refused for an expired token keeps the rows shown
        String t = token();
        // With an expired token a search is refused with the session toast. Row 10 can still be
        // built, so the eleven rows stay.
        SPrefUtil.Function.putData("TOKEN", "expired");
        click(main, R.id.ft_system_search_tv);
        assertTrue(idleUntil(() -> "登录已过期，请重新登录".equals(toast())));
        list.getAdapter().getView(10, null, list);
        SPrefUtil.Function.putData("TOKEN", t);

        // Searching a patient name narrows the list to that patient's one message, still marked
        // unread.
        type(main, R.id.ft_system_search_edit, "消息己3");
        click(main, R.id.ft_system_search_tv);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        View r = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, r.findViewById(R.id.item_msg_point_iv).getVisibility());
        // Opening the message shows the button for a consultation and marks it read. The badge
        // drops by one and the row's dot hides.
        list.performItemClick(r, 0, 0);
        MsgDetailActivity detail = build(nextStarted());
        assertTrue(idleUntil(() -> "立即会诊".equals(text(detail.getWindow().getDecorView(), R.id.ay_msg_look_tv))));
        assertTrue(idleUntil(() -> String.valueOf(before - 1).equals(unread.getText().toString())));
        assertTrue(idleUntil(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.item_msg_point_iv)
                .getVisibility() == View.GONE));
        // The button opens the answer screen for the file kept from i = 3.
        click(detail, R.id.ay_msg_look_tv);
        started(ConsultationDetailActivity.class);
        assertEquals(file, kd("FILE_ID"));

        ((SlideItemWrapLayout) list.getAdapter().getView(0, null, list)).getRightBackView().performClick();
        // Tapping the row's swiped-out back view asks for confirmation first. Deleting then
        // empties the list, and the server no longer returns the message for that keyword.
        ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_positive_tv).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0));
        assertTrue(!form("msg/msgs", "token=" + tok("13800000004") + "&page=0&keyword="
                + URLEncoder.encode("消息己3", "UTF-8")).contains("消息己3"));
    }

    @Test
    public void messageButtonOpensTheRecordOrCallsThePlatform() throws Exception {
        // One order from doctor 6 to shop 5 is answered and a second is rejected, so the account
        // gets a result message and a rejection message.
        String file = order(6, 5, "结果庚");
        diagnose(5, file);
        order(6, 5, "驳回庚");
        // The newest sent order is the second one. Its order number comes from the first row of
        // the sender's list and is passed to the rejection.
        form("order/rejectOrder", "token=" + tok("13800000005") + "&order_number="
                + field(form("order/sends", "token=" + tok("13800000006") + "&page=0"), "order_number"));
        signIn("13800000006", "123456");
        String msgs = form("msg/msgs", "token=" + token() + "&page=0");
        // The first message listed, the newest, is the rejection; MSG_ID tells the detail screen
        // which message to show.
        KingApplication.getDataManager().putData("MSG_ID", field(msgs, "msg_id"));
        MsgDetailActivity rejected = open(MsgDetailActivity.class);
        // The rejection's button offers to contact the platform and opens a dialog showing the
        // platform's number.
        assertTrue(idleUntil(() -> "联系平台".equals(text(rejected.getWindow().getDecorView(), R.id.ay_msg_look_tv))));
        click(rejected, R.id.ay_msg_look_tv);
        assertEquals("400-800-1234", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.jack_dialog_message_tv));
        // without the call permission: the call is placed once the system prompt grants it
        ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_positive_tv).performClick();
        // The permission prompt is answered for CALL_PHONE, and any intents started before the
        // call are skipped by the loop below.
        answerPermissions(rejected, Manifest.permission.CALL_PHONE);
        Intent dial = nextStarted();
        while (dial != null && !Intent.ACTION_CALL.equals(dial.getAction())) {
            dial = nextStarted();
        }
        // The call dials the same number the dialog showed.
        assertEquals("tel:400-800-1234", dial == null ? null : dial.getDataString());

        // Finds the first message whose type field is 1 within the same JSON object. Its button
        // offers the result and opens the record of the answered file.
        Matcher m = Pattern.compile("\"msg_id\":\"(\\d+)\"[^}]*\"type\":\"1\"").matcher(msgs);
        assertTrue(m.find());
        KingApplication.getDataManager().putData("MSG_ID", m.group(1));
        MsgDetailActivity result = open(MsgDetailActivity.class);
        assertTrue(idleUntil(() -> "点击查看会诊结果".equals(text(result.getWindow().getDecorView(), R.id.ay_msg_look_tv))));
        click(result, R.id.ay_msg_look_tv);
        started(RecordDetailActivity.class);
        assertEquals(file, kd("FILE_ID"));
    }

    @Test
    public void emptyListsFailedRepliesAndAnExpiredToken() throws Exception {
        // a doctor who receives no orders sees the no-data view
        signIn("13800000006", "123456");
        // Account 6 receives no orders, so the received tab shows its no-data text.
        MyOrderActivity orders = fromMe(R.id.ll_get);
        View got = fragment(orders, GetOrderFragment.class).getView();
        assertTrue(idleUntil(() -> "暂无订单".equals(text(got, R.id.jack_layer_nodata_tv))));

        // an answer to an order already answered is refused with the server's message, the screen stays
        String file = order(6, 5, "重复辛");
        // The order is answered once already. A second answer with signature and opinion is
        // refused with the server's message, and the screen stays open.
        diagnose(5, file);
        signIn("13800000005", "123456");
        KingApplication.getDataManager().putData("FILE_ID", file);
        ConsultationDetailActivity a = open(ConsultationDetailActivity.class);
        click(a, R.id.tv_ok);
        idleUntil(() -> fragment(a, MySignDialog.class) != null);
        fragment(a, MySignDialog.class).getView().findViewById(R.id.confirm).performClick();
        type(a, R.id.edit_idea, "again");
        click(a, R.id.com_title_right_tv);
        assertTrue(idleUntil(() -> "没有待会诊的订单".equals(toast())));
        assertTrue(!a.isFinishing());

        // a file that is gone: the album and the call do nothing
        KingApplication.getDataManager().putData("FILE_ID", "999999");
        // An unknown file id makes the screen toast that the file does not exist.
        ConsultationDetailActivity gone = open(ConsultationDetailActivity.class);
        assertTrue(idleUntil(() -> "档案不存在".equals(toast())));
        // Drains every intent started so far, so the final check sees only what the two taps
        // start.
        while (nextStarted() != null) {
        }
        click(gone, R.id.image_uploading);
        click(gone, R.id.tv_call);
        assertEquals(null, nextStarted());

        // a message that is gone
        KingApplication.getDataManager().putData("MSG_ID", "999999");
        // An unknown message id is met with its own toast.
        open(MsgDetailActivity.class);
        assertTrue(idleUntil(() -> "消息不存在".equals(toast())));

        SPrefUtil.Function.putData("TOKEN", "expired");
        // With an expired token, the sent-orders entry ends on the login screen with the session
        // toast.
        fromMe(R.id.ll_send);
        assertTrue(idleUntilStarted());
        assertEquals("登录已过期，请重新登录", toast());
        started(LoginActivity.class);
    }
}
