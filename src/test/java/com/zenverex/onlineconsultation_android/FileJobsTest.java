/*
 * Robolectric tests that seed patient files and orders through real backend requests made by
 * api(), then drive the consultation screens. They check what those screens show and what they
 * store in KingApplication's data manager. json, addFile, fileIds and push create or read server
 * state for the signed-in account. texts and labels read rendered text, and page and list find the
 * files tab's list for one FILES_TYPE value. Each test signs in first, because token() feeds most
 * seeding requests, and moves on by following the activity each tap starts.
 */
package com.zenverex.onlineconsultation_android;

import static com.zenverex.onlineconsultation_android.ExpertJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.activity.ChooseExpertActivity;
import com.zenverex.onlineconsultation_android.activity.ChooseFileActivity;
import com.zenverex.onlineconsultation_android.activity.ChooseHospitalActivity;
import com.zenverex.onlineconsultation_android.activity.FileDetailActivity;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.activity.OrderDetailActivity;
import com.zenverex.onlineconsultation_android.activity.SearchFileActivity;
import com.zenverex.onlineconsultation_android.activity.SubmitOrderActivity;
import com.zenverex.onlineconsultation_android.event.AddFileEvent;
import com.zenverex.onlineconsultation_android.event.PushEvent;
import com.zenverex.onlineconsultation_android.fragment.FilesListFragment;
import com.zenverex.onlineconsultation_android.info.RecordDetailActivity;
import com.zenverex.onlineconsultation_android.info.WaitOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Asking for a consultation, the patient files tab, searching files. */
public class FileJobsTest extends AppTestBase {

    /** A real request to the backend, its reply as JSON. */
    static JsonObject json(String path, String... kv) throws Exception {
        // Parses the whole reply as one JSON object; callers read its "code" field or its "data"
        // array.
        return new JsonParser().parse(api(path, kv)).getAsJsonObject();
    }

    static void addFile(String name) throws Exception {
        // A reply code other than 200 fails the test here, while seeding, instead of later as a
        // missing row. Sex and age are fixed and the pathology text is a prefix plus the name, so
        // the files differ only by name.
        assertEquals(200, json("patient_file/add", "token", token(), "patient_name", name, "sex", "男", "age", "50",
                "pathology", "病情" + name).get("code").getAsInt());
    }

