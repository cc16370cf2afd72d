/*
 * Runs the launch screen. On init it asks for four runtime permissions and starts location once
 * fine location is granted. On later launches it shows a welcome layout and, after 1.5 s, the
 * handler routes by stored token. With a token it posts "user/isLogin" and onSuccess moves to
 * MainActivity; without one it goes to MainActivity directly. On a first run it shows a three-page
 * banner whose enter button appears only on the last page. isFinish, set by back, stops the
 * delayed message from launching anything, and location results go into kingData as city code and
 * city name.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.amap.api.location.AMapLocation;
import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Utils.SPrefUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity {

    private BGABanner mBannerBa;
    private Button nEnterBt;
    private Intent intent;
    private RxPermissions rxPermission;
    /**
     * Becomes true only when ACCESS_FINE_LOCATION is granted; the enter button checks it before
     * leaving the banner.
     */
    private boolean isAgree;
    /**
     * Set by onBackPressed so a message already queued with a delay does nothing once the user has
     * left.
     */
    private boolean isFinish;
    /**
     * Starts at -1 so the very first onPageScrolled call, at position 0, counts as a change and
     * sets the button's visibility.
     */
    private int tempPosition = -1;
    private static String TAG = "splash";


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If back was pressed during the 1.5 s delay, the message still arrives but is ignored
            // here.
            if (!isFinish) {
                if (getToken() != null && !getToken().isEmpty()) {
                    Post("user/isLogin", new TokenParams(), BaseBean.class);
                } else {
                    // Without a stored token, LOGIN_TYPE "1" is written before moving on; the same
                    // value is written when the server rejects the token and when the banner's
                    // enter button is used.
                    kingData.putData("LOGIN_TYPE", "1");
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();

                }
            }
        }
    };

    @Override
    protected int loadLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the app settings screen. It needs both a
        // token and a non-empty PHONE. Both callbacks only log, so a failed SDK login does not
        // stop the splash flow.
        if (getToken() != null && !getToken().isEmpty()) {
            String phone = kingData.getData("PHONE");
            if (phone != null && !phone.isEmpty()) {
                NemoSDK nemoSDK = NemoSDK.getInstance();
                nemoSDK.loginExternalAccount(getUserInfo().getReal_name(), phone, new ConnectNemoCallback() {
                    @Override
                    public void onFailed(int errorCode) {
                        Log.e("-->", "===开屏页===匿名登录失败，错误码：" + errorCode);
                    }

                    @Override
                    public void onSuccess(String myNumber) {
                        Log.e("-->", "===开屏页===匿名登录成功，号码为：" + myNumber);
                    }
                });
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // "login" starts as "10" on each init and becomes "12" only when "user/isLogin" returns
        // SUCCESS.
        kingData.putData("login","10");
        applyPermissions();
        // ISFIRST defaults to true when never stored, so a fresh install takes the banner branch.
        // Only the enter button stores false, which makes later launches use the welcome branch.
        if (!SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true)) {
            View view = View.inflate(mContext, R.layout.activity_welcome, null);
            // Replaces the layout from loadLayout, so the banner and enter button are not on
            // screen in this branch.
            setContentView(view);
            // The handler ignores the message code; only the delay and isFinish matter.
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            mBannerBa.setData(new int[]{R.mipmap.icon_1, R.mipmap.icon_2, R.mipmap.icon_3});
            mBannerBa.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (tempPosition != position) {
                        tempPosition = position;

                        // Position 2 is the last of the three banner images, so the enter button
                        // shows only there and hides on pages 0 and 1.
                        if (position == 2) {
                            nEnterBt.setVisibility(View.VISIBLE);
                        } else {
                            nEnterBt.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * 检查权限
     */
    @SuppressLint("CheckResult")
    private void applyPermissions() {
        // Created lazily once and reused when the enter button requests permissions again.
        if (rxPermission == null) {
            rxPermission = new RxPermissions(this);
        }
        // requestEach emits one Permission per name, so the consumer below runs once for each of
        // the four permissions.
        rxPermission.requestEach(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Log.e("-->", permission.name + " is granted.");
                            // Of the granted permissions, only fine location has an effect: it
                            // starts location and sets isAgree. The rest are just logged.
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
                                startLocation();
                                isAgree = true;

                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.e("-->", permission.name + " is denied. More info should be provided.");
                        } else {
                            Log.e("-->", permission.name + " is denied.");
                            CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(SplashActivity.this);
                            cleanBuilder.setTitle("友情提示");
                            cleanBuilder.setMessage("app缺少权限，请点击设置权限打开所需权限");
                            cleanBuilder.setNegativeButton("取消", null);
                            cleanBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package" URI with this app's package name makes the
                                    // settings screen open this app's details page.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 0);
                                    dialogInterface.dismiss();
                                }
                            });
                            cleanBuilder.create().show();
                        }
                    }
                });
    }

    @Override
    public void onSuccess(String what, Object obj) {
        switch (what) {
            case "user/isLogin":
                BaseBean baseBean = (BaseBean) obj;
                // Both branches end on MainActivity. Success marks "login" as "12"; failure shows
                // the server message and stores LOGIN_TYPE "1".
                if (baseBean.getCode() == SUCCESS) {
                    kingData.putData("login","12");
                    startAnimActivity(MainActivity.class);
                    finish();
                } else {
                    ToastInfo(baseBean.getMsg());
                    kingData.putData("LOGIN_TYPE", "1");
                    startAnimActivity(MainActivity.class);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onStart(String what) {

    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_splash_enter_bt:
                // Without the location grant the tap only re-requests permissions and stays on the
                // banner, so ISFIRST stays true.
                if (isAgree) {
                    SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
                    kingData.putData("LOGIN_TYPE", "1");
                    startAnimActivity(MainActivity.class);
                    finish();
                } else {
                    applyPermissions();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() alone does not cancel the delayed message, so isFinish is what keeps it from
        // starting MainActivity.
        finish();
        isFinish = true;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored and location is not stopped for it.
        if (aMapLocation != null) {
            Log.e("zhm", aMapLocation.getErrorCode() + "定位");
            if (aMapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                LocationBean bean = new LocationBean();
                bean.setContent(aMapLocation);
                saveLocation(bean);
                kingData.putData("CITY_CODE", bean.getCity_code());
                kingData.putData("LOCATION_CITY", bean.getCity());
                Log.e("-->", "==========" + bean.getCity_code() + ":===" + bean.getAd_code());
                // Location is stopped on both success and error, so each startLocation yields at
                // most one handled result.
                stopLocation();
            } else {
                System.out.println("---------------------:::定位：" + aMapLocation.getErrorInfo() + "  " + aMapLocation.getErrorCode());
                stopLocation();
                // On error, LOCATION_CITY holds the failure text instead of a city, and CITY_CODE
                // keeps whatever was stored before.
                kingData.putData("LOCATION_CITY", "定位失败");
                ToastInfo("定位失败");
            }
        }
    }
}
