/*
 * Converts dp to pixels with the system density and rounds to the nearest pixel by adding 0.5: 3dp
 * at density 1.5 gives 4.5 + 0.5, which truncates to 5.
 */
package com.rentania.jack.Utils;

import android.content.res.Resources;

/**
 * 单位转换
 */
public class PixelUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
