/*
 * Shows one patient file fetched from "patient_file/detail" by the FILE_ID in kingData, and lets
 * the doctor sign, write an opinion, edit the pictures and submit through "order/diagnose". init
 * binds the views, posts the detail request and registers with EventBus. onSuccess hands the reply
 * to initNetData, which fills the views and seeds tempList and paramList from the server pictures.
 * A SignEvent marks the signature as taken, and the title-bar submit checks bean, the signature
 * and the opinion before posting. Album picks and deletions edit banner, mPaths and tempList
 * together, so a submit sends the kept server pictures as one comma string and the new picks as
 * files.
 */
package com.zenverex.onlineconsultation_android.info;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.zenverex.onlineconsultation_android.activity.OrderDetailAdapter;
import com.zenverex.onlineconsultation_android.activity.PictureDelAdapter;
import com.zenverex.onlineconsultation_android.adapter.OtherAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.dialog.MySignDialog;
import com.zenverex.onlineconsultation_android.event.SignEvent;
import com.zenverex.onlineconsultation_android.login.PictureActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.FileDetailBean;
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
 * 档案详情
 */

public class ConsultationDetailActivity_BU extends BaseActivity implements OrderDetailAdapter.OnItemClickListen, OtherAdapter.OnItemClickListen, PictureDelAdapter.OnItemClickListen {

    /**
     * Filled by initNetData. tvOk opens the sign dialog, tvCall opens the call dialog, and tvOther
     * replaces the other-files grid when that list is empty.
     */
    private TextView tvOrderNumber,
            tvName,
            tvSex,
            tvAge,
            tvPhone,
            tvHospital,
            tvRawFile,
            tvAmount,
            tvMedicalHistory,
            tvPathology,
            tvOk,
            tvCall,
            tvFirstDoctor,
            tvOther;
    /**
     * Grids of 2, 4 and 2 columns for the scans, the other files and the editable pictures.
     */
    private RecyclerView rvScan, rvOther, rvBanner;
    private PictureDelAdapter orderDetailAdapter;
    /**
     * The server's picture list itself, not a copy. The same object is handed to
     * PictureDelAdapter, so adding, removing and then notifyDataSetChanged redraws the grid.
     * Server URLs come first and album paths are appended after them. It is null until the detail
     * arrives.
     */
    private List<String> banner;
    private List<String> other_files;
    private List<String> scanList;
    private EditText editIdea;
    private ImageView imgSign;
    private View viewScan;
    private LinearLayout llSign;
    /**
     * Set only by onMoonEvent. It gates the submit and stops a second sign dialog.
     */
    private boolean is_sign = false;
    /**
     * Null until the detail reply is stored. Clicks and submit check it first.
     */
    private FileDetailBean bean;
    private RelativeLayout imageUploading;// 相册
    private View viewBanner;

