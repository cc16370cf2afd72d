/*
 * Binds View fields of an Activity, Fragment or list ViewHolder by reflection. Each field named
 * with an m or n prefix followed by an uppercase letter is matched to a resource id built from a
 * screen prefix, the object's own TAG value and the field name in snake case. bind looks the id up
 * under the app's package and assigns the view only when it fits the field's type.
 * addClickListener reads the n fields afterwards, so it only reaches views that binding has
 * already set.
 */
package com.rentania.jack.Utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 控件绑定
 * 字段 mXxYy / nXxYy (View类型, 只看本类声明的字段) 绑定到 id: 前缀 + TAG + "_" + xx_yy,
 * 前缀 Activity 为 "ay_", Fragment 为 "ft_", 列表的ViewHolder 为 "item_";
 * n 开头的字段还会加上点击监听(addClickListener)。找不到的控件不改动字段。
 */
public class FUtil {

    /**
     * The generic unchecked cast lets callers assign the result to any View subtype, so a wrong
     * type shows up as a ClassCastException at the caller; a null root returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        if (root == null) {
            return null;
        }
        return (T) root.findViewById(id);
    }

    /**
     * 绑定Activity或Fragment的控件
     */
    public static void findViewInAy(View root, Object target) {
        // Support-library and platform Fragments both use "ft_"; any other target, not only an
        // Activity, gets "ay_".
        boolean fragment = target instanceof Fragment || target instanceof android.app.Fragment;
        bind(root, target, fragment ? "ft_" : "ay_");
    }

    /**
     * 绑定列表项ViewHolder的控件
     */
    public static void findViewInItem(View itemRoot, Object holder) {
        bind(itemRoot, holder, "item_");
    }

    /**
     * 给已绑定的 n 开头字段加点击监听
     */
    public static void addClickListener(View.OnClickListener listener, Object target) {
        if (target == null) {
            return;
        }
        // Only fields declared by the target's own class are scanned, not inherited ones; fields
        // that are still null are skipped.
        for (Field f : target.getClass().getDeclaredFields()) {
            if (!f.getName().matches("^n[A-Z].*") || !View.class.isAssignableFrom(f.getType())) {
                continue;
            }
            try {
                f.setAccessible(true);
                View view = (View) f.get(target);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            } catch (Exception e) {
                LogCat.e("FUtil", f.getName() + ": " + e);
            }
        }
    }

    private static void bind(View root, Object target, String prefix) {
        if (root == null || target == null) {
            return;
        }
        // If the class declares no String TAG, nothing is bound.
        String tag = getTag(target);
        if (tag == null) {
            return;
        }
        String pkg = root.getContext().getPackageName();
        for (Field f : target.getClass().getDeclaredFields()) {
            String name = f.getName();
            if (!name.matches("^[mn][A-Z].*") || !View.class.isAssignableFrom(f.getType())) {
                continue;
            }
            // For example, TAG "login" and a field mEnterBt in an Activity give
            // "ay_login_enter_bt".
            String idName = prefix + tag + "_" + snake(name.substring(1));
            // getIdentifier returns 0 for an unknown name, which is treated like a missing view,
            // so the field keeps its current value.
            int id = root.getResources().getIdentifier(idName, "id", pkg);
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) {
                continue;
            }
            // The type check stops a mismatched view from being assigned; Field.set would
            // otherwise throw IllegalArgumentException.
            if (!f.getType().isInstance(view)) {
                LogCat.e("FUtil", idName + " 不是 " + f.getType().getSimpleName());
                continue;
            }
            try {
                f.setAccessible(true);
                f.set(target, view);
            } catch (Exception e) {
                LogCat.e("FUtil", name + ": " + e);
            }
        }
    }

    /**
     * 本类声明的 TAG 字段(静态或实例)
     */
    private static String getTag(Object target) {
        try {
            // getDeclaredField looks only at the target's own class; a static TAG is read as well,
            // because Field.get ignores the instance for statics.
            Field f = target.getClass().getDeclaredField("TAG");
            f.setAccessible(true);
            Object tag = f.get(target);
            return tag instanceof String ? (String) tag : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * EnterBt -> enter_bt
     */
    private static String snake(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An uppercase letter at position 0 is only lowercased, while later ones get an
            // underscore first, so a run such as "URL" becomes "u_r_l".
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
