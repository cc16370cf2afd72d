/*
 * Resets a password by phone: the user asks for an SMS code, which starts a one-minute resend
 * countdown on the button, then submits phone, code and new password. Both requests go through the
 * inherited Post, and each reply reaches onSuccess under the same path string that was passed to
 * Post, so the keys in onClickSet and onSuccess must stay identical. A successful reset closes the
 * screen, a TOKEN reply goes to noToken, and any other code is shown as a system toast. The timer
 * field is shared between the code reply and onDestroy.
 */
package com.zenverex.onlineconsultation_android.login;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.rentania.jack.Utils.CheckUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.SuccesBean;
import com.zenverex.onlineconsultation_android.net.param.EditPassParams;
import com.zenverex.onlineconsultation_android.net.param.VerityParams;

public class ForgetActivity extends BaseActivity {

    /**
     * editVerify holds the repeated password that isInputError compares with editPass.
     */
    private EditText editPhone,editCode,editPass,editVerify;
    private TextView tvGetCode,tvCommitPass;
    /**
     * Null until the first successful code request creates it; later requests reuse the same
     * instance.
     */
    private CountDownTimer timer;
    /**
     * Seconds shown on the resend button; each tick subtracts one and every restart or finish puts
     * it back to 60.
     */
    private int time = 60;

    @Override
    protected int loadLayout() {
        return R.layout.activity_forget;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("忘记密码");
        initViews();
    }

    private void initViews() {
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        editPass = findViewById(R.id.edit_pass);
        editVerify = findViewById(R.id.edit_verify);
        tvCommitPass = findViewById(R.id.tv_commit_pass);

        tvGetCode.setOnClickListener(this);
        tvCommitPass.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "verify/get":
                SuccesBean bean = (SuccesBean) result;
                if(bean.getCode() == SUCCESS)
                {
                    if (timer == null) {
                        // Runs for 60000 ms with a tick about every 1000 ms; on the first tick
                        // time goes from 60 to 59 and the button reads 重新发送(59).
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                time -= 1;
                                tvGetCode.setText("重新发送(" + time + ")");
                            }

                            @Override
                            public void onFinish() {
                                time = 60;
                                timer.cancel();
                                tvGetCode.setText("发送验证码");
                            }
                        }.start();
                    }else {
                        // Cancelling and resetting time before start makes a repeat request count
                        // down from the top instead of continuing from the old value.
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
            case "user/editPass":
                BaseBean baseBean = (BaseBean) result;
                if(baseBean.getCode() == SUCCESS)
                {
                    ToastInfo(baseBean.getMsg());
                    animFinish();
                }else if(baseBean.getCode() == TOKEN){
                    noToken(baseBean.getMsg());
                }else {
                    ToastSystemInfo(baseBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_get_code://验证码
                if (CheckUtil.isPhone(editPhone)) {
                    // The registration screen sends "0" as the second argument to the same
                    // endpoint; this screen sends "1".
                    Post("verify/get", new VerityParams(KingText(editPhone), "1"), SuccesBean.class);
                }
                break;
            case R.id.tv_commit_pass://提交
                // The reset request is sent only when every check in isInputError has passed.
                if (!isInputError()) {
                    Post("user/editPass", new EditPassParams(KingText(editPhone),KingText(editCode),KingText(editPass)), BaseBean.class);
                }
                break;
        }
    }

    //检验填入信息有效性
    protected boolean isInputError() {
        // Starts as true, so a failed phone check skips the inner checks and still blocks the
        // request. Checks run in order and only the first failure is toasted; for example a
        // five-character code gives 5 != 6, shows the code message and returns true.
        boolean error = true;
        if (CheckUtil.isPhone(editPhone)) {
            if (KingText(editCode).length() != 6) {
                ToastInfo("请输入正确的验证码 ");
            } else if (KingText(editPass).isEmpty()) {
                ToastInfo("请输入密码");
            } else if (!KingText(editPass).equals(KingText(editVerify))) {
                ToastInfo("两次密码不一致");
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
