/*
 * Validates a phone number typed into an EditText and shows a toast when the entry is empty or
 * malformed.
 */
package com.rentania.jack.Utils;

import android.widget.EditText;

/**
 * 输入检查
 */
public class CheckUtil {

    /**
     * 手机号检查, 不通过时自己提示
     */
    public static boolean isPhone(EditText et) {
        String phone = et.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtil.ToastInfo("请输入手机号");
            return false;
        }
        // Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits;
        // surrounding spaces were trimmed above.
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            ToastUtil.ToastInfo("请输入正确的手机号");
            return false;
        }
        return true;
    }
}