    /** File ids of the signed-in doctor, newest first. */
    static ArrayList<String> fileIds() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        // Reads pages 0, 1 and 2 of the type -1 list, the type the files tab's all page uses. With
        // ten rows a page, as the tab test shows, at most 30 ids come back; for example, 11 files
        // give 10 + 1 + 0.
        for (int p = 0; p < 3; p++) {
            JsonArray a = json("patient_file/files", "token", token(), "type", "-1", "page", "" + p).getAsJsonArray("data");
            // A page past the end adds nothing, so the loop needs no stop condition of its own.
            a.forEach(e -> ids.add(e.getAsJsonObject().get("file_id").getAsString()));
        }
        return ids;
    }

    /**
     * Collects the text of every TextView under v, depth first, each followed by a space. The loop
     * condition rechecks instanceof ViewGroup, so a plain View that is neither yields an empty
     * string.
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static String labels(Activity a) {
        // The label views are filled after the screen's data arrives, so this waits for a first
        // child before reading. All their text comes back joined, for a contains check on a name.
        idleUntil(() -> ((ViewGroup) a.findViewById(R.id.vLabels)).getChildCount() > 0);
        return texts(a.findViewById(R.id.vLabels));
    }

    @Test
    public void consultationIsAskedFromFileToOrder() throws Exception {
        signInAt("13800000006");
        addFile("周一");
        open(MainActivity.class); // the home tab keeps the located city
        // Unlike the empty-department test, this test does not set CITY_ID by hand before the
        // expert chooser, so it waits for the value the home tab stores.
        idleUntil(() -> "110100".equals(kd("CITY_ID")));
        // Seeded to 2 so the later check that it reads 4 shows the expert choice overwrote it.
        KingApplication.getDataManager().putData("SHOP_ID", "2");
        ChooseFileActivity choose = open(ChooseFileActivity.class);
        // Sending before any row is chosen only shows a toast.
        click(choose, R.id.ay_choose_sent_tv);
        assertEquals("请选择档案", toast());
        ListView fl = choose.findViewById(R.id.ay_choose_list_lv);
        idleUntil(() -> fl.getAdapter() != null);
        assertEquals(1, fl.getCount());
        // fileIds is newest first, so index 0 is the only file added, whose id submission must
        // have stored as FILE_ID.
        String fileId = fileIds().get(0);
        // clickRow taps the row's choose area to select it; tapRow below taps the row itself,
        // which opens the file's detail instead.
        clickRow(fl, 0, R.id.item_file_choose_ll);
        click(choose, R.id.ay_choose_sent_tv);
        follow(SubmitOrderActivity.class);
        assertEquals(fileId, kd("FILE_ID"));
        // the row's detail, sent on to a chosen expert
        tapRow(fl, 0);
        FileDetailActivity detail = follow(FileDetailActivity.class);
        assertTrue(labels(detail).contains("周一"));
        // The detail's send button leads to the expert chooser rather than straight to submission.
        click(detail, R.id.tv_send);
        ChooseExpertActivity experts = follow(ChooseExpertActivity.class);
        ListView el = experts.findViewById(R.id.ay_choose_list_lv);
        idleUntil(() -> el.getAdapter() != null);
        assertEquals("王建国", row(el, 0, R.id.item_expert_name_tv));
        click(experts, R.id.ay_choose_hospital_ll);
        ChooseHospitalActivity hospitals = follow(ChooseHospitalActivity.class);
        ListView hl = hospitals.findViewById(R.id.ay_choose_list_lv);
        idleUntil(() -> hl.getAdapter() != null);
        // Picking hospital row 1 requeries the expert list. The wait on the changed first name is
        // what shows the reload happened.
        tapRow(hl, 1);
        idleUntil(() -> "张伟".equals(row(el, 0, R.id.item_expert_name_tv)));
        RecyclerView tabs = experts.findViewById(R.id.ay_choose_pass_rv);
        // Two department tabs are expected; tapping the second filters the list again.
        idleUntil(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        idleUntil(() -> "刘洋".equals(row(el, 0, R.id.item_expert_name_tv)));
        // Confirming with no expert chosen only shows a toast.
        click(experts, R.id.ay_choose_confirm_tv);
        assertEquals("请选择专家", toast());
        clickRow(el, 0, R.id.item_expert_choose_ll);
        click(experts, R.id.ay_choose_confirm_tv);
        SubmitOrderActivity submit = follow(SubmitOrderActivity.class);
        // Choosing the expert rewrote SHOP_ID from the seeded 2.
        assertEquals("4", kd("SHOP_ID"));
        TextView expert = submit.findViewById(R.id.ay_submit_expert_tv);
        // The expert field fills asynchronously, so its length is waited on before comparing.
        idleUntil(() -> expert.length() > 0);
        assertEquals("刘洋", expert.getText().toString());
        assertEquals("赵磊", ((TextView) submit.findViewById(R.id.ay_submit_start_doctor)).getText().toString());
        // an extra photo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted first; the test then expects the add tap to start the picker
        // for a result.
        click(submit, R.id.ay_submit_add_ll);
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        // Robolectric queues started and started-for-result intents separately, so the picker's
        // intent is also taken off the plain queue. That way it is not mistaken for a later
        // screen.
        nextStarted();
        // With no extra photo yet, the picker is capped at 4.
        assertEquals(4, pick.getIntExtra("max_num", 0));
        // A real 40 by 30 PNG is written so that the path handed back points at a decodable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "extra.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The result arrives as the picker would send it: RESULT_OK with the paths under
        // picker_result.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        GridView grid = submit.findViewById(R.id.ay_submit_grid_gv);
        // One picked path gives one grid cell.
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getCount() == 1));
        click(submit, R.id.ay_submit_confirm_tv);
        // Submission is asynchronous. The screen finishes once the order is created, and only then
        // does the order detail follow.
        idleUntil(() -> submit.isFinishing());
        OrderDetailActivity order = follow(OrderDetailActivity.class);
        TextView number = order.findViewById(R.id.tv_order_number);
        idleUntil(() -> number.length() > 0);
        // The order number comes from the server; only its HZ prefix is fixed.
        assertTrue(number.getText().toString().startsWith("HZ"));
        click(order, R.id.tv_ok);
        WaitOrderActivity wait = follow(WaitOrderActivity.class);
        String waiting = labels(wait);
        // The joined label text is also the assertion message, so a failure shows what the waiting
        // screen listed.
        assertTrue(waiting, waiting.contains("刘洋") && waiting.contains("申请配图"));
        // a refresh refused for an expired token still ends
        SPrefUtil.Function.putData("TOKEN", "expired");
        // The chooser opened at the start is still alive and is refreshed again. A positive
        // distance pulls down, while the files-tab test drags -200 at the list end to load more.
        ViewGroup crv = choose.findViewById(R.id.ay_choose_refresh_rv);
        pull(crv, 200);
        // The refresh view's first child is the header text. It empties when the refresh stops,
        // even though the request was refused.
        assertTrue(idleUntil(() -> ((TextView) crv.getChildAt(0)).getText().length() == 0));
    }

    @Test
    public void chooseExpertEmptiesForADepartmentWithoutOtherDoctors() {
        signInAt("13800000003");
        // CITY_ID is set directly here instead of waiting for the home tab to store it.
        KingApplication.getDataManager().putData("CITY_ID", "110100");
        ChooseExpertActivity experts = open(ChooseExpertActivity.class);
        ListView el = experts.findViewById(R.id.ay_choose_list_lv);
        assertTrue(idleUntil(() -> el.getAdapter() != null && el.getCount() == 1));
        click(experts, R.id.ay_choose_hospital_ll);
        ListView hl = follow(ChooseHospitalActivity.class).findViewById(R.id.ay_choose_list_lv);
        idleUntil(() -> hl.getAdapter() != null);
        tapRow(hl, 1);
        // After hospital row 1 is picked, the list is requeried and comes back empty, so the
        // no-data view shows.
        assertTrue(idleUntil(() -> experts.findViewById(R.id.ay_choose_no_date).getVisibility() == View.VISIBLE));
        assertEquals(0, el.getCount());
    }

    /**
     * Returns the files-list fragment whose FILES_TYPE argument equals type and whose view exists,
     * or null. Pages the pager has not built yet are skipped, so callers wait on the result.
     */
    static FilesListFragment page(MainActivity main, String type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilesListFragment && type.equals(f.getArguments().getString("FILES_TYPE")) && f.getView() != null) {
                return (FilesListFragment) f;
            }
        }
        return null;
    }

    static ListView list(MainActivity main, String type) {
        // page is called again after the wait because the first call's result was only tested for
        // null.
        idleUntil(() -> page(main, type) != null);
        ListView lv = page(main, type).getView().findViewById(R.id.ft_list_list_lv);
        idleUntil(() -> lv.getAdapter() != null);
        return lv;
    }

    static void push(String fileId) throws Exception {
        // Orders fileId from shop 1 as the signed-in doctor, which pushes the file. The test fails
        // unless the reply code is 200.
        assertEquals(200, json("order/add", "token", token(), "file_id", fileId, "shop_id", "1").get("code").getAsInt());
    }

    @Test
    public void filesTabPagesOpensDeletesPushesAndReloads() throws Exception {
        signInAt("13800000004");
        // Eleven files is one more than a page, so the last one needs a load-more.
        for (int i = 0; i < 11; i++) {
            addFile("病人" + i);
        }
        ArrayList<String> ids = fileIds();
        // Sets the statuses of the first rows. Row 0 is pushed and waiting, row 1 is pushed and
        // then answered below, and rows 2 onward are never pushed.
        push(ids.get(0));
        push(ids.get(1));
        // Takes the expert account's token straight from the login reply, to answer file 1 as that
        // expert.
        String expert = json("user/login", "mobile", "13800000001", "password", "123456")
                .getAsJsonObject("data").get("token").getAsString();
        json("order/diagnose", "token", expert, "file_id", ids.get(1), "opinion", "良性病变");
        MainActivity main = open(MainActivity.class);
        // The me tab holds the entry to the patient files; after tapping it the files layout
        // becomes visible.
        click(main, R.id.ay_main_info_tv);
        idleUntil(() -> main.findViewById(R.id.ll_my_sick) != null);
        click(main, R.id.ll_my_sick);
        idleUntil(() -> main.findViewById(R.id.ay_main_files_ll).getVisibility() == View.VISIBLE);
        ListView all = list(main, "-1");
        idleUntil(() -> all.getCount() == 10);
        ViewGroup rv = page(main, "-1").getView().findViewById(R.id.ft_list_refresh_rv);
        all.setSelection(9); // scrolled to the end
        // Waits until the list has reached its end before the upward drag.
        idleUntil(() -> !all.canScrollVertically(1));
        // Dragging upward at the end loads page 1, giving 10 + 1 = 11 rows. The pull down after it
        // reloads page 0 only, back to 10.
        pull(rv, -200);
        assertTrue(idleUntil(() -> all.getCount() == 11));
        pull(rv, 200);
        idleUntil(() -> all.getCount() == 10);
        // rows open what their status calls for
        tapRow(all, 0);
        follow(OrderDetailActivity.class);
        // Concatenated so that one assertion checks three keys. For the waiting row, FILE_ID is
        // its id, STATUS is 1 and JUMP_ORDER_TYPE is 0.
        assertEquals(ids.get(0) + "1" + "0", kd("FILE_ID") + kd("STATUS") + kd("JUMP_ORDER_TYPE"));
        // The answered row's order detail leads, through its ok button, to the record holding the
        // opinion written above.
        tapRow(all, 1);
        OrderDetailActivity done = follow(OrderDetailActivity.class);
        idleUntil(() -> ((TextView) done.findViewById(R.id.tv_order_number)).length() > 0);
        click(done, R.id.tv_ok);
        assertTrue(labels(follow(RecordDetailActivity.class)).contains("良性病变"));
        tapRow(all, 2);
        follow(FileDetailActivity.class);
        // An unpushed row opens the file detail with LOOK_TYPE 2.
        assertEquals(ids.get(2) + "2", kd("FILE_ID") + kd("LOOK_TYPE"));
        // A fresh view of row 0 shows the send button hidden for a pushed file. Row 3, unpushed,
        // keeps it and sends its own id to the expert chooser.
        assertEquals(View.GONE, all.getAdapter().getView(0, null, all).findViewById(R.id.item_file_send_tv).getVisibility());
        clickRow(all, 3, R.id.item_file_send_tv);
        follow(ChooseExpertActivity.class);
        assertEquals(ids.get(3), kd("FILE_ID"));
        // delete, confirmed
        clickRow(all, 2, R.id.item_file_del_tv);
        // Deleting needs the confirm dialog's positive button. The list then drops from 10 to 9
        // rows and the server from 11 files to 10.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.jack_dialog_positive_tv).performClick();
        idleUntil(() -> all.getCount() == 9);
        // Row 2 now holds the next file; the first six characters of its title are the file-number
        // label followed by DA.
        assertEquals("档案号：" + "DA", row(all, 2, R.id.item_file_title_tv).substring(0, 6));
        assertEquals(10, fileIds().size());
        // switching to 未推送 shows that page fresh: the file deleted on 全部 is gone there too
        ListView unsent = list(main, "0");
        ViewPager pager = main.findViewById(R.id.ay_main_pager_vp);
        pager.setCurrentItem(1);
        // Ten files remain and two of them are pushed, so 8 are unsent.
        assertTrue(idleUntil(() -> unsent.getCount() == 8));
        // events reload the pages
        addFile("新病人");
        // AddFileEvent makes the unsent page reload: 8 + 1 = 9.
        EventBus.getDefault().post(new AddFileEvent());
        assertTrue(idleUntil(() -> unsent.getCount() == 9));
        // Pushing file 3 and posting PushEvent takes it off the unsent page: 9 - 1 = 8.
        push(ids.get(3));
        EventBus.getDefault().post(new PushEvent());
        assertTrue(idleUntil(() -> unsent.getCount() == 8));
        // No event is posted this time. The test expects that moving back to the all page shows
        // the new file there and on the unsent page, 8 + 1 = 9.
        addFile("又一个");
        pager.setCurrentItem(0);
        assertTrue(idleUntil(() -> unsent.getCount() == 9 && row(all, 0, R.id.item_file_info_tv).contains("又一个")));
        // Row 2 is now file 0, pushed to shop 1, and the row shows that expert's name.
        assertTrue(row(all, 2, R.id.item_file_doctor_tv).contains("王建国"));
    }

    @Test
    public void searchedFileOpensItsOwnDetail() throws Exception {
        signInAt("13800000003");
        addFile("甲某");
        addFile("乙某");
        // ids.get(0) is the second file added and ids.get(1) the first. Only the first is pushed,
        // so the two searches lead to different screens.
        ArrayList<String> ids = fileIds();
        push(ids.get(1));
        // Reset so that the order detail's FILE_ID can only come from the searched row.
        KingApplication.getDataManager().putData("FILE_ID", "0");
        SearchFileActivity search = open(SearchFileActivity.class);
        // An empty keyword is refused with a toast.
        click(search, R.id.ay_search_ok_tv);
        assertEquals("请输入关键字", toast());
        type(search, R.id.ay_search_input_et, "甲某");
        click(search, R.id.ay_search_ok_tv);
        ListView sl = search.findViewById(R.id.ay_search_list_lv);
        idleUntil(() -> sl.getAdapter() != null);
        assertEquals(1, sl.getCount());
        // The pushed file's row opens the order detail, whose info text names the patient.
        tapRow(sl, 0);
        OrderDetailActivity order = follow(OrderDetailActivity.class);
        TextView info = order.findViewById(R.id.tv_info);
        idleUntil(() -> info.length() > 0);
        assertTrue(info.getText().toString().contains("甲某"));
        // Searching again on the same screen replaces the rows; the wait is on the row that names
        // the second patient.
        type(search, R.id.ay_search_input_et, "乙某");
        click(search, R.id.ay_search_ok_tv);
        idleUntil(() -> row(sl, 0, R.id.item_file_info_tv).contains("乙某"));
        // The unpushed file opens the file detail instead.
        tapRow(sl, 0);
        assertTrue(labels(follow(FileDetailActivity.class)).contains("乙某"));
        // its push button pushes that file
        KingApplication.getDataManager().putData("FILE_ID", "0");
        // The value is reset again, so the check below proves the send button stored ids.get(0),
        // the second file added.
        clickRow(sl, 0, R.id.item_file_send_tv);
        follow(ChooseExpertActivity.class);
        assertEquals(ids.get(0), KingApplication.getDataManager().getData("FILE_ID"));
    }

    @Test
    public void refusedOrderAndDeleteKeepTheScreen() throws Exception {
        signInAt("13800000005");
        addFile("丙某");
        addFile("丁某");
        ArrayList<String> ids = fileIds();
        // Submit reads the file and the shop from the data manager, so both are set before it
        // opens.
        KingApplication.getDataManager().putData("FILE_ID", ids.get(0));
        KingApplication.getDataManager().putData("SHOP_ID", "1");
        SubmitOrderActivity submit = open(SubmitOrderActivity.class);
        TextView expert = submit.findViewById(R.id.ay_submit_expert_tv);
        idleUntil(() -> expert.length() > 0);
        push(ids.get(0)); // meanwhile sent from another device
        // The server refuses an order for a file already pushed. The toast carries that refusal
        // and the screen stays open.
        click(submit, R.id.ay_submit_confirm_tv);
        assertTrue(idleUntil(() -> "该档案已推送".equals(toast())));
        assertTrue(!submit.isFinishing());
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ay_main_files_tv);
        // Only the second file is still unpushed, so the unsent page shows one row.
        ListView unsent = list(main, "0");
        idleUntil(() -> unsent.getCount() == 1);
        // The file is pushed on the server after its row was shown, so the app still offers
        // delete. The server refuses it and the row stays.
        push(ids.get(1));
        clickRow(unsent, 0, R.id.item_file_del_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_positive_tv).performClick();
        assertTrue(idleUntil(() -> "该档案已推送，不能删除".equals(toast())));
        assertEquals(1, unsent.getCount());
    }
}
