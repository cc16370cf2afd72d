/*
 * Robolectric test of the app's photo flows, driven through a fake MediaStore provider whose rows
 * are the paths in the shared static album list. The test fills that list with generated PNGs and
 * registers the provider, then opens screens. It starts the picker from the intent the screen
 * launched for a result and feeds the picker's result back. It then checks the certificate cards,
 * the full-screen viewers, the avatar crop and what is saved to preferences on confirm. A second
 * test opens PicViewActivity once with a file path and once with a URL on the test server.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.rentania.jack.Android.Base.CutActivity;
import com.rentania.jack.Picture.PhotoPicker.PhotoPickerActivity;
import com.rentania.jack.Picture.PicShow.PicViewActivity;
import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.info.ModifiedInfoActivity;
import com.zenverex.onlineconsultation_android.login.PictureActivity;
import com.zenverex.onlineconsultation_android.widget.PhotoViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Photo picker, compression, avatar crop and the picture viewers. */
public class PicturesJobsTest extends AppTestBase {
    /**
     * Static so the provider, which Robolectric instantiates itself, and the test share it; the
     * test clears it first so rows from an earlier test do not leak in.
     */
    static final List<String> album = new ArrayList<>();

    /** The phone's photo album (MediaStore images), newest first. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column exists and projection, selection and sort are ignored, so rows
            // come back in list order; "newest first" is just the order the test adds them.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : album) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a blank w×h PNG into the cache dir and returns its path; the name depends only on the
     * size, so a second call with the same size overwrites the file.
     */
    static String photo(int w, int h) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are loaded; if the file cannot be
     * decoded, outWidth is -1.
     */
    static int width(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth;
    }

    /** Opens the picker the activity started for a result, taps the given photos and hands the result back. */
    static PhotoPickerActivity pick(Activity host, int... rows) {
        // Must follow the click that launched the picker; with no pending start-for-result this is
        // null and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, asked.intent).setup().get();
        GridView grid = picker.findViewById(com.rentania.jack.R.id.jack_w_picker_grid);
        for (int row : rows) {
            // Each row is both the grid position and the item id; no item view is passed.
            grid.performItemClick(null, row, row);
        }
        // A single-choice picker finishes by itself after one tap, as the avatar case shows, so
        // Done is pressed only while the picker is still open.
        if (!picker.isFinishing()) {
            picker.findViewById(com.rentania.jack.R.id.jack_w_picker_done).performClick();
        }
        // Delivers the picker's result code and data to the host's onActivityResult under the
        // request code recorded with the original intent.
        shadowOf(host).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void certificatesAndAvatarArePickedCompressedCroppedAndSaved() throws Exception {
        album.clear();
        // Gives album rows 0..3 sizes 40x30, 30x40, 50x20 and 20x50, so each row can be told apart
        // by width alone.
        for (int w : new int[]{40, 30, 50, 20}) {
            album.add(photo(w, 70 - w));
        }
        // "media" is the MediaStore authority, so the picker's image queries reach Album.
        Robolectric.setupContentProvider(Album.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn("13800000006", "123456");
        ModifiedInfoActivity info = open(ModifiedInfoActivity.class);

        // certificates: up to 3 (no card yet), the fourth tap is refused
        click(info, R.id.image_uploading);
        // Rows 2, 0 and 1 are accepted and row 3 is the refused fourth tap, so the cards should
        // hold widths 50, 40, 30 in that order.
        pick(info, 2, 0, 1, 3);
        assertEquals("最多选择3张", toast());
        RecyclerView cards = info.findViewById(R.id.rv);
        assertTrue(idleUntil(() -> cards.getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, info.findViewById(R.id.image_uploading).getVisibility());
        // The RecyclerView must be measured and laid out before it creates view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        cards.measure(0, 0);
        cards.layout(0, 0, 600, 600);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = shadowOf(info).getNextStartedActivity();
        List<String> shown = (List<String>) view.getSerializableExtra("list");
        // compressed copies, in the order picked
        assertEquals(3, shown.size());
        assertEquals(50, width(shown.get(0)));
        assertEquals(40, width(shown.get(1)));
        assertEquals(30, width(shown.get(2)));
        // The first shown path is not in the album, so the cards hold new files rather than the
        // originals.
        assertFalse(album.contains(shown.get(0)));
        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class, view).setup().get();
        PhotoViewPager pager = pictures.findViewById(R.id.photo_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The card tapped was position 1, so the viewer opens on that page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(idleUntil(() -> ((ImageView) pager.getChildAt(1)).getDrawable() != null));

        // avatar: one photo, cropped to a square
        click(info, R.id.tv_up_icon);
        assertTrue(pick(info, 3).isFinishing());
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop screen gets the original album file for row 3, not a compressed copy.
        assertEquals(album.get(3), crop.getStringExtra("imagePath"));
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, crop).setup().get();
        cut.findViewById(com.rentania.jack.R.id.jack_w_cut_ok).performClick();
        assertTrue(cut.isFinishing());
        // a picked card deleted, then another picked in a second go: exactly the three shown are stored
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.rentania.jack.R.id.jack_dialog_positive_tv).performClick();
        click(info, R.id.image_uploading);
        pick(info, 3);
        assertTrue(idleUntil(() -> cards.getAdapter().getItemCount() == 3));
        click(info, R.id.tv_ok);
        assertTrue(idleUntil(info::isFinishing));
        JSONObject user = new JSONObject((String) SPrefUtil.Function.getData("USER_INFO"));
        assertTrue(user.toString(), user.getString("poster").endsWith(".jpg"));
        assertEquals(3, user.getJSONArray("cards").length());
    }

    @Test
    public void picViewShowsAPathOrAUrlAndClosesOnTap() throws Exception {
        // One local file path and one http URL served by the test server, so both loading paths
        // are exercised.
        for (String image : new String[]{photo(30, 20), server.baseUrl() + "/files/seed_wang.png"}) {
            PicViewActivity pic = Robolectric.buildActivity(PicViewActivity.class,
                    new Intent().putExtra("image", image)).setup().get();
            // The viewer's image is expected to be the first child of the content root.
            ImageView shown = (ImageView) ((ViewGroup) pic.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(image, idleUntil(() -> shown.getDrawable() != null));
            shown.performClick();
            assertTrue(pic.isFinishing());
        }
    }
}
