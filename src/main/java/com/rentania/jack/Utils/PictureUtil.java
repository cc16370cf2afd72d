/*
 * Loads images into ImageViews with Glide in three shapes: center-cropped, fitted inside, or cut
 * to a circle. Each request uses the application context from KingApplication, shows mDefaultImage
 * while loading and on failure, and turns off the fade animation. The circle shape comes from
 * CircleTransform, which Glide runs on the decoded bitmap.
 */
package com.rentania.jack.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rentania.jack.Android.KingApplication;

/**
 * 图片加载
 */
public class PictureUtil {

    /**
     * 占位和失败图, 应用可以换成自己的
     */
    public static int mDefaultImage = android.R.color.darker_gray;

    /**
     * 居中裁剪
     */
    public static void Glide(Object model, ImageView iv) {
        // With the application context, the request is bound to the application's lifecycle rather
        // than to a screen's.
        Context context = KingApplication.getAppContext();
        Glide.with(context).load(model)
                .placeholder(mDefaultImage).error(mDefaultImage)
                .centerCrop().dontAnimate().into(iv);
    }

    /**
     * 圆形(头像)
     */
    public static void GlideCircle(Object model, ImageView iv) {
        Context context = KingApplication.getAppContext();
        Glide.with(context).load(model)
                .placeholder(mDefaultImage).error(mDefaultImage)
                .bitmapTransform(new CircleTransform(context)).dontAnimate().into(iv);
    }

    /**
     * 不裁剪
     */
    public static void GlideFix(Object model, ImageView iv) {
        Context context = KingApplication.getAppContext();
        Glide.with(context).load(model)
                .placeholder(mDefaultImage).error(mDefaultImage)
                .fitCenter().dontAnimate().into(iv);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
            // The output is a square whose side is the shorter source edge; for example, a 200x100
            // source gives a 100x100 result.
            int size = Math.min(src.getWidth(), src.getHeight());
            // Reuses a pooled bitmap of matching size when Glide has one, and otherwise allocates
            // a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // 取中间的正方形
            Matrix matrix = new Matrix();
            // Shifting the shader by half the excess centers the square: for a 200x100 source the
            // translate is (-50, 0), so source columns 50 to 149 are drawn.
            matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float r = size / 2f;
            // Only pixels inside the circle of radius size/2 are painted, and anti-aliasing
            // smooths the edge.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id as part of the cache key for transformed images, so it must
            // differ from the ids of other transformations.
            return "jack.circle";
        }
    }
}
