/*
 * Shows the image named by the "imagePath" extra cropped to its centre in a square view, and on
 * "OK" decodes the same file, cuts that centre square, rotates it by the EXIF angle from
 * Luban.readDegree and writes it as a JPEG in the cache directory. The resulting file goes to the
 * static callback set through setCallback, which must be set before the button is pressed. A
 * decode or write failure only shows a toast and keeps the page open.
 */
package com.rentania.jack.Android.Base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rentania.jack.Picture.Compress.Luban;
import com.rentania.jack.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示extra "imagePath"中间的正方形，点"确定"把这块存成缓存目录里的JPEG，
 * 交给setCallback设置的回调（由回调关闭本页）。
 */
public class CutActivity extends Activity {
    /**
     * Static, so it outlives any single instance; it is read at click time, so a callback set
     * after this page opened still takes effect.
     */
    private static OnPostFile sCallback;
    private String mPath;

    /** 全局回调，后设置的生效 */
    public static void setCallback(OnPostFile callback) {
        sCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jack_w_cut);
        mPath = getIntent().getStringExtra("imagePath");
        // 正方形控件+centerCrop：看到的就是要裁出的部分
        Glide.with(this).load(new File(mPath)).centerCrop()
                .into((ImageView) findViewById(R.id.jack_w_cut_img));
        findViewById(R.id.jack_w_cut_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file;
                try {
                    file = cropSquare();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(CutActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With a callback the page stays open until the callback finishes it; without one
                // the page closes and the written file is not handed to anyone.
                if (sCallback != null) {
                    sCallback.onPost(file, CutActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /** 按EXIF摆正后取中间的正方形（边长不超过1280） */
    private File cropSquare() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        int sample = 1;
        // The sample is chosen on the shorter side, the one that becomes the square's edge. For
        // 4000x3000: 3000 > 1280 gives 2, 1500 > 1280 gives 4, 750 stops, so the decode is about
        // 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
        if (bitmap == null) {
            throw new IOException("不能解码图片: " + mPath);
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(Luban.readDegree(mPath));
        // For the 1000x750 decode the square is 750, taken from x = (1000-750)/2 = 125, y = 0;
        // rotating a square keeps its size, so 90 or 270 degrees still yields 750x750.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side, matrix, true);
        // A unique temp name, so repeated crops never overwrite an earlier file.
        File out = File.createTempFile("cut", ".jpg", getCacheDir());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
        }
        return out;
    }

    public interface OnPostFile {
        void onPost(File file, Activity activity);
    }
}
