/*
 * Base fragment that wraps the loadLayout() view in a Layer and keeps that Layer across view
 * rebuilds, so view lookup and init() happen only once per fragment instance. On first creation it
 * looks up the common title bar views, hands them to initTitleBar, falls back to hiding the
 * layer's title when any of that fails, then runs init(), which binds fields and click listeners
 * through FUtil and shows the content layer. Requests made through Post report back to this
 * fragment as xCallback, and onStart/onFinished drive the host activity's loading dialog when the
 * host is a KingActivity.
 */
package com.rentania.jack.Android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentania.jack.Android.View.Layer;
import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Internet.user_method.CallServer;
import com.rentania.jack.R;
import com.rentania.jack.Utils.FUtil;
import com.rentania.jack.Utils.LogCat;
import com.rentania.jack.Utils.PictureUtil;
import com.rentania.jack.Utils.ToastUtil;

/**
 * fragment基类, 与LayerActivity相同的分层(内容, 加载, 无数据)
 */
public abstract class KingFragment extends Fragment implements View.OnClickListener, xCallback {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * 数据管理
     */
    protected KingData kingData = KingApplication.getDataManager();
    /**
     * loadLayout()的布局
     */
    protected View mRootView;

    private Layer mLayer;
    private TextView mTitleTv;

    protected abstract int loadLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null layer means the view was built before; it is detached from its old parent
        // because a view can have only one parent.
        if (mLayer != null) {
            // 视图重建(ViewPager)时复用, init()只执行一次
            if (mLayer.view.getParent() != null) {
                ((ViewGroup) mLayer.view.getParent()).removeView(mLayer.view);
            }
            return mLayer.view;
        }
        mLayer = new Layer(inflater, container, loadLayout());
        mRootView = mLayer.root;
        // fragment没有返回
        mLayer.view.findViewById(R.id.jack_layer_back_iv).setVisibility(View.GONE);
        try {
            RelativeLayout titleBg = FindViewById(R.id.com_title_bg_rl);
            TextView leftTv = FindViewById(R.id.com_title_left_tv);
            ImageView leftIv = FindViewById(R.id.com_title_left_iv);
            TextView rightTv = FindViewById(R.id.com_title_right_tv);
            ImageView rightIv = FindViewById(R.id.com_title_right_iv);
            mTitleTv = FindViewById(R.id.com_title);
            initTitleBar(titleBg, leftTv, leftIv, mTitleTv, rightIv, rightTv);
            // A missing com_title view is turned into an exception so the catch below hides the
            // layer title instead.
            if (mTitleTv == null) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            LogCat.e("Jack-" + getClass().getSimpleName(), "没有使用默认的标题系统");
            hideTitle();
        }
        // Runs only on the first creation; on reuse the early return above skips it.
        init();
        return mLayer.view;
    }

    /**
     * 初始化标题
     */
    protected void initTitleBar(RelativeLayout customRl, TextView left_t, ImageView left_i,
                                TextView customTv, ImageView right_i, TextView right_t) {
    }

    /**
     * 修改标题
     */
    protected void initTitle(String str) {
        if (mTitleTv != null) {
            mTitleTv.setText(str);
        }
        // Also sets the layer's title so the loading and no-data screens show the same text.
        setOtherLayerTitle(str);
    }

    /**
     * 初始化
     */
    protected void init() {
        // Fields and listeners are bound before the content is shown; both need mRootView, which
        // is set in onCreateView.
        F();
        showContent();
    }

    /**
     * 初始化控件
     */
    protected void F() {
        // Called from init(), so it runs after mRootView is set.
        FUtil.findViewInAy(mRootView, this);
        FUtil.addClickListener(this, this);
    }

    protected <T extends View> T FindViewById(int id) {
        return FUtil.findViewById(mRootView, id);
    }

    protected void showContent() {
        // These Layer helpers need onCreateView to have run; before that mLayer is null.
        mLayer.showContent();
    }

    protected void showNoData(String msg, int iconRes, View.OnClickListener onRetry) {
        mLayer.showNoData(msg, iconRes, onRetry);
    }

    protected void hideTitle() {
        mLayer.hideTitle();
    }

    protected void setOtherLayerTitle(String title) {
        mLayer.setTitle(title);
    }

    /**
     * 对应事件
     */
    protected void onClickSet(int viewId) {
    }

    @Override
    public void onClick(View v) {
        // Every view registered through F() lands here and is dispatched by id.
        onClickSet(v.getId());
    }

    /**
     * 网络请求post
     */
    protected void Post(String what, Object param, Class cls) {
        // The tag doubles as the action when only one is given.
        CallServer.Post(what, what, param, cls, this);
    }

    protected void Post(String what, String action, Object param, Class cls) {
        CallServer.Post(what, action, param, cls, this);
    }

    @Override
    public void onSuccess(String what, Object result) {
    }

    @Override
    public void onStart(String what) {
        // 用宿主的加载框
        if (getActivity() instanceof KingActivity) {
            ((KingActivity) getActivity()).showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onFinished(String what) {
        // instanceof is false for a detached fragment, whose getActivity() is null, so no dialog
        // call is made then.
        if (getActivity() instanceof KingActivity) {
            ((KingActivity) getActivity()).dissLoadingDialog();
        }
    }

    public void ToastInfo(String str) {
        ToastUtil.ToastInfo(str);
    }

    public void ToastSystemInfo(String str) {
        ToastUtil.ToastSystemInfo(str);
    }

    public void Glide(Object mUrl, ImageView mView) {
        PictureUtil.Glide(mUrl, mView);
    }

    public void GlideCircle(Object mUrl, ImageView mView) {
        PictureUtil.GlideCircle(mUrl, mView);
    }

    /**
     * 快速获取控件内容
     */
    protected String KingText(View view) {
        if (view instanceof TextView) {
            // EditText extends TextView, so input fields work here; any other view type gives "".
            return ((TextView) view).getText().toString().trim();
        }
        return "";
    }

    /**
     * 启动Activity
     */
    public Intent startAnimActivity(Class<?> cls) {
        // mActivity is set in onAttach, so this needs an attached fragment.
        Intent intent = new Intent(mActivity, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        return intent;
    }
}
