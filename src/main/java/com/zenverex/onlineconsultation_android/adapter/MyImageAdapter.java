/*
 * Feeds a pager of full-size pictures. Each page is a new ImageView, loaded through
 * PictureUtil.GlideFix from the string at its position, with its own pinch detector that scales
 * that view. Pages are added to the container in instantiateItem and removed in destroyItem, and
 * the ImageView itself serves as the page key.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentania.jack.Utils.PictureUtil;

import java.util.List;

/**
 * One picture per page (URL or local path); a pinch zooms it between 1x and 4x.
 */
public class MyImageAdapter extends PagerAdapter {
    private final List<String> list;
    private final Activity activity;

    public MyImageAdapter(List<String> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // 没有传图片列表时为空
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView image = new ImageView(activity);
        PictureUtil.GlideFix(list.get(position), image);
        final ScaleGestureDetector detector = new ScaleGestureDetector(activity,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Clamps the scale to 1x–4x: at 3x a factor of 1.5 gives 4.5, which is cut
                        // to 4; at 1x a factor of 0.5 gives 0.5, which is raised to 1. Both axes
                        // get the same value, so reading only getScaleX is enough.
                        float scale = Math.max(1f, Math.min(4f, image.getScaleX() * d.getScaleFactor()));
                        image.setScaleX(scale);
                        image.setScaleY(scale);
                        return true;
                    }
                });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned as the touch's handled flag.
                return detector.onTouchEvent(event);
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }
}
