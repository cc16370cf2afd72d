/*
 * Sends HTTP GET and POST requests through the xUtils http client and reports each one to an
 * xCallback under a request tag. Every request method first checks the network state from
 * KingApplication; when it reads 0 it only shows a toast, and no callback method runs for that
 * call. Otherwise it calls onStart, sends the request, parses a successful response body into the
 * given class with GsonUtil and passes it to onSuccess, then calls onFinished when xUtils ends the
 * request. Errors and cancellations are only logged and toasted, so the callback sees onFinished
 * without onSuccess. URLs for Get and Post come from getUrl, which fills BASE_URL unless the
 * action is already absolute.
 */
package com.rentania.jack.Internet.user_method;

import android.util.Log;

import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Utils.CodeUtil;
import com.rentania.jack.Utils.GsonUtil;
import com.rentania.jack.Utils.LogCat;
import com.rentania.jack.Utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Objects;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Http请求实现类
 */
public class CallServer {
    /**
     * Used by getUrl as a String.format pattern with the action as its only argument, so it needs
     * a specifier such as %s; while it is empty, every relative action resolves to an empty URL.
     */
    public static String BASE_URL = "";
    public static String Host_URL = "";
    /**
     * Joined with GET or POST to form the log tags "Http-Get" and "Http-Post".
     */
    private static final String TAG = "Http-";
    private static final String GET = "Get";
    private static final String POST = "Post";

    /**
     * get方式
     *
     * @param actionKey 方法名
     * @param clazz     返回的javabean
     * @param callback  回调
     */
    public static void Get(final String actionKey, final Class clazz,
                           final xCallback callback) {
        // The action key doubles as the request tag, so the callback receives the action name as
        // its "what".
        Get(actionKey, actionKey, clazz, callback);
    }

