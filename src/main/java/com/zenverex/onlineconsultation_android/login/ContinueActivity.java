/*
 * Lets a freshly registered user add an introduction, profession and bank number, or skip straight
 * to MainActivity. On start it requests user/info and keeps the returned card entries in tempList.
 * When the user presses tv_ok, those entries are joined into a comma-separated string and sent
 * with the three text fields in a user/edit request. A successful edit saves the token and user
 * info, then shows the same completion dialog that the title bar's skip button opens.
 */
package com.zenverex.onlineconsultation_android.login;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.BaseNiceDialog;
import com.zenverex.onlineconsultation_android.dialog.NiceDialog;
import com.zenverex.onlineconsultation_android.dialog.ViewConvertListener;
import com.zenverex.onlineconsultation_android.dialog.ViewHolder;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.EditInfoParams;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import java.util.ArrayList;
import java.util.List;

public class ContinueActivity extends BaseActivity {

    private EditText editIntro;
    private EditText editProfession;
    private EditText editBankNumber;
    private TextView tvOk;
    /**
     * Card entries already stored on the account, filled from the user/info reply and sent back in
     * user/edit.
     */
    private ArrayList<String> tempList =new ArrayList<>();

    @Override
    protected int loadLayout() {
        return R.layout.activity_continue;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("完善资料");
        initViews();
        Post("user/info",new TokenParams(), RegisterBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "user/info":
                // Cleared before refilling so a repeated user/info reply cannot duplicate entries;
                // on a failed reply the list stays empty.
                tempList.clear();
                RegisterBean bean = (RegisterBean) result;
                if(bean.getCode()==SUCCESS){
                    RegisterBean.DataBean data = bean.getData();
                    List<String> cards= data.getCards();
                    for (int i=0; i<cards.size(); i++){
                        tempList.add(cards.get(i));
                    }
                }else if(bean.getCode()==TOKEN){
                    noToken(bean.getMsg());
                }else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
            case "user/edit":
                RegisterBean registerBean = (RegisterBean) result;
                if(registerBean.getCode()==SUCCESS){
                    // The token and user info returned by the edit replace the stored ones before
                    // the dialog leads onward.
                    saveToken(registerBean.getData().getToken());
                    saveUserInfo(registerBean.getData());
                    showDialog();
                }else if(registerBean.getCode()==TOKEN){
                    noToken(registerBean.getMsg());
                }else {
                    ToastSystemInfo(registerBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.tv_ok:
                // Joins tempList with commas; for example ["a","b"] first becomes "a,b," and then
                // "a,b" after the trailing comma is trimmed, while an empty list gives an empty
                // string.
                StringBuffer stringBuffer =new StringBuffer();
                if(tempList.size()!=0){
                    for (int i=0 ; i<tempList.size(); i++){
                        stringBuffer.append(tempList.get(i)+",");
                    }
                }
                // 去掉末尾多余的逗号
                if(stringBuffer.length()>0){
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
                String no_del_cards = stringBuffer.toString();
                Log.e("zhm","stringBuffer"+no_del_cards);
                // The first two EditInfoParams arguments are passed as null; the three text fields
                // are sent even if empty.
                Post("user/edit",new EditInfoParams(null,null, KingText(editIntro), KingText(editProfession), KingText(editBankNumber),no_del_cards), RegisterBean.class);
                break;
        }
    }

    private void initViews() {
        editIntro = findViewById(R.id.edit_intro);
        editProfession = findViewById(R.id.edit_profession);
        editBankNumber = findViewById(R.id.edit_bank_number);
        tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
    }


    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView tvLeft, ImageView ivLeft, TextView tvTitle, ImageView ivRight, TextView tvRight) {
        // Turns the title bar's right text into a skip button that opens the completion dialog
        // without sending any edit.
        super.initTitleBar(titleBg, tvLeft, ivLeft, tvTitle, ivRight, tvRight);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("跳过");
        tvRight.setTextColor(Color.parseColor("#4D95FF"));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }

        });
    }


    /**
     * Tapping the dialog's ll_dialog area opens MainActivity and closes this screen.
     */
    public void showDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_commit_info)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.ll_dialog, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAnimActivity(MainActivity.class);
                                animFinish();
                            }
                        });
                    }
                })
                .setMargin(20)
                .setOutCancel(true)
                .setAnimStyle(R.style.DefaultAnimation)
                .show(getSupportFragmentManager());
    }
}
