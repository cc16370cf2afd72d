/*
 * Compresses one image file off the main thread. launch() starts a plain thread that runs
 * compress(): it reads the bounds, decodes with a power-of-two sample, rotates by the EXIF angle
 * and writes a JPEG into the cache directory, then posts the resulting file to the main looper.
 * Settings are read when the thread runs, so the builder calls must come before launch().
 * readDegree is also used by CutActivity.
 */
package com.rentania.jack.Picture.Compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：from(context).load(path).putGear(3).setCompressListener(l).launch()。
 * 在子线程把图片缩到长边不超过1280、按EXIF摆正，存为缓存目录里的JPEG，在主线程回调。
 * 压缩失败时回调onSuccess(原图)，保证调用方的流程能走完（不回调onError）。
 */
public class Luban {
    public static final int THIRD_GEAR = 3;
    private static final int MAX_SIDE = 1280;

    private final Context mContext;
    private String mPath;
    private int mGear = THIRD_GEAR;
    private OnCompressListener mListener;

    private Luban(Context context) {
        // Only the application context is kept, so the worker thread does not hold the passed-in
        // context.
        mContext = context.getApplicationContext();
    }

    public static Luban from(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        mPath = path;
        return this;
    }

    /** 档位：3压得更狠（质量60），其余质量80 */
    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        // Bound to the main looper whatever thread calls launch, so the listener always runs on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result;
                try {
                    result = compress();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new File(mPath);
                }
                final File file = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time; with none set the file is written
                        // but nobody is told.
                        if (mListener != null) {
                            mListener.onSuccess(file);
                        }
                    }
                });
            }
        }).start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // On an unreadable file the bounds are -1, the loop is skipped, the full decode returns
        // null and the IOException sends the caller the original file.
        BitmapFactory.decodeFile(mPath, options);
        int sample = 1;
        // The sample is chosen on the longer side: for 4000x3000, 4000 gives 2, 2000 gives 4, 1000
        // stops, so the decode is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
        if (bitmap == null) {
            throw new IOException("不能解码图片: " + mPath);
        }
        int degree = readDegree(mPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // A 90 or 270 degree turn swaps the sides, so 1000x750 becomes 750x1000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // A unique temp name per call, so parallel launches never share an output file.
        File out = File.createTempFile("luban", ".jpg", mContext.getCacheDir());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mGear == THIRD_GEAR ? 60 : 80, fos);
        } finally {
            fos.close();
        }
        return out;
    }

    /** EXIF里记录的旋转角度 */
    public static int readDegree(String path) {
        try {
            // Flip and transpose orientations fall through the switch and count as 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public interface OnCompressListener {
        void onSuccess(File file);

        void onError(Throwable e);
    }
}