    /**
     * get方式 带请求标识
     *
     * @param what      请求标识
     * @param actionKey 方法名
     * @param clazz     返回的javabean
     * @param callback  回调
     */
    public static void Get(final String what, final String actionKey,
                           final Class clazz, final xCallback callback) {
        // A state of 0 is treated as no network: only a toast appears, and neither onStart nor
        // onFinished is called.
        if(KingApplication.getNetManager().getNetworkState() == 0){
            ToastUtil.ToastInfo("请检查您的网络");
        }else {
        RequestParams params = new RequestParams(getUrl(actionKey));
        LogCat.i(TAG + GET, what + ":url-->" + getUrl(actionKey));
        // onStart is called before the request is handed to xUtils, so it comes before onSuccess
        // and onFinished.
        callback.onStart(what);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogCat.i(TAG + GET, what + ":response-->"
                        + CodeUtil.decodeUnicode(result));
                // The raw body is parsed into clazz and handed over together with the same tag
                // given to onStart.
                callback.onSuccess(what, GsonUtil.Str2Bean(result, clazz));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error path never calls callback.onSuccess; the caller learns the request
                // ended only through onFinished.
                LogCat.e(TAG + GET, what + "请求出现了未知网络错误");
                ToastUtil.ToastSystemInfo("网络未知错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogCat.e(TAG + GET, what + "请求被取消了");
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancellation, so it is the one end
                // signal the callback gets in every case.
                callback.onFinished(what);
            }
        });
        }
    }

    /**
     * post方式
     *
     * @param actionKey 请求方法名
     * @param clazz     返回的javabean
     * @param callback  回调
     */
    public static void Post(final String actionKey, Object javaBean,
                            final Class clazz, final xCallback callback) {
        // As with Get, the action key is reused as the request tag.
        Post(actionKey, actionKey, javaBean, clazz, callback);
    }

    /**
     * post方式 带请求标识
     *
     * @param what      请求标识
     * @param actionKey 方法名
     * @param clazz     返回的javabean
     * @param callback  回调
     */
    public static void Post(final String what, final String actionKey,
                            final Object javaBean, final Class clazz, final xCallback callback) {
        if(KingApplication.getNetManager().getNetworkState() == 0){
            ToastUtil.ToastInfo("请检查您的网络");
        }else {
        RequestParams params = new RequestParams(getUrl(actionKey));
        LogCat.i(TAG + POST, what + ":url-->" + getUrl(actionKey));

        // 通过反射把javabean及其父类的字段作为请求参数
        if (javaBean != null) {
            // The superclass's fields are posted before the bean's own, and only one level up: for
            // a bean B extending A extending C, A's and B's fields are sent but C's are not.
            Class<?> clz = javaBean.getClass();
            Field[] fields;
            if (!clz.getSuperclass().getName().equals("java.lang.Object")) {
                fields = clz.getSuperclass().getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field f = fields[i];
                    f.setAccessible(true);
                    // A field named $change is never posted.
                    if (f.getName().equals("$change")) {
                        continue;
                    }
                    try {
                        // The type is matched on its Class string form, here that of File[]; each
                        // element is posted as name[index], so a field images holding two files
                        // yields images[0] and images[1].
                        if (String.valueOf(f.getType()).equals("class [Ljava.io.File;")) {
                            File[] file = (File[]) f.get(javaBean);
                            for (int j = 0; j < file.length; j++) {
                                params.addBodyParameter(f.getName() + "[" + j + "]", file[j]);
                            }
                        } else if (String.valueOf(f.getType()).equals("class java.io.File")) {
                            File file = (File) f.get(javaBean);
                            params.addBodyParameter(f.getName(), file);
                        } else {
                            LogCat.e(String.valueOf(f.getType()));
                            // Any other field (String, number, boolean...) is posted as its String
                            // value; a null stays null.
                            params.addBodyParameter(f.getName(), Objects.toString(f.get(javaBean), null));
                        }
                    } catch (Exception e) {
                        // A failing field, such as a null File[] whose length read throws, only
                        // prints a stack trace; the loop goes on to the next field and the request
                        // is still sent.
                        e.printStackTrace();
                    }
                }
            }
            // getDeclaredFields returns every field declared in the bean's own class, private and
            // static ones included, and each is posted under its field name.
            Field[] field = clz.getDeclaredFields();

            for (int i = 0; i < field.length; i++) {
                Field f = field[i];
                f.setAccessible(true);
                if (f.getName().equals("$change")) {
                    continue;
                }
                try {
                    if (String.valueOf(f.getType()).equals("class [Ljava.io.File;")) {
                        File[] file = (File[]) f.get(javaBean);
                        for (int j = 0; j < file.length; j++) {
                            params.addBodyParameter(f.getName() + "[" + j + "]", file[j]);
                        }
                    } else if (String.valueOf(f.getType()).equals("class java.io.File")) {
                        File file = (File) f.get(javaBean);
                        params.addBodyParameter(f.getName(), file);
                    } else {
                        LogCat.e(String.valueOf(f.getType()));
                        params.addBodyParameter(f.getName(), Objects.toString(f.get(javaBean), null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // onStart is called only after all body parameters have been collected.
        callback.onStart(what);
        LogCat.i(TAG + POST, what + ":request-->"
                + GsonUtil.Bean2Str(javaBean));
        LogCat.i(TAG + POST, what + ":request-->"
                + GsonUtil.Bean2Str(params));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogCat.i(TAG + POST, what + ":resqonse-->"
                        + CodeUtil.decodeUnicode(result));
                callback.onSuccess(what, GsonUtil.Str2Bean(result, clazz));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogCat.e(TAG + POST, what + "请求出现了未知网络错误");
                ToastUtil.ToastSystemInfo("网络未知错误");
                // Unlike Get, the error text is also written with the platform Log.
                Log.e("-->", "===throwable===" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogCat.e(TAG + POST, what + "请求被取消了");
            }

            @Override
            public void onFinished() {
                callback.onFinished(what);
            }
        });
        }
    }

    /**
     * Posts a RequestParams the caller has built fully, URL and body included; getUrl and
     * reflection are not used, but the network check, callbacks and response parsing match Post.
     */
    public static void XPost(final String what, final String actionKey, RequestParams requestParams,
                             final Class clazz, final xCallback callback){
        if(KingApplication.getNetManager().getNetworkState() == 0){
            ToastUtil.ToastInfo("请检查您的网络");
        }else {
            callback.onStart(what);
            LogCat.i(TAG + POST, what + ":request-->"
                    + GsonUtil.Bean2Str(requestParams));
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogCat.i(TAG + POST, what + ":resqonse-->"
                            + CodeUtil.decodeUnicode(result));
                    callback.onSuccess(what, GsonUtil.Str2Bean(result, clazz));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogCat.e(TAG + POST, what + "请求出现了未知网络错误");
                    ToastUtil.ToastSystemInfo("网络未知错误");
                    Log.e("-->", "===throwable===" + ex.toString());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    LogCat.e(TAG + POST, what + "请求被取消了");
                }

                @Override
                public void onFinished() {
                    callback.onFinished(what);
                }
            });
        }
    }

    /**
     * An absolute http or https action passes through unchanged; any other action is formatted
     * into BASE_URL, so with BASE_URL "base/%s" the action "login" becomes "base/login". action
     * must not be null, or startsWith throws.
     */
    public static String getUrl(String action) {
        if (action.startsWith("http://") || action.startsWith("https://")) {
            return action;
        }
        return String.format(BASE_URL, action);
    }
}
