/*
 * Logs a user in through three services in turn: the app's own user/login request, then the
 * Hyphenate chat client (EMClient), then the Nemo video SDK. Each step starts the next one only
 * when it succeeds. The chat and video callbacks post numbered messages to a Handler, so the
 * activity acts on their results in handleMessage. The token and user data from the first reply
 * are saved, a LoginEvent is posted on EventBus and the screen closed only after the video login
 * succeeds, which is why that reply is kept in the bean field.
 */
package com.zenverex.onlineconsultation_android.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.rentania.jack.Utils.CheckUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.LoginEvent;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.LoginParams;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    private EditText editPhone,editPass;
    private TextView tvOk,tvForget,tvRegister;

    /**
     * Taken once from the SDK's shared instance when the activity is constructed.
     */
    private NemoSDK nemoSDK = NemoSDK.getInstance();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17://登录失败
                    dissLoadingDialog();
                    ToastInfo("登录失败");
                    // After a failed chat login the chat client is logged out, with true passed to
                    // logout.
                    EMClient.getInstance().logout(true);
                    break;
                case 16: //登录成功
                    dissLoadingDialog();
                    Log.e("-->", "==============环信登录成功");
                    // The loading dialog is dismissed here, before the video step starts.
                    loginVideo();
                    break;
                case 257://视频登录失败
                    dissLoadingDialog();
                    // msg.obj holds the error code that loginVideo boxed from the SDK callback.
                    ToastInfo("匿名登录失败，错误码："+msg.obj);
                    break;
                case 272://视频登录成功
                    dissLoadingDialog();
                    Log.e("-->", "==============匿名登录成功");
                    // bean is non-null here: 272 comes only from loginVideo, which runs only after
                    // message 16, which follows only a successful user/login reply that set bean.
                    saveToken(bean.getData().getToken());
                    saveUserInfo(bean.getData());
                    kingData.putData("PHONE",KingText(editPhone));
                    EventBus.getDefault().post(new LoginEvent());
                    animFinish();
                    break;
            }
        }
    };

    @Override
    protected int loadLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        showContent();
        initViews();
    }

    private void initViews() {
        editPhone = findViewById(R.id.edit_phone);
        editPass = findViewById(R.id.edit_pass);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    /**
     * Holds the latest user/login reply; written in onSuccess and read by loginVideo and by the
     * 272 case.
     */
    private RegisterBean bean;

    @Override
    public void onSuccess(String what, Object result) {
        switch (what)
        {
            case "user/login":
                bean = (RegisterBean) result;
                if (bean.getCode() == SUCCESS) {
                    // The poster and real name are stored before the chat login starts, so they
                    // stay saved even if a later step fails.
                    kingData.putData("POSTER", bean.getData().getPoster());
                    kingData.putData("USER_NAME", bean.getData().getReal_name());
                    // The phone number becomes the JPush alias, with 1 as the sequence argument.
                    JPushInterface.setAlias(getApplicationContext(), 1, KingText(editPhone));
                    // The chat account uses the same phone number and password as the app account.
                    loginHX(KingText(editPhone), KingText(editPass));
                    kingData.putData("login","12");
                }else{
                    // On any non-success code no later step will run, so the dialog is dismissed
                    // here.
                    dissLoadingDialog();
                    System.out.println("---------------:::"+bean.getMsg());
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFinished(String what) {

    }

    /**
     * 登录环信
     */
    private void loginHX(String username, String password) {
        // The callbacks do not touch views; they post message 16 or 17 to handler, whose
        // handleMessage updates the screen.
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before the activity is told that the chat
                // login succeeded.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("-->", "===============登录聊天服务器成功！");
                Message message = new Message();
                message.what = 16;
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.e("-->", "===============登录聊天服务器失败！"+message);
                Message mess = new Message();
                mess.what = 17;
                handler.sendMessage(mess);
            }
        });
    }

    /**
     * 登录视频
     */
    private void loginVideo(){
        Log.e("-->", "登录账号："+ KingText(editPhone));
        // Passes the real name from the saved login reply and the phone number to the SDK.
        nemoSDK.loginExternalAccount(bean.getData().getReal_name(), KingText(editPhone),
                new ConnectNemoCallback() {
                    @Override
                    public void onFailed(int errorCode) {
                        Log.e("-->", "匿名登录失败，错误码："+errorCode);
                        Message message = new Message();
                        message.what = 257;
                        message.obj = errorCode;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String myNumber) {
                        Message message = new Message();
                        message.what = 272;
                        // The returned number is attached to the message, but the 272 case does
                        // not read it.
                        message.obj = myNumber;
                        handler.sendMessage(message);
                        Log.e("-->", "匿名登录成功，号码为："+myNumber);
                    }
                });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_ok:
                if (!isInputError()) {
                    // Starts the login chain; every later step follows from this reply in
                    // onSuccess.
                    Post("user/login", new LoginParams(KingText(editPhone), KingText(editPass)), RegisterBean.class);
                }
                break;
            case R.id.tv_forget:
                startAnimActivity(ForgetActivity.class);
                break;
            case R.id.tv_register:
                startAnimActivity(RegisterActivity.class);
                break;
        }
    }


    //检验填入信息有效性
    protected boolean isInputError() {
        boolean error = true;
        // Phone first, then password length between 6 and 16 inclusive: a 5-character password
        // fails and a 16-character one passes.
        if (!CheckUtil.isPhone(editPhone)) {
            ToastInfo("请输入您的真实号码");
        } else if (KingText(editPass).length() < 6 || KingText(editPass).length() > 16) {
            ToastInfo("密码的长度为6到16位之间");
        } else {
            error = false;
        }
        return error;
    }

}
