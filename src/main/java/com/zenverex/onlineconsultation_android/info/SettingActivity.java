/*
 * Settings screen with three actions, chosen by view id in onClickSet: clear the cache, open the
 * about page, or log out. getCache writes the total cache size into mCleanTv; it runs at init and
 * again after a clear. Clearing and logging out each ask for confirmation in a CustomDialog, and
 * the action runs only from the positive button. getAppVersionName is static, so callers outside
 * this screen can also read the installed version name.
 */
package com.zenverex.onlineconsultation_android.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Service.DataCleanManager;
import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.LoginOutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 软件设置
 */
public class SettingActivity extends BaseActivity {

    private static String TAG = "set";

    private LinearLayout nAboutLl;
    private LinearLayout nCleanLl;
    private LinearLayout nExitLl;
    private TextView mCleanTv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("设置");
        getCache();
    }

    /**
     * The base class passes the id of the clicked view; ids not listed here are ignored.
     */
    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_set_clean_ll:
                cleanCache();
                break;
            case R.id.ay_set_about_ll:
                String appVersionName = getAppVersionName(this);
                // These two kingData entries are set before WebActivity starts. The version name
                // goes at the end of the URL as its version query value, and it is an empty string
                // when it cannot be read.
                kingData.putData("WEB_TYPE", "3");
                kingData.putData("WEB_URL", "http://app.example/api/page/aboutUs.html?version=" + appVersionName);
                startAnimActivity(WebActivity.class);
                break;
            case R.id.ay_set_exit_ll:
                loginOut();
                break;
            default:
                break;
        }
    }

    /**
     * Reads versionName from the package's own PackageInfo and returns "" when the name is null or
     * empty or when the lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    private void loginOut() {
        CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(this);
        cleanBuilder.setTitle("提示");
        cleanBuilder.setMessage("确认退出登录吗？");
        cleanBuilder.setNegativeButton("取消", null);
        // The sign-out steps run only after the user confirms; the cancel button has no listener.
        cleanBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stored user info and the token are removed first. Then the chat login
                        // ends, other pages are told to close, a new MainActivity starts and opens
                        // LoginActivity over itself (LOGIN_TYPE "1"), and this page finishes.
                        SPrefUtil.Function.removeData("USER_INFO");
                        SPrefUtil.Function.removeData("TOKEN");
                        //退出环信登录
                        EMClient.getInstance().logout(true);
                        //通知其他页面销毁
                        EventBus.getDefault().post(new LoginOutEvent());
                        //跳转
                        kingData.putData("LOGIN_TYPE", "1");
                        startAnimActivity(MainActivity.class);
                        // This entry is written after MainActivity has been started and before
                        // this page closes.
                        kingData.putData("login", "10");
                        dialogInterface.dismiss();
                        animFinish();
                    }
                });
        cleanBuilder.create().show();
    }

    private void cleanCache() {
        CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(this);
        cleanBuilder.setTitle("提示");
        cleanBuilder.setMessage("确认清除缓存吗？");
        cleanBuilder.setNegativeButton("取消", null);
        cleanBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //清理缓存方法
                        DataCleanManager.clearAllCache(mContext);
                        //更新缓存数目
                        getCache();
                        dialogInterface.dismiss();
                    }
                });
        cleanBuilder.create().show();
    }

    /**
     * Any exception while the size is computed or shown is printed, and the label keeps its
     * previous text.
     */
    private void getCache() {
        try {
            mCleanTv.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
