/*
 * Robolectric tests of adding a patient file from the home screen's add button. The main test
 * waits for a 15-row form built from a request, fills its rows through option dialogs, a location,
 * a city screen, a date dialog and a photo picker with a picture viewer, then sends the file and
 * reads it back through the API. The started-activity queue is shared state: drainStarted empties
 * it before a tap, so the next nextStarted returns the intent from that tap. A second test checks
 * that pending accounts and expired tokens are refused, and a third builds one FormKit controller
 * directly to check its required-field rule and request parameter.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Picture.PhotoPicker.PhotoPickerActivity;
import com.rentania.jack.Utils.GsonUtil;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.dossier.AddDossierActivity;
import com.zenverex.onlineconsultation_android.dossier.controller.AbsFormController;
import com.zenverex.onlineconsultation_android.dossier.controller.FormKit;
import com.zenverex.onlineconsultation_android.dossier.data.FormFieldResult;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;
import com.zenverex.onlineconsultation_android.login.CityActivity;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.login.PictureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The + on the home tab: account check, the server-driven form, images, sending the file. */
public class DossierJobsTest extends AppTestBase {

    /**
     * Returns the i-th child of the form container vForm, so the index counts rows in the order
     * the form added them.
     */
    static View row(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.vForm)).getChildAt(i);
    }

    /** Picks an option in the latest option dialog (it may come after a request). */
    static void pick(int index) {
        // Waits instead of reading at once, because the dialog may appear only after an option
        // request returns; isShowing keeps a dismissed dialog, still reported as latest, from
        // counting.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is looked up by list position, so the list must already hold at least index
        // + 1 children; position and id are both passed as index.
        lv.performItemClick(lv.getChildAt(index), index, index);
        // Idling the main looper runs the selection's posted work before the caller asserts on the
        // row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid 400x300 JPEG at quality 100 into the cache dir and returns its absolute path;
     * each call gets its own name and colour, so the files differ.
     */
    static String image(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f.getAbsolutePath();
    }

    /**
     * Pops every queued started intent and returns the last one, or null if none was queued.
     */
    static Intent drainStarted() {
        Intent last = null;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            last = i;
        }
        return last;
    }

    @Test
    public void addDossierFromHomeFillsEveryFieldAndSendsIt() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ay_main_files_tv); // the patient-files tab, empty so far
        assertTrue(idleUntil(() -> main.findViewById(R.id.ft_list_list_lv) != null));
        ListView list = main.findViewById(R.id.ft_list_list_lv);
        // Counts 0 when the list has no adapter yet, so the final check can expect exactly one
        // more row.
        int before = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        click(main, R.id.ay_main_index_tv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Discards the intents queued by sign-in and the tab switches, so nextStarted below sees
        // only the add button's intent.
        drainStarted();
        click(main, R.id.ft_index_add_iv);
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent i = nextStarted();
        assertEquals(AddDossierActivity.class.getName(), i.getComponent().getClassName());
        AddDossierActivity add = Robolectric.buildActivity(AddDossierActivity.class, i).setup().get();
        ViewGroup form = add.findViewById(R.id.vForm);
        // The form's rows arrive after a request, so the test waits for all 15 before touching any
        // row.
        assertTrue(idleUntil(() -> form.getChildCount() == 15));

        row(add, 0).findViewById(R.id.tvSelect).performClick(); // input-select from the option URL
        pick(1);
        // pick(1) selects the second option, and its text is written into the row's input.
        assertEquals("北京安康医院", ((TextView) row(add, 0).findViewById(R.id.etInput)).getText().toString());
        ((TextView) row(add, 1).findViewById(R.id.etInput)).setText("张三");
        row(add, 2).findViewById(R.id.tvSelect).performClick(); // select from "男,女"
        pick(1);
        ((TextView) row(add, 3).findViewById(R.id.etInput)).setText("45");
        // This row keeps its number in etInput and its unit in tvSelect; the two are sent joined,
        // so 45 and the unit 月 come back as "45月" in the check further down.
        row(add, 3).findViewById(R.id.tvSelect).performClick(); // input-label-select
        pick(1);
        assertEquals("月", ((TextView) row(add, 3).findViewById(R.id.tvSelect)).getText().toString());

        com.amap.api.location.AMapLocation loc = new com.amap.api.location.AMapLocation("gps");
        loc.setCity("北京市");
        loc.setDistrict("朝阳区");
        loc.setAdCode("110105");
        // The location is handed straight to the activity; the region row shows city and district
        // joined by one space, e.g. 北京市 and 朝阳区 give "北京市 朝阳区".
        add.onLocationChanged(loc); // the region is filled from the location first
        assertEquals("北京市 朝阳区", ((TextView) row(add, 5).findViewById(R.id.tvInfo)).getText().toString());
        drainStarted();
        row(add, 5).findViewById(R.id.vWarpView).performClick(); // then chosen through CityActivity
        i = nextStarted();
        assertEquals(CityActivity.class.getName(), i.getComponent().getClassName());
        CityActivity city = Robolectric.buildActivity(CityActivity.class, i).setup().get();
        ListView cities = city.findViewById(R.id.ay_city_list_lv);
        assertTrue(idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0));
        // The row is drawn through the adapter because the list is never laid out.
        View c0 = cities.getAdapter().getView(0, null, cities);
        cities.performItemClick(c0, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String cityName = ((com.rentania.jack.Widget.Sortlistview.SortModel) cities.getAdapter().getItem(0)).getName();
        // The city chosen on CityActivity replaces the text that came from the location.
        assertEquals(cityName, ((TextView) row(add, 5).findViewById(R.id.tvInfo)).getText().toString());

        row(add, 6).findViewById(R.id.tvSelect).performClick(); // select from the option URL
        pick(2);
        row(add, 7).findViewById(R.id.tvSelect).performClick(); // date through TimePickerView
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 4 is May and the row shows "2024-05-06".
        date.updateDate(2024, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2024-05-06", ((TextView) row(add, 7).findViewById(R.id.tvInfo)).getText().toString());
        ((TextView) row(add, 11).findViewById(R.id.etText)).setText("右乳肿块两月");

        // a required field left empty is refused with its own hint
        click(add, R.id.tv_ok);
        // The refusal names the picture field, so every required row filled above passed the
        // check.
        assertEquals("请上传1-4张病理图片", toast());

        // images through the photo picker, compressed on return
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the intents queued so far, so the picker intent is the next one.
        drainStarted();
        row(add, 13).findViewById(R.id.image_uploading).performClick();
        Intent picker = nextStarted();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image("p1.jpg", 0xffcc3333));
        picked.add(image("p2.jpg", 0xff3333cc));
        picked.add(image("p3.jpg", 0xff33cc33));
        // Delivers the picker result straight to the form as a list of paths under
        // "picker_result", without running the picker.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        RecyclerView imgs = row(add, 13).findViewById(R.id.rvImgs);
        assertTrue(idleUntil(() -> imgs.getAdapter() != null && imgs.getAdapter().getItemCount() == 3));
        // Measuring and laying out the RecyclerView makes it create the child views that
        // getChildAt reads below.
        imgs.measure(1000, 1000);
        imgs.layout(0, 0, 1000, 1000);

        // picture viewing: the second image opens the viewer there; the third is deleted
        imgs.getChildAt(1).performClick();
        i = nextStarted();
        assertEquals(PictureActivity.class.getName(), i.getComponent().getClassName());
        ArrayList<?> shown = (ArrayList<?>) i.getSerializableExtra("list");
        assertEquals(3, shown.size());
        // The viewer receives paths to compressed copies that exist as files, not the picked
        // originals.
        assertTrue(!shown.contains(picked.get(0)) && new File((String) shown.get(0)).isFile()); // compressed copies
        ActivityController<PictureActivity> pic = Robolectric.buildActivity(PictureActivity.class, i).setup();
        // The pager opens on item 1, the image that was tapped.
        assertEquals(1, ((ViewPager) pic.get().findViewById(R.id.photo_view_pager)).getCurrentItem());
        pic.pause().stop().destroy(); // back to the form
        imgs.getChildAt(2).findViewById(R.id.img_del).performClick();
        // Deleting needs the confirm dialog's positive button; the count falls from 3 to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.jack_dialog_positive_tv).performClick();
        assertEquals(2, imgs.getAdapter().getItemCount());
        // a second go: the picker gets the two kept pictures and returns them with the new one
        PicturesJobsTest.album.clear();
        PicturesJobsTest.album.add(image("p4.jpg", 0xffcccc33));
        Robolectric.setupContentProvider(PicturesJobsTest.Album.class, "media");
        row(add, 13).findViewById(R.id.image_uploading).performClick();
        PicturesJobsTest.pick(add, 0);
        // The two kept pictures plus the newly picked one give 3.
        assertTrue(idleUntil(() -> imgs.getAdapter().getItemCount() == 3));

        click(add, R.id.tv_ok);
        assertTrue(idleUntil(add::isFinishing));
        assertEquals("档案添加成功", toast());
        // Looks up the new file through the API with the stored token and reads its detail by the
        // first file_id found.
        String files = api("patient_file/files", "token", token(), "type", "-1", "page", "0");
        String got = api("patient_file/detailad", "token", token(), "file_id", field(files, "file_id"));
        // split with limit -1 keeps trailing empty parts, so part count minus one is the number of
        // "/files/" occurrences, one per uploaded image.
        assertEquals(3, got.split("/files/", -1).length - 1);
        for (String v : new String[]{"北京安康医院", "张三", "女", "45月", cityName, "内镜活检标本", "2024-05-06", "右乳肿块两月"}) {
            // Each value must appear as a quoted JSON string, so a value found only inside a
            // longer string does not pass.
            assertTrue(v, got.contains("\"" + v + "\""));
        }
        // the patient-files tab reloads through AddFileEvent
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == before + 1));
        TextView info = list.getAdapter().getView(0, null, list).findViewById(R.id.item_file_info_tv);
        // The file row's info line joins name, sex and age with its unit.
        assertEquals("基本信息：张三 女 45月", info.getText().toString());
    }

    @Test
    public void plusRefusesPendingAndExpiredAccounts() throws Exception {
        // The pending account is registered, then signed in, before the home screen opens.
        registerPending("13900000009");
        signIn("13900000009", "123456");
        MainActivity main = open(MainActivity.class);
        drainStarted();
        click(main, R.id.ft_index_add_iv);
        // A pending account gets a toast and no screen is started.
        assertTrue(idleUntil(() -> "您的账号暂未通过审核".equals(toast())));
        assertNull(nextStarted());
        // an expired token sends the user to the login screen
        com.rentania.jack.Utils.SPrefUtil.Function.putData("TOKEN", "expired");
        click(main, R.id.ft_index_add_iv);
        assertTrue(idleUntilStarted());
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the form's fields refused for the expired token: to the login screen too
        AddDossierActivity add = open(AddDossierActivity.class);
        drainStarted();
        // Calls onSuccess directly with a code-2001 field reply parsed through GsonUtil, with no
        // network request.
        add.onSuccess("page/getField", GsonUtil.Str2Bean("{\"code\":2001,\"msg\":\"登录已过期，请重新登录\"}",
                FormFieldResult.class));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRequiredFieldOfAnotherCategoryIsCheckedAndSentAsInput() {
        FormParam p = GsonUtil.Str2Bean("{\"name\":\"bed_no\",\"hint\":\"请输入床号\",\"category\":\"number\",\"must\":\"1\"}",
                FormParam.class);
        // A controller is built for the category "number" with null as the third argument; its
        // layout still carries an etInput, as for an input row.
        List<AbsFormController> form = Collections.singletonList(FormKit.factory(RuntimeEnvironment.getApplication(), p, null));
        // With the required input empty the check fails and toasts the field's own hint.
        assertTrue(FormKit.isInputError(form));
        assertEquals("请输入床号", toast());
        ((TextView) form.get(0).getLayout().findViewById(R.id.etInput)).setText("12");
        assertFalse(FormKit.isInputError(form));
        // httpParam puts each row's value under its field name, so "12" is read back under bed_no.
        assertEquals("12", FormKit.httpParam("http://127.0.0.1/api/patient_file/add", form).getStringParameter("bed_no"));
    }
}
