/*
 * ImageView that always measures as a square whose side equals its width.
 */
package com.rentania.jack.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片：高度等于宽度
 */
public class EImageView extends ImageView {

    public EImageView(Context context) {
        super(context);
    }

    public EImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions so the content is measured as if for a
        // square; the height spec is then ignored and the height is forced to the measured width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
