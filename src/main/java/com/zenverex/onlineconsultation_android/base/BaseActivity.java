/*
 * Base for activities that stores the login token, user info and last location in shared
 * preferences under the keys "TOKEN", "USER_INFO" and "LOCATION". The objects are read back by
 * parsing the stored string with GsonUtil. It also connects the location client shared through
 * BaseApplication to the activity: startLocation makes this activity the listener and starts
 * updates, and stopLocation removes it and stops them. Subclasses override onLocationChanged to
 * receive fixes.
 */
package com.zenverex.onlineconsultation_android.base;

import android.os.Bundle;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.rentania.jack.Android.KingActivity;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Android.KingData;
import com.rentania.jack.Utils.GsonUtil;
import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;

public abstract class BaseActivity extends KingActivity implements AMapLocationListener {

    /**
     * Compared with getCode() of server replies: 2001 means the token is no longer accepted, and
     * 200 means success.
     */
    protected static final int TOKEN = 2001;
    protected static final int SUCCESS = 200;

    protected KingData kingData = KingApplication.getDataManager();
    protected AMapLocationClient mClient = BaseApplication.getLocClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void saveToken(String token) {
        SPrefUtil.Function.putData("TOKEN", token);
    }

    public String getToken() {
        // Returns an empty string when no token has been saved.
        return SPrefUtil.Function.getData("TOKEN", "");
    }

    public void saveUserInfo(RegisterBean.DataBean bean) {
        SPrefUtil.Function.putData("USER_INFO", bean);
    }

    public RegisterBean.DataBean getUserInfo() {
        // The stored value is cast to String and parsed, so it relies on putData having saved the
        // bean in a JSON form GsonUtil can read back.
        return GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_INFO"), RegisterBean.DataBean.class);
    }

    protected void noToken(String msg) {
        ToastSystemInfo(msg);
        // Opens the login screen on top of this activity without finishing it.
        startAnimActivity(LoginActivity.class);
    }

    protected void startLocation() {
        mClient.setLocationListener(this);
        mClient.startLocation();
    }

    protected void stopLocation() {
        mClient.unRegisterLocationListener(this);
        mClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    public void saveLocation(LocationBean bean) {
        SPrefUtil.Function.putData("LOCATION", bean);
    }

    public LocationBean getLocation() {
        return GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("LOCATION"), LocationBean.class);
    }
}
