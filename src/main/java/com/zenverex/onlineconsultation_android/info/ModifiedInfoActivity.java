/*
 * Edits the signed-in user's profile. The form is prefilled from the stored user info, and the
 * avatar is replaced by a cropped image from CutActivity. Up to three credential card images are
 * kept in a grid, and four lists track them: cards is what the grid shows; tempList holds the
 * original cards still kept; paramList is a fixed copy of the originals; mPaths holds the images
 * picked this session. Submitting sends the avatar, the new card files, the text fields and the
 * kept cards joined by commas to "user/edit". A successful reply saves the new token and user
 * info, posts EditInfoEvent and closes the screen.
 */
package com.zenverex.onlineconsultation_android.info;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentania.jack.Android.Base.CutActivity;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.AlterAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.EditInfoEvent;
import com.zenverex.onlineconsultation_android.login.PictureActivity;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.EditInfoParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Function: 编辑资料
 */
public class ModifiedInfoActivity extends BaseActivity implements AlterAdapter.OnItemClickListen {
    private ImageView imageIcon;
    private TextView tvUpIcon;
    private TextView tvName;
    private TextView tvHospital;
    private TextView tvOffice;
    private RecyclerView rv;
    private RelativeLayout imageUploading;
    private EditText editIntro;
    private EditText editProfession;
    private EditText editBankNumber;
    private TextView tvOk;

    /**
     * Stays null until a cropped avatar arrives and is passed to the edit request as it is.
     */
    private File imageFile;
    private AlterAdapter alterAdapter;
    /**
     * The list the grid adapter shows, mixing the original entries and newly picked local paths.
     */
    private List<String> cards;
    /**
     * The original cards the user has not deleted; they are sent joined as no_del_cards.
     */
    private ArrayList<String> tempList = new ArrayList<>();
    /**
     * A fixed copy of the original cards; its size marks which grid positions were original
     * entries.
     */
    private ArrayList<String> paramList = new ArrayList<>();
    /**
     * Local paths picked in this session; only these are uploaded as files.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    private String no_del_cards;


    @Override
    protected int loadLayout() {
        return R.layout.activity_modified_info;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("修改资料");
        initViews();


        RegisterBean.DataBean data = getUserInfo();
        showInfo(data);

        // Once cropping is done, the crop screen is closed and the file is kept for upload and
        // shown as a round avatar.
        CutActivity.setCallback(new CutActivity.OnPostFile() {
            @Override
            public void onPost(File file, Activity cutActivies) {
                cutActivies.finish();
                imageFile = file;
                GlideCircle(imageFile, imageIcon);
            }
        });

    }

    private void showInfo(RegisterBean.DataBean data) {
        //头像
        GlideCircle(data.getPoster(), imageIcon);
        tvName.setText(data.getReal_name());
        tvHospital.setText(data.getHospital_name());
        tvOffice.setText(data.getDepart_name());
        editIntro.setText(data.getIntro());
        editProfession.setText(data.getProfession());
        editBankNumber.setText(data.getBank_number());


        // cards stays the same list object as the stored user info's cards; tempList and paramList
        // each get their own copy.
        cards = data.getCards();
        for (int i = 0; i < cards.size(); i++) {
            tempList.add(cards.get(i));
            paramList.add(cards.get(i));
        }

        MyUtils.setGridRecycleriew(this, rv, 3);
        alterAdapter = new AlterAdapter(mActivity, cards);
        rv.setAdapter(alterAdapter);
        alterAdapter.setOnItemClickListen(this);

        // The add tile is hidden once three cards are shown and visible otherwise; the same check
        // runs after every change to cards.
        if (cards.size() == 3) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }


    }


    private void initViews() {
        imageIcon = findViewById(R.id.image_icon);
        tvUpIcon = findViewById(R.id.tv_up_icon);
        tvName = findViewById(R.id.tv_name);
        tvHospital = findViewById(R.id.tv_hospital);
        tvOffice = findViewById(R.id.tv_office);
        rv = findViewById(R.id.rv);
        imageUploading = findViewById(R.id.image_uploading);
        editIntro = findViewById(R.id.edit_intro);
        editProfession = findViewById(R.id.edit_profession);
        editBankNumber = findViewById(R.id.edit_bank_number);
        tvOk = findViewById(R.id.tv_ok);

        tvUpIcon.setOnClickListener(this);
        imageUploading.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }


    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/edit":
                RegisterBean bean = (RegisterBean) result;
                if (bean.getCode() == SUCCESS) {
                    saveToken(bean.getData().getToken());
                    saveUserInfo(bean.getData());
                    EventBus.getDefault().post(new EditInfoEvent());
                    animFinish();
                }else if (bean.getCode() == TOKEN) {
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
            case R.id.tv_up_icon:
                openSingleCutPic(mContext);
                break;
            case R.id.image_uploading:
                Log.e("zhm", "---" + cards.size());
                // The picker may return only the free slots, e.g. one card shown allows two more.
                openMultiPicture(3 - cards.size());
                break;
            case R.id.tv_ok:
                if (!isInputError()) {
                    // The kept cards are joined with commas and the trailing comma dropped, e.g.
                    // a, b gives "a,b,", then "a,b". If tempList is empty, no_del_cards is empty.
                    StringBuffer stringBuffer = new StringBuffer();
                    if (tempList.size() != 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            stringBuffer.append(tempList.get(i) + ",");
                        }
                        no_del_cards = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();

                    } else {
                        no_del_cards = "";
                    }
                    // Each picked path becomes a File for the multipart upload, in the order it
                    // was picked.
                    File[] cardFiles = new File[mPaths.size()];
                    for (int i = 0; i < mPaths.size(); i++) {
                        cardFiles[i] = new File(mPaths.get(i));
                    }

                    Log.e("zhm11", "stringBuffer:::" + no_del_cards);
                    Log.e("zhm11", "mPaths:::" + mPaths.size());
                    Post("user/edit", new EditInfoParams(imageFile, cardFiles,
                            KingText(editIntro), KingText(editProfession),
                            KingText(editBankNumber), no_del_cards
                    ), RegisterBean.class);
                }
                break;
        }

    }

    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> currentPaths) {
        super.onPicResult(mPicPaths, currentPaths);
        // mPaths and cards both gain the new paths after their existing entries.
        mPaths.addAll(mPicPaths);
        for (int i = 0; i < mPicPaths.size(); i++) {
            cards.add(mPicPaths.get(i));
        }
        alterAdapter.notifyDataSetChanged();

        if (cards.size() == 3) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", position);
        // The viewer gets the whole card list and the tapped index.
        intent.putExtra("list", (Serializable) cards);
        startActivity(intent);

    }

    @Override
    public void onItemDelClick(View view, int position) {
        // Deleting a position below the original count whose entry starts with "http" is treated
        // as dropping a server card, so the same index is removed from tempList and left out of
        // no_del_cards.
        if (position < paramList.size()) {
            if (cards.get(position).startsWith("http")) {
                tempList.remove(position);
            }
        }
        // A picked card that is deleted is not uploaded either.
        mPaths.remove(cards.get(position));
        cards.remove(position);
        alterAdapter.notifyDataSetChanged();
        if (cards.size() == 3) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
    }


    protected boolean isInputError() {
        boolean inputError = false;
        // The only check is that at least one card remains.
        if (cards.size() == 0) {
            ToastInfo("请上传医师执业资格证件");
            inputError = true;
        }
        return inputError;
    }
}
