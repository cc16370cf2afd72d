/*
 * Screen for writing and submitting a consultation opinion on the patient file whose id is stored
 * under "FILE_ID". init loads the file's fields with "patient_file/detailad", and initNetData
 * builds one controller per field: each field except "banner" is added to the form, and the image
 * URLs of "banner" fill a picture grid. A SignEvent received over EventBus sets is_sign, and the
 * title's submit button posts "order/diagnose" only once a signature has been fetched and an
 * opinion entered. The grid holds up to four pictures: banner is everything shown, tempList holds
 * the server URLs still kept, and mPaths holds newly picked local files. A successful submit
 * closes the screen and broadcasts "DIAGNOSE".
 */
package com.zenverex.onlineconsultation_android.info;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.PictureDelAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.dialog.MySignDialog;
import com.zenverex.onlineconsultation_android.dossier.controller.AbsLabelController;
import com.zenverex.onlineconsultation_android.dossier.controller.LabelKit;
import com.zenverex.onlineconsultation_android.dossier.data.LabelFieldResult;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;
import com.zenverex.onlineconsultation_android.event.SignEvent;
import com.zenverex.onlineconsultation_android.login.PictureActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.param.DiagnoseParams;
import com.zenverex.onlineconsultation_android.net.param.FileDetialParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 档案详情填写，会诊
 */
public class ConsultationDetailActivity extends BaseActivity implements PictureDelAdapter.OnItemClickListen {
    /**
     * Set true only by onMoonEvent; it blocks a second signature fetch and allows submitting.
     */
    private boolean is_sign = false;
    /**
     * One controller per field from the detail response; fields are found by name through
     * LabelKit.getController.
     */
    List<AbsLabelController> labelControllers = new ArrayList<>();
    private RelativeLayout imageUploading;
    private RecyclerView rvBanner;
    private View viewBanner;
    private EditText editIdea;
    private TextView tvOk;
    private TextView tvCall;
    private LinearLayout llSign;
    private ImageView imgSign;
    /**
     * Server image URLs that are kept; on submit they are joined into no_del_cards.
     */
    private ArrayList<String> tempList = new ArrayList<>();
    /**
     * Copy of the original server URLs. Its size marks how many leading grid positions began as
     * server images.
     */
    private ArrayList<String> paramList = new ArrayList<>();
    private PictureDelAdapter orderDetailAdapter;
    /**
     * The list given to PictureDelAdapter, holding both server URLs and local paths. It is null
     * until the detail arrives and is changed in place before notifyDataSetChanged is called.
     */
    private List<String> banner;
    /**
     * Local paths of the picked pictures still shown. These are the only files uploaded.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    private String file_id;
    private String no_del_cards;

    @Override
    protected int loadLayout() {
        return R.layout.activity_consultation_detail;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("档案详情");
        initViews();
        // initViews runs before the request so that initNetData can find rvBanner and
        // imageUploading when the reply arrives.
        file_id = kingData.getData("FILE_ID");
        Post("patient_file/detailad", new FileDetialParams(file_id), LabelFieldResult.class);
        //注册订阅者
        EventBus.getDefault().register(this);
    }


    /**
     * Runs on the main thread. It shows the signature block, greys the sign button, sets is_sign
     * and loads the user's dz_sign image into imgSign, falling back to the default picture while
     * loading or on error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SignEvent event) {
        llSign.setVisibility(View.VISIBLE);
        tvOk.setBackgroundResource(R.drawable.shape_btn_gray);
        is_sign = true;
        Glide.with(KingApplication.getAppContext())
                .load(getUserInfo().getDz_sign())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .skipMemoryCache(false)
                .placeholder(PictureUtil.mDefaultImage)
                .error(PictureUtil.mDefaultImage)
                .dontAnimate()
                .into(imgSign);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "patient_file/detailad":
                LabelFieldResult bean = (LabelFieldResult) result;
                if (bean.getCode() == SUCCESS) {
                    initNetData(bean.getData());
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
            case "order/diagnose":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastSystemInfo(baseBean.getMsg());
                    // The screen is closed first, and then "DIAGNOSE" is broadcast for other
                    // screens listening on kingData.
                    animFinish();
                    kingData.sendBroadCast("DIAGNOSE");
                } else if (baseBean.getCode() == TOKEN) {
                    noToken(baseBean.getMsg());
                } else {
                    ToastSystemInfo(baseBean.getMsg());
                }
                break;
        }
    }

    private void initNetData(List<LabelParam> formParams) {
        ViewGroup vLabels = findViewById(R.id.vLabels);

        // Clearing both first means a repeated detail load does not duplicate fields or views.
        labelControllers.clear();
        vLabels.removeAllViews();
        for (LabelParam param : formParams) {
            AbsLabelController controller = LabelKit.factory(this, param);
            labelControllers.add(controller);

            // The banner controller is still kept in labelControllers so it can be found below,
            // but it is not shown as a form field.
            if (!"banner".equals(controller.getParam().getName())) { // 排除banner，即配图
                vLabels.addView(controller.getLayout()); // 动态添加视图
            }
        }
        LabelParam fp = new LabelParam();
        fp.setName("banner");
        // A throwaway LabelParam named "banner" serves as the lookup key.
        AbsLabelController controller = LabelKit.getController(labelControllers, fp);
        if (controller != null) {
            // The field's describe value is a JSON list of image strings; without that field the
            // grid section is hidden and banner starts empty.
            banner = LabelKit.json2StrList(controller.getParam().getDescribe().toString());
            TextView tvBannerName = findViewById(R.id.tvBannerName);
            tvBannerName.setText(controller.getParam().getName());
        } else {
            findViewById(R.id.vBanner).setVisibility(View.GONE);
            banner = new ArrayList<>();
        }
        // Each server URL goes into both tempList and paramList, so at first both lists match
        // banner.
        for (int i = 0; i < banner.size(); i++) {
            tempList.add(banner.get(i));
            paramList.add(banner.get(i));
        }
        MyUtils.setGridRecycleriew(this, rvBanner, 2);

        orderDetailAdapter = new PictureDelAdapter(this, banner);
        rvBanner.setAdapter(orderDetailAdapter);
        orderDetailAdapter.setOnItemClickListen(this);
        // Four images is the limit, so the add button is hidden when the server already sent four
        // or more.
        if (banner.size() >= 4) {
            imageUploading.setVisibility(View.GONE);
        }
    }

    //设置头部
    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("提交");
        rightTv.setTextColor(Color.parseColor("#4D95FF"));
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInputError shows its own message, so nothing is posted until both checks pass.
                if (!isInputError()) {
                    initNetPostData();
                }
            }
        });
    }

    private void initNetPostData() {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the kept URLs with commas, e.g. ["a","b"] gives "a,b,", and the last comma is then
        // removed. When tempList is empty, no_del_cards is empty.
        if (tempList.size() != 0) {
            for (int i = 0; i < tempList.size(); i++) {
                stringBuffer.append(tempList.get(i) + ",");
            }
            no_del_cards = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
        } else {
            no_del_cards = "";
        }
        // Only local files in mPaths are uploaded; server images are sent as URLs in no_del_cards.
        File[] banner = new File[mPaths.size()];
        for (int i = 0; i<mPaths.size();i++){
            banner[i] = new File(mPaths.get(i));
        }
        Log.e("zhm","stringBuffer"+no_del_cards);
        Post("order/diagnose", new DiagnoseParams(KingText(editIdea),getUserInfo().getDz_sign() , file_id,no_del_cards,banner), BaseBean.class);
    }

    /**
     * Returns true after showing a message for the first check that fails, and the signature is
     * checked before the opinion text.
     */
    protected boolean isInputError() {
        boolean isError = true;
        if (!is_sign) {
            ToastInfo("请先调取签名");
        } else if (KingText(editIdea).isEmpty()) {
            ToastInfo("请输入会诊意见");
        } else {
            isError = false;
        }
        return isError;
    }

