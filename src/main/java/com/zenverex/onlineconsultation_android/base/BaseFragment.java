/*
 * Fragment counterpart of BaseActivity, using the same preference keys so that activities and
 * fragments read what the other saved. It adds isStatus, which asks the server for the current
 * user's info and reports through OnStatusComplete whether the account has been approved.
 */
package com.zenverex.onlineconsultation_android.base;

import com.rentania.jack.Android.KingFragment;
import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Internet.user_method.CallServer;
import com.rentania.jack.Utils.GsonUtil;
import com.rentania.jack.Utils.SPrefUtil;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

public abstract class BaseFragment extends KingFragment {
    protected static final int TOKEN = 2001;
    protected static final int SUCCESS = 200;
    protected static final int TOKEN_INVALID = 404;

    protected void noToken(String msg) {
        ToastSystemInfo(msg);
        startAnimActivity(LoginActivity.class);
    }

    public void saveToken(String token) {
        SPrefUtil.Function.putData("TOKEN", token);
    }

    public String getToken() {
        return SPrefUtil.Function.getData("TOKEN", "");
    }

    public void saveUserInfo(RegisterBean.DataBean bean) {
        SPrefUtil.Function.putData("USER_INFO", bean);
    }

    public RegisterBean.DataBean getUserInfo() {
        return GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_INFO"), RegisterBean.DataBean.class);
    }

    public void saveLocation(LocationBean bean) {
        SPrefUtil.Function.putData("LOCATION", bean);
    }

    public LocationBean getLocation() {
        return GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("LOCATION"), LocationBean.class);
    }

    /**
     * Posts to "user/info" with the token parameters. A code of 200 with data status 2 calls
     * onFinish. A code of 200 with any other status shows a "not yet approved" toast and calls
     * onCancel. Code 2001 goes to login and calls neither callback. Any other code does nothing,
     * so the caller must not wait on a callback.
     */
    public void isStatus(final OnStatusComplete onStatusComplete) {
        CallServer.Post("user/info", new TokenParams(), RegisterBean.class, new xCallback() {
            @Override
            public void onSuccess(String what, Object result) {
                RegisterBean bean = (RegisterBean) result;
                if (bean.getCode() == SUCCESS){
                    if (bean.getData().getStatus() == 2){
                        onStatusComplete.onFinish();
                    }else {
                        ToastInfo("您的账号暂未通过审核");
                        onStatusComplete.onCancel();
                    }
                }else if (bean.getCode() == TOKEN){
                    noToken(bean.getMsg());
                }
            }

            @Override
            public void onStart(String what) {

            }

            @Override
            public void onFinished(String what) {

            }
        });
    }

}
