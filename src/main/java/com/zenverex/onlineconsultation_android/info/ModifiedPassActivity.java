/*
 * Resets the password with a phone number and an SMS code. Tapping the code button checks the
 * phone and posts "verify/get". Each successful reply starts, or restarts, a 60-second countdown
 * shown on the button. Tapping OK checks the phone, the code length and the password length, then
 * compares the two password fields before posting "user/editPass". On success the screen shows the
 * message, opens LoginActivity and closes itself. The one timer is shared by all code requests and
 * is cancelled in onDestroy.
 */
package com.zenverex.onlineconsultation_android.info;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.rentania.jack.Utils.CheckUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.SuccesBean;
import com.zenverex.onlineconsultation_android.net.param.EditPassParams;
import com.zenverex.onlineconsultation_android.net.param.VerityParams;

/**
 * Function: 修改密码
 */
public class ModifiedPassActivity extends BaseActivity {
    private EditText editPhone;
    private EditText editCode;
    private TextView tvCode;
    private EditText editPass;
    private EditText editQuery;
    private TextView tvOk;
    /**
     * Seconds left, shown on the button; it drops by one each tick and goes back to 60 on finish
     * or restart.
     */
    private int time = 60;
    /**
     * Created on the first successful code request and reused after that.
     */
    private CountDownTimer timer;

    @Override
    protected int loadLayout() {
        return R.layout.activity_modified_pass;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("修改密码");
        initViews();

    }


    private void initViews() {
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        tvCode = findViewById(R.id.tv_code);
        editPass = findViewById(R.id.edit_pass);
        editQuery = findViewById(R.id.edit_query);
        tvOk = findViewById(R.id.tv_ok);

        tvCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/editPass":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    startAnimActivity(LoginActivity.class);
                    animFinish();
                } else if (baseBean.getCode() == TOKEN) {
                    noToken(baseBean.getMsg());
                } else {
                    ToastSystemInfo(baseBean.getMsg());
                }
                break;

            case "verify/get":
                SuccesBean bean = (SuccesBean) result;
                if (bean.getCode() == SUCCESS) {
                    if (timer == null) {
                        // Runs 60000 ms with a tick every 1000 ms; because time is decremented
                        // before it is shown, the first tick shows 59.
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                time--;
                                tvCode.setText("重新发送(" + time + ")");
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the counter and the button label are
                                // reset so another code can be requested.
                                time = 60;
                                timer.cancel();
                                tvCode.setText("发送验证码");
                            }
                        }.start();
                    } else {
                        // A new code restarts the countdown from 60.
                        timer.cancel();
                        time = 60;
                        timer.start();
                    }

                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }


    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_code:
                if (CheckUtil.isPhone(editPhone)) {
                    // A code is requested only for a number that passes CheckUtil.isPhone.
                    Post("verify/get", new VerityParams(KingText(editPhone), "1"), SuccesBean.class);
                }
                break;
            case R.id.tv_ok:
                if (!isInputError()) {
                    // The new password and its confirmation must match exactly, or nothing is
                    // sent.
                    if (KingText(editPass).equals(KingText(editQuery))) {
                        Post("user/editPass",
                                new EditPassParams(KingText(editPhone), KingText(editCode), KingText(editPass)),
                                BaseBean.class);
                    } else {
                        ToastInfo("两次输入密码不一致");
                    }
                }
                break;
        }
    }

    protected boolean isInputError() {
        boolean inputError = false;
        // An invalid phone number fails the check without a toast from this method.
        if (!CheckUtil.isPhone(editPhone)) {
            inputError = true;
        } else if (KingText(editCode).length() != 6) {
            ToastInfo("请输入正确的验证码 ");
            inputError = true;
        } else if (KingText(editPass).length() < 6 || KingText(editPass).length() > 16) {
            ToastInfo("请输入6-16位的密码");
            inputError = true;
        }
        return inputError;
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here means no tick writes to the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
