/*
 * Collects phone, SMS code and password for sign-up. The code comes from verify/get, with the same
 * one-minute resend countdown as the password reset screen. Submitting calls no endpoint: it
 * stores the entries in kingData, and only if they pass validation, match the confirmation and the
 * terms box is ticked does it open CommitInfoActivity and close this screen. The check flag
 * mirrors the checkbox.
 */
package com.zenverex.onlineconsultation_android.login;

import android.os.CountDownTimer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rentania.jack.Utils.CheckUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.SuccesBean;
import com.zenverex.onlineconsultation_android.net.param.VerityParams;

public class RegisterActivity extends BaseActivity {

    private EditText editPhone,editCode,editPass,editQuery;
    private TextView tvCode,tvOk,tvExplain;
    private CheckBox checkbox;
    private CountDownTimer timer;
    /**
     * Starts true, so the terms condition counts as met until the checkbox reports a change to
     * unchecked.
     */
    private boolean check = true;
    private int time = 60;


    @Override
    protected int loadLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("注册");
        initViews();
        // Asks for the LOCATION permission through the inherited mPermission when the screen
        // opens.
        mPermission(LOCATION);
    }

    private void initViews() {
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        tvCode = findViewById(R.id.tv_code);
        editPass = findViewById(R.id.edit_pass);
        editQuery = findViewById(R.id.edit_query);
        tvOk = findViewById(R.id.tv_ok);
        checkbox = findViewById(R.id.checkbox);
        tvExplain = findViewById(R.id.tv_explain);

        tvCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvExplain.setOnClickListener(this);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps check equal to the box's new state.
                if (isChecked) {
                    check = true;
                } else {
                    check = false;
                }
            }
        });
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "verify/get":
                SuccesBean bean = (SuccesBean) result;
                if(bean.getCode() == SUCCESS)
                {
                    if (timer == null) {
                        // Same countdown as the reset screen: the first tick turns 60 into 59 and
                        // the button reads 重新发送(59).
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                time -= 1;
                                tvCode.setText("重新发送(" + time + ")");
                            }

                            @Override
                            public void onFinish() {
                                time = 60;
                                timer.cancel();
                                tvCode.setText("发送验证码");
                            }
                        }.start();
                    }else {
                        // A repeat request cancels the running countdown and resets time, so it
                        // starts again from 60.
                        timer.cancel();
                        time = 60;
                        timer.start();
                    }
                }else if(bean.getCode() == TOKEN){
                    noToken(bean.getMsg());
                }else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_ok://提交
                // The entries are stored before validation, so every tap overwrites them, even
                // when the input is rejected.
                kingData.putData("REGISTER_PHONE", KingText(editPhone));
                kingData.putData("REGISTER_VERIFY", KingText(editCode));
                kingData.putData("REGISTER_PASS", KingText(editPass));
                if (!isInputError()) {
                    // The confirmation is compared only after isInputError passes, and the terms
                    // flag after that, so at most one toast is shown per tap.
                    if (KingText(editPass).equals(KingText(editQuery))) {
                        if (check) {
                            startAnimActivity(CommitInfoActivity.class);
                            animFinish();
                        } else {
                            // Shown when the terms box is unticked.
                            ToastInfo("锐视通用户注册条款");
                        }
                    } else {
                        ToastInfo("两次输入密码不一致");
                    }
                }
                break;
            case R.id.tv_code://验证码
                if (CheckUtil.isPhone(editPhone)) {
                    // Sends "0" as the second argument; the password reset screen sends "1" to the
                    // same endpoint.
                    Post("verify/get", new VerityParams(KingText(editPhone), "0"), SuccesBean.class);
                }
                break;
            case R.id.tv_explain://注册条款
                // WebActivity gets its page type and address through kingData, not through Intent
                // extras.
                kingData.putData("WEB_TYPE","4");
                kingData.putData("WEB_URL","http://app.example/api/page/agreement.html");
                startAnimActivity(WebActivity.class);
                break;
        }
    }

    //检验填入信息有效性
    protected boolean isInputError() {
        boolean error = true;
        // Starts as true, so an invalid phone skips the inner checks. For example, a 6-digit code
        // with a 17-character password fails the length check, shows the 6-16 message and returns
        // true.
        if (CheckUtil.isPhone(editPhone)) {
            if (KingText(editCode).length() != 6) {
                ToastInfo("请输入正确的验证码 ");
            } else if (KingText(editPass).length() < 6 || KingText(editPass).length() > 16) {
                ToastInfo("请输入6-16位的密码");
            } else {
                error = false;
            }
        }
        return error;
    }

    @Override
    protected void onDestroy() {
        // The countdown would otherwise keep running on the closed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