    private void initViews() {
        imageUploading = findViewById(R.id.image_uploading);
        rvBanner = findViewById(R.id.rv_banner);
        viewBanner = findViewById(R.id.view_banner);
        editIdea = findViewById(R.id.edit_idea);
        tvOk = findViewById(R.id.tv_ok);
        tvCall = findViewById(R.id.tv_call);
        llSign = findViewById(R.id.ll_sign);
        imgSign = findViewById(R.id.img_sign);

        // These clicks are handled in onClickSet.
        tvOk.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        imageUploading.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int id) {
        // Until the detail has come, only the sign button acts.
        if (banner == null && id != R.id.tv_ok) {
            return;
        }
        switch (id) {
            case R.id.tv_ok:
                // The signature dialog opens only while no signature has been received.
                if (!is_sign) {
                    showSignDialog();
                } else {
                    ToastSystemInfo("您已经领取过签名了");
                }
                break;
            case R.id.image_uploading:
                // The picker is limited to the free slots: with 1 image shown it allows 3.
                openMultiPicture(4 - banner.size());
                break;
            case R.id.tv_call:
                LabelParam fp = new LabelParam();
                fp.setName("dayu_id");
                AbsLabelController dayuController = LabelKit.getController(labelControllers, fp);
                fp.setName("xiaoyu_id");
                AbsLabelController xiaoyuController = LabelKit.getController(labelControllers, fp);
                // The describe values of the "dayu_id" and "xiaoyu_id" fields are passed to
                // CallDialog as big and small.
                showCallDialog(dayuController.getParam().getDescribe().toString(), xiaoyuController.getParam().getDescribe().toString());
                break;
        }
    }

    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> currentPaths) {
        super.onPicResult(mPicPaths, currentPaths);
        // mPaths and banner both gain the new paths after their existing entries.
        mPaths.addAll(mPicPaths);
        for (int i = 0; i<mPicPaths.size();i++) {
            banner.add(mPicPaths.get(i));
        }
        orderDetailAdapter.notifyDataSetChanged();
        // The add button is hidden only at exactly four images and shown otherwise.
        if (banner.size() == 4) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
    }

    public void showCallDialog(String big, String small) {
        CallDialog.newInstance(big, small)
                .setMargin(40)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    public void showSignDialog() {
        MySignDialog.newInstance(getUserInfo().getDz_sign())
                .setMargin(40)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑订阅者
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPicItemClick(View v, int pos) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", pos);
        // The whole list and the tapped position go to PictureActivity, which receives local paths
        // and URLs mixed.
        intent.putExtra("list", (Serializable) banner);
        startActivity(intent);
    }

    // Server images (http) are also dropped from the list of kept images
    @Override
    public void onItemDelClick(View v, int pos) {
        // Only a leading server position whose entry starts with "http" also leaves tempList, at
        // the same index. For example, with server images [u1,u2], deleting position 0 leaves
        // tempList as [u2].
        if(pos<paramList.size()){
            if (banner.get(pos).startsWith("http")){
                tempList.remove(pos);
            }
        }
        // A picked picture that is deleted is not uploaded either.
        mPaths.remove(banner.get(pos));
        // Removing from banner last lets the lines above still read the entry at pos.
        banner.remove(pos);
        orderDetailAdapter.notifyDataSetChanged();
        if (banner.size() == 4) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
    }
}