    private String no_del_cards;// 未删除的网络图片，逗号分隔
    /**
     * Seeded in initNetData, trimmed in onItemDelClick, and joined in initNetPostData.
     */
    private ArrayList<String> tempList = new ArrayList<>();// 未删除的网络图片
    /**
     * Only filled in initNetData. onItemDelClick compares a position with its size to tell the
     * server part of banner from later picks.
     */
    private ArrayList<String> paramList = new ArrayList<>();// 参数集合
    /**
     * Local file paths of the album picks still shown. They are uploaded as files on submit.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected int loadLayout() {
        return R.layout.activity_consultation_detail_bu;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("档案详情");
        initViews();


        // The reply comes back to onSuccess under the same "patient_file/detail" key.
        String file_id = kingData.getData("FILE_ID");

        Post("patient_file/detail", new FileDetialParams(file_id), FileDetailBean.class);

        // 注册
        EventBus.getDefault().register(this);

    }

    /**
     * Runs on the main thread for each SignEvent. It shows the signature row, greys the sign
     * button and sets is_sign, then loads the user's dz_sign image into imgSign, with the default
     * picture as placeholder and on error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SignEvent event) {
        llSign.setVisibility(View.VISIBLE);
        tvOk.setBackgroundResource(R.drawable.shape_btn_gray);
        is_sign = true;
        // 改变图片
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
        // Switches on the request key that Post was given. SUCCESS proceeds, TOKEN goes through
        // noToken, and any other code is only toasted.
        switch (what) {
            case "patient_file/detail":
                bean = (FileDetailBean) result;
                if (bean.getCode() == SUCCESS) {
                    FileDetailBean.DataBean data = bean.getData();
                    initNetData(data);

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
                    // 点击提交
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

    /**
     * 初始化网络数据
     *
     * @param data
     */
    private void initNetData(FileDetailBean.DataBean data) {
        tvOrderNumber.setText(data.getFile_number());
        tvName.setText(data.getPatient_name());
        tvSex.setText(data.getSex());
        // Age and unit are joined with no separator.
        tvAge.setText(data.getAge() + data.getUnit());
        tvPhone.setText(data.getMobile());
        tvHospital.setText(data.getHospital_name());
        tvRawFile.setText(data.getSection_number());
        tvAmount.setText(data.getSection_count());
        tvMedicalHistory.setText(data.getMedical_history());
        tvFirstDoctor.setText(data.getFirst_doctor());
        tvPathology.setText(data.getPathology());

        // Each server picture is copied into tempList and paramList. banner itself stays the list
        // the adapter edits.
        banner = data.getBanner();
        for (int i = 0; i < banner.size(); i++) {
            tempList.add(banner.get(i));
            paramList.add(banner.get(i));
        }

        MyUtils.setGridRecycleriew(this, rvBanner, 2);
        orderDetailAdapter = new PictureDelAdapter(this, banner);
        rvBanner.setAdapter(orderDetailAdapter);

        scanList = data.getScan_imgs();
        MyUtils.setGridRecycleriew(this, rvScan, 2);
        OrderDetailAdapter orderAdapter = new OrderDetailAdapter(2, scanList);
        rvScan.setAdapter(orderAdapter);

        other_files = data.getOther_files();
        MyUtils.setGridRecycleriew(this, rvOther, 4);
        OtherAdapter otherAdapter = new OtherAdapter(other_files);
        rvOther.setAdapter(otherAdapter);

        // The three adapters report clicks back to this activity's onItemClick, onPicItemClick and
        // onItemDelClick.
        orderDetailAdapter.setOnItemClickListen(this);
        orderAdapter.setOnItemClickListen(this);
        otherAdapter.setOnItemClickListen(this);
        // Four is the picture cap, so the add button is hidden when the server already sent four
        // or more.
        if (banner.size() >= 4) {
            imageUploading.setVisibility(View.GONE);
        }

        // The whole scan section is hidden when there are no scans.
        if (scanList.size() == 0) {
            viewScan.setVisibility(View.GONE);
        }

        if (other_files.size() == 0) {
            rvOther.setVisibility(View.GONE);
            tvOther.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        // Uses the title bar's right text as the submit button.
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("提交");
        rightTv.setTextColor(Color.parseColor("#4D95FF"));
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits only after the detail has come, a signature is taken and an opinion is
                // entered.
                if (bean != null && bean.getData() != null && !isInputError()) {
                    // 网络请求
                    initNetPostData();
                }
            }
        });
    }

    /**
     * 上传网络数据
     */
    private void initNetPostData() {

        // Comma separated list of the kept server pictures, passed to DiagnoseParams.
        StringBuffer stringBuffer = new StringBuffer();

        // Joins with commas, then drops the trailing one, e.g. [a, b] gives "a,b," and then "a,b".
        // This is skipped when empty because deleteCharAt(-1) would throw. no_del_cards is then
        // empty.
        if (tempList.size() != 0) {
            // 拼接未删除的网络图片 没有的话 传个空
            for (int i = 0; i < tempList.size(); i++) {
                stringBuffer.append(tempList.get(i) + ",");
            }
            no_del_cards = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
        } else {
            no_del_cards = "";
        }

        // 新选择的本地图片

        File[] banner = new File[mPaths.size()];

        // Each kept album path becomes a File, in the same order. This local array shadows the
        // banner field.
        for (int i = 0; i < mPaths.size(); i++) {
            banner[i] = new File(mPaths.get(i));
        }

        Log.e("zhm", "stringBuffer" + no_del_cards);

        // Sends the opinion text, the signature, the file id, the kept server pictures and the new
        // files. The reply is handled in onSuccess under "order/diagnose".
        Post("order/diagnose", new DiagnoseParams(KingText(editIdea), getUserInfo().getDz_sign(), bean.getData().getFile_id(), no_del_cards,banner), BaseBean.class);

    }

    /**
     * 判断错误
     *
     * @return 是否错误
     */
    protected boolean isInputError() {
        // The signature is checked before the opinion. The first failing check toasts and returns
        // true, and the caller then skips the submit.
        if (!is_sign) {
            ToastInfo("请先调取签名");
            return true;
        } else if (KingText(editIdea).isEmpty()) {
            ToastInfo("请输入会诊意见");
            return true;
        }
        return false;
    }

    // 初始化ui
    private void initViews() {
        // Binds every view. The three click listeners set below route taps to onClickSet with the
        // view id.
        imageUploading = findViewById(R.id.image_uploading);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvPhone = findViewById(R.id.tv_phone);
        tvHospital = findViewById(R.id.tv_hospital);
        tvRawFile = findViewById(R.id.tv_raw_file);
        tvAmount = findViewById(R.id.tv_amount);
        tvMedicalHistory = findViewById(R.id.tv_medical_history);
        tvPathology = findViewById(R.id.tv_pathology);

        rvScan = findViewById(R.id.rv_scan);
        viewScan = findViewById(R.id.view_scan);

        rvOther = findViewById(R.id.rv_other);

        rvBanner = findViewById(R.id.rv_banner);
        viewBanner = findViewById(R.id.view_banner);


        tvFirstDoctor = findViewById(R.id.tv_first_doctor);
        editIdea = findViewById(R.id.edit_idea);
        tvOk = findViewById(R.id.tv_ok);
        tvCall = findViewById(R.id.tv_call);
        llSign = findViewById(R.id.ll_sign);

        tvOther = findViewById(R.id.tv_other);

        imgSign = findViewById(R.id.img_sign);
        tvOk.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        imageUploading.setOnClickListener(this);

    }


    @Override
    protected void onClickSet(int viewId) {
        // Until the detail has come, only the sign button acts.
        if ((bean == null || bean.getData() == null) && viewId != R.id.tv_ok) {
            return;
        }
        switch (viewId) {
            case R.id.tv_ok:
                if (!is_sign) {
                    // 显示签字框
                    showSignDialog();
                } else {
                    ToastSystemInfo("您已经领取过签名了");
                }
                break;
            // The album may add up to 4 minus the current count. For example, 1 picture shown
            // allows 3 more. The picks come back in onPicResult.
            case R.id.image_uploading:
                // 开启相册
                openMultiPicture(4 - banner.size());
                break;
            // Passes the file's dayu_id and xiaoyu_id to the call dialog.
            case R.id.tv_call:
                // 拨打电话
                showCallDialog(bean.getData().getDayu_id(), bean.getData().getXiaoyu_id());
                break;
        }
    }


    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> currentPaths) {
        super.onPicResult(mPicPaths, currentPaths);
        // mPaths and banner both gain this pick's paths after their existing entries.
        mPaths.addAll(mPicPaths);

        for (int i = 0; i < mPicPaths.size(); i++) {
            banner.add(mPicPaths.get(i));
        }

        orderDetailAdapter.notifyDataSetChanged();

        // The add button hides only at exactly four pictures. Below four it shows again.
        if (banner.size() == 4) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示对话框
     */
    public void showCallDialog(String big, String small) {
        // Margin of 40, and it cannot be dismissed by tapping outside.
        CallDialog.newInstance(big, small).setMargin(40).setOutCancel(false).show(getSupportFragmentManager());
    }

    /**
     * 显示签字框
     */
    public void showSignDialog() {

        // Opens with the stored signature, and it can be dismissed by tapping outside.
        MySignDialog.newInstance(getUserInfo().getDz_sign()).setMargin(40).setOutCancel(true).show(getSupportFragmentManager());
    }


    /**
     * 查看大图
     *
     * @param view
     * @param position
     * @param type
     */
    @Override
    public void onItemClick(View view, int position, int type) {
        // type 1 shows the editable pictures and type 2 the scans. Any other type sends no list.
        // PictureActivity opens at the given position.
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", position);
        if (type == 1) {
            intent.putExtra("list", (Serializable) banner);
        } else if (type == 2) {
            intent.putExtra("list", (Serializable) scanList);
        }
        startActivity(intent);
    }

    /**
     * Pairs with the register in init so that EventBus drops its reference to this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 其它文件的点击
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Opens the other file's URL with the system VIEW action, leaving the choice of app to
        // Android.
        String url = other_files.get(position);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * 查看大图
     *
     * @param view
     * @param position
     */
    @Override
    public void onPicItemClick(View view, int position) {
        // banner holds both server URLs and local album paths at this point.
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("list", (Serializable) banner);
        startActivity(intent);
    }

    /**
     * An entry in the server part whose text starts with "http" is also removed from tempList at
     * the same index, so it leaves no_del_cards. mPaths.remove works by value, so it drops a local
     * pick and does nothing for a URL. The entry then leaves banner and the grid redraws.
     */
    @Override
    public void onItemDelClick(View view, int position) {
        // 删除图片 网络的从保留集合去掉 刚添加进来的从上传集合去掉
        if (position < paramList.size() && banner.get(position).startsWith("http")) {
            tempList.remove(position);
        }
        mPaths.remove(banner.get(position));
        banner.remove(position);

        orderDetailAdapter.notifyDataSetChanged();

        // After a delete the add button shows unless exactly four pictures remain.
        if (banner.size() == 4) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
    }
}
