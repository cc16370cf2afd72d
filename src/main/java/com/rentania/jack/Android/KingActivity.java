/*
 * Abstract base activity that screens extend. onCreate locks the screen to portrait and hands the
 * shared title views to the initTitleBar hook. It then records the instance in the
 * KingConfig.activities registry, sets up ImmersionBar with a white status bar, and finally calls
 * init, which binds views and shows the content. Runtime permission results travel as string keys
 * broadcast through kingData; the photo pickers and callPhone register watchers on those keys to
 * continue once access is granted. Picked photos are compressed one at a time before onPicResult
 * receives them. The network helpers pass this activity to CallServer as its xCallback, so onStart
 * and onFinished open and close the single shared loadingDialog.
 */
package com.rentania.jack.Android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.rentania.jack.Android.Base.CutActivity;
import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Android.View.LayerActivity;
import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Internet.user_method.CallServer;
import com.rentania.jack.KingConfig;
import com.rentania.jack.Picture.Compress.Luban;
import com.rentania.jack.Picture.PhotoPicker.PhotoPickerActivity;
import com.rentania.jack.Picture.PicShow.PicViewActivity;
import com.rentania.jack.R;
import com.rentania.jack.Utils.AndroidUtil;
import com.rentania.jack.Utils.FUtil;
import com.rentania.jack.Utils.LogCat;
import com.rentania.jack.Utils.PictureUtil;
import com.rentania.jack.Utils.PixelUtil;
import com.rentania.jack.Utils.ToastUtil;
import com.rentania.jack.Widget.ShimmerTextView;

import java.io.File;
import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 功能：activity基类
 */
public abstract class KingActivity extends LayerActivity implements View.OnClickListener
        , xCallback {

    /**
     * getClass() gives the runtime subclass, so each screen logs under its own tag, e.g.
     * "Jack-MainActivity".
     */
    private final String LOGTAG = "Jack-" + getClass().getSimpleName();
    /**
     * 获取context
     */
    protected Context mContext;
    /**
     * These initializers run before onCreate and take the application context and the data manager
     * from KingApplication statics.
     */
    protected Context mAppContext = KingApplication.getAppContext();
    /**
     * Set to this instance in onCreate, like mContext; dialogs, permission checks and the registry
     * use it.
     */
    protected Activity mActivity;
    /**
     * 数据管理
     */
    protected KingData kingData = KingApplication.getDataManager();

    /**
     * 获取屏幕宽度
     */
    protected int mScreenWidth = AndroidUtil.getScrenWidth();
    /**
     * 获取屏幕高度
     */
    protected int mScreenHeight = AndroidUtil.getScrenHeight();
    /**
     * Taken from the runtime subclass name and appended to every permission broadcast key, which
     * keeps keys from different activity classes apart; CAMERA requested in MainActivity
     * broadcasts "2MainActivity".
     */
    protected String permissionId = this.getClass().getSimpleName();
    /**
     * The suffix of the last permission request, broadcast again when the system prompt grants it.
     */
    private String permissionYes = "";

    /**
     * Remains null when the layout has no shared title, and initTitle then skips setting it.
     */
    private TextView mTitleTv;
    /**
     * At most one loading dialog exists at a time; showLoadingDialog replaces it and
     * dissLoadingDialog clears it back to null.
     */
    protected AlertDialog loadingDialog;
    /**
     * Stays null when isImmersionBarEnabled returns false.
     */
    protected ImmersionBar mImmersionBar;

    /**
     * 权限请求码
     */
    public static final int LOCATION = 1;
    /**
     * These codes serve as the request codes for requestPermissions and as the leading digits of
     * broadcast keys, so each one must stay distinct.
     */
    public static final int CAMERA = 2;
    public static final int CALLPHONE = 3;
    public static final int STORAGE = 4;

    /**
     * Request codes that choose the branch in onActivityResult: PICK_PHOTO compresses the result,
     * while PICK_ICON sends it to cropping.
     */
    private final int PICK_PHOTO = 1000;
    private final int PICK_ICON = 1001;
    /**
     * mPicPathTemps holds the raw picker result, and mPicPaths gathers the compressed paths in the
     * same order; it is cleared before each compression run.
     */
    private ArrayList<String> mPicPathTemps;
    private ArrayList<String> mPicPaths = new ArrayList<>();

    /**
     * 成功
     */
    protected final int SUCCESS = 200;
    /**
     * 失败
     */
    protected final int FAIL = 404;
    /**
     * token失败
     */
    protected final int TOKEN = 2001;

    /**
     * 默认分页个数
     */
    protected final int PAGESIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Every subclass is held to portrait regardless of its manifest entry.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Both must be set before init(), because F passes mContext on to FUtil.
        mContext = KingActivity.this;
        mActivity = KingActivity.this;

        /**
         * 初始化标题
         */
        try {
            // Any missing title view or other exception lands in the catch, which logs and calls
            // hideTitle, so screens without the shared title layout still start. initTitleBar runs
            // before the null check and may be handed nulls.
            RelativeLayout mTitleBgRl = FindViewById(R.id.com_title_bg_rl);
            TextView mTitleLeftTv = FindViewById(R.id.com_title_left_tv);
            ImageView mTitleLeftIv = FindViewById(R.id.com_title_left_iv);
            TextView mTitleRightTv = FindViewById(R.id.com_title_right_tv);
            ImageView mTitleRightIv = FindViewById(R.id.com_title_right_iv);
            mTitleTv = FindViewById(R.id.com_title);
            initTitleBar(mTitleBgRl, mTitleLeftTv, mTitleLeftIv, mTitleTv, mTitleRightIv, mTitleRightTv);
            /**
             * 测试标题
             */
            if (mTitleTv == null) {
                // Throwing here sends the case of having no title text view into the same
                // hideTitle fallback as any lookup failure.
                throw new NullPointerException();
            }
        } catch (Exception e) {
            LogCat.e(LOGTAG, "没有使用默认的标题系统");
            hideTitle();
        }

        try {
            // The registry is keyed by class name, so a second instance of the same class replaces
            // the first entry. If the running activity's name is not in the map, currentActivity
            // becomes null, the getClass() call throws, and the catch only prints the trace.
            KingConfig.activities.put(mActivity.getClass().getName(), mActivity);
            LogCat.i("Activity.size()-->" + KingConfig.activities.size());
            KingConfig.currentActivity = KingConfig.activities.get(AndroidUtil.getRunningActivityName());
            LogCat.i("currentActivity-->" + KingConfig.currentActivity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 初始化沉浸式
         * Init immersion bar.
         */
        if (isImmersionBarEnabled()) {
            // This must come before setImmersionBarColor, which calls methods on mImmersionBar.
            initImmersionBar();
            //白色背景
            setImmersionBarColor(R.color.white, true);
        }
        /**
         * 初始化
         */
        init();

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
        // The title text changes only if the shared title view was found, but setOtherLayerTitle
        // is called in every case.
        if (mTitleTv != null) {
            mTitleTv.setText(str);
        }
        setOtherLayerTitle(str);
    }

    /**
     * 初始化
     */
    protected void init() {
        // Views and click listeners are bound before showContent, so subclasses overriding init
        // should keep this order or call super.
        F();
        showContent();
    }


    protected void initImmersionBar() {
        // The bar is tied to this activity and is released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void setImmersionBarColor(int color, boolean DarkFont) {
        // Passing -1 skips both the colour change and fitsSystemWindows, leaving only the font
        // setting. Dark font is applied only where the library reports support for it.
        if (color != -1) {
            setFitsSystemWindows();
            mImmersionBar.statusBarColor(color).init();
        }
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(DarkFont).init();
        }
    }

    protected void setFitsSystemWindows() {
        mImmersionBar.fitsSystemWindows(true).init();
    }


    /**
     * Override to return false and skip immersion; setImmersionBarColor and setFitsSystemWindows
     * then must not be called, because mImmersionBar stays null.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers subclasses that disabled immersion.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Also dropped from the registry when finished without animFinish, unless a newer
        // instance of the same class has taken its entry.
        if (KingConfig.activities.get(mActivity.getClass().getName()) == mActivity) {
            KingConfig.activities.remove(mActivity.getClass().getName());
        }
    }

    /**
     * 请求权限
     */
    public void mPermission(int permission, String yes) {
        // If already granted, this broadcasts permission code + yes + permissionId, e.g. STORAGE,
        // "ok" in MainActivity gives "4okMainActivity". After a grant through the system prompt,
        // onRequestPermissionsResult sends the same key.
        permissionYes = yes;
        // Only the four codes are handled; any other value gives no prompt and no broadcast.
        switch (permission) {
            /**
             * 定位
             */
            case LOCATION:
                // The permission constant itself is used as the request code, which lets
                // onRequestPermissionsResult switch on it.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permission);
                } else {
                    kingData.sendBroadCast(permission + yes + permissionId);
                }
                break;
            /**
             * 拍照
             */
            case CAMERA:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permission);
                } else {
                    kingData.sendBroadCast(permission + yes + permissionId);
                }
                break;
            /**
             * 打电话
             */
            case CALLPHONE:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, permission);
                } else {
                    kingData.sendBroadCast(permission + yes + permissionId);
                }
                break;
            /**
             * 访问存储
             */
            case STORAGE:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permission);
                } else {
                    kingData.sendBroadCast(permission + yes + permissionId);
                }
                break;
        }
    }

    /**
     * 请求权限
     */
    public void mPermission(int permission) {
        // With the suffix cleared, a later grant through the system prompt broadcasts the same key
        // as the already-granted branch here, e.g. "4MainActivity" for STORAGE.
        permissionYes = "";
        switch (permission) {
            /**
             * 定位
             */
            case LOCATION:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permission);
                } else {
                    kingData.sendBroadCast(permission + permissionId);
                }
                break;
            /**
             * 拍照
             */
            case CAMERA:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permission);
                } else {
                    kingData.sendBroadCast(permission + permissionId);
                }
                break;
            /**
             * 拨打电话
             */
            case CALLPHONE:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, permission);
                } else {
                    kingData.sendBroadCast(permission + permissionId);
                }
                break;
            /**
             * 访问存储
             */
            case STORAGE:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permission);
                } else {
                    kingData.sendBroadCast(permission + permissionId);
                }
                break;
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since each request asks for a single permission. An
        // empty grantResults array counts as denied and shows the toast.
        switch (requestCode) {
            /**
             * 定位
             */
            case LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogCat.i("获取到了权限");
                    // The key is rebuilt from the stored permissionYes, so it matches whichever
                    // mPermission overload ran last; a second request made before this callback
                    // overwrites the suffix.
                    kingData.sendBroadCast(requestCode + permissionYes + permissionId);
                } else {
                    ToastInfo("您拒绝了定位权限，您将不能使用相应的部分功能");
                }
                break;
            /**
             * 拍照
             */
            case CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogCat.i("获取到了权限");
                    kingData.sendBroadCast(requestCode + permissionYes + permissionId);
                } else {
                    ToastInfo("您拒绝了开启照相权限权限，您将不能使用相应的部分功能");
                }
                break;
            /**
             * 拨打电话
             */
            case CALLPHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogCat.i("获取到了权限");
                    kingData.sendBroadCast(requestCode + permissionYes + permissionId);
                } else {
                    ToastInfo("您拒绝了打电话权限，您将不能使用相应的部分功能");
                }
                break;
            /**
             * 访问存储
             */
            case STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogCat.i("获取到了权限");
                    kingData.sendBroadCast(requestCode + permissionYes + permissionId);
                } else {
                    ToastInfo("您拒绝了访问存储的权限，您将不能使用相应的部分功能");
                }
                break;
        }
    }

    /**
     * 图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /**
             * 图片选取
             */
            case PICK_PHOTO:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK without a "picker_result" list returns here, before any loading
                    // dialog is shown.
                    if (data.getStringArrayListExtra("picker_result") == null) {
                        LogCat.i("没有选择任何图片");
                        return;
                    }
                    mPicPathTemps = data.getStringArrayListExtra("picker_result");
                    // The dialog is closed only by onPicResult at the end of the chain, so
                    // overrides of onPicResult must call super or close it themselves.
                    showLoadingDialog("正在压缩图片...");
                    mPicPaths.clear();
                    zipFile(mPicPathTemps, 0);
                } else {
                    LogCat.i("没有选择任何图片");
                }
                break;
            /**
             * 头像选取
             */
            case PICK_ICON:
                if (resultCode == RESULT_OK) {
                    if (data.getStringArrayListExtra("picker_result") == null) {
                        LogCat.i("没有选择任何图片");
                        return;
                    }
                    mPicPathTemps = data.getStringArrayListExtra("picker_result");
                    // Avatar picks skip compression: the first picked path goes to CutActivity as
                    // "imagePath", and no result comes back here.
                    Intent intent = new Intent(mContext, CutActivity.class);
                    intent.putExtra("imagePath", mPicPathTemps.get(0));
                    startActivity(intent);
                } else {
                    LogCat.i("没有选择任何图片");
                }
                break;
        }
    }

    /**
     * Compresses picPaths[i] and recurses with i + 1 from the listener, so files are processed
     * strictly one after another. With three picks, calls 0, 1 and 2 compress, and call 3 hands
     * both lists to onPicResult. An empty list reaches onPicResult at once.
     */
    private void zipFile(ArrayList<String> picPaths, int i) {
        if (i < picPaths.size()) {
            LogCat.i("第" + (i + 1) + "张图片压缩:压缩前 -->"
                    + new File(picPaths.get(i)).length());
            Luban.from(mContext).load(picPaths.get(i))
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new Luban.OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            // add(i, …) can place the result at its picture's index because the
                            // chain is sequential, so mPicPaths holds exactly i entries when index
                            // i finishes.
                            mPicPaths.add(i, file.getAbsolutePath());
                            LogCat.i("第" + (i + 1) + "张图片压缩:压缩后-->"
                                    + file.length());
                            zipFile(picPaths, i + 1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the original picture takes its place and the chain goes
                            // on, so onPicResult still closes the loading dialog.
                            e.printStackTrace();
                            mPicPaths.add(i, picPaths.get(i));
                            zipFile(picPaths, i + 1);
                        }
                    }).launch();
        } else {
            onPicResult(mPicPaths, picPaths);
        }
    }

    /**
     * The default only closes the loading dialog. In an override, paths[k] is the compressed
     * version, or the original on error, of mTempPaths[k].
     */
    protected void onPicResult(ArrayList<String> paths, ArrayList<String> mTempPaths) {
        dissLoadingDialog();

    }


    /**
     * 单个裁剪图片
     */
    public Intent openSingleCutPic(Context act) {
        // Single-selection picker with the camera option. With storage access already granted it
        // starts at once under PICK_ICON. Otherwise a watcher on the STORAGE key starts it after
        // the grant broadcast and then unregisters itself. The returned intent is the same object
        // in both cases.
        Intent intent = new Intent(act, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        // Access is checked against KingConfig.currentActivity, not this instance, so it depends
        // on the registry lookup in onCreate.
        if (ContextCompat.checkSelfPermission(KingConfig.currentActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, PICK_ICON);
        } else {
            kingData.registerWatcher(STORAGE + permissionId,
                    new KingData.KingCallBack() {
                        @Override
                        public void onChange() {
                            startActivityForResult(intent, PICK_ICON);
                            kingData.unregisterWatcher(STORAGE + permissionId);
                        }
                    });
            mPermission(STORAGE);
        }
        return intent;
    }

    /**
     * 单个图片选取(返回重新压缩的)
     */
    public Intent openSinglePicture() {
        // Same flow as openSingleCutPic, but under PICK_PHOTO, so the chosen picture is compressed
        // through zipFile instead of being cropped.
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        if (ContextCompat.checkSelfPermission(KingConfig.currentActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, PICK_PHOTO);
        } else {
            kingData.registerWatcher(STORAGE + permissionId,
                    new KingData.KingCallBack() {
                        @Override
                        public void onChange() {
                            startActivityForResult(intent, PICK_PHOTO);
                            kingData.unregisterWatcher(STORAGE + permissionId);
                        }
                    });
            mPermission(STORAGE);
        }
        return intent;
    }

    /**
     * 多个选择图片
     */
    public Intent openMultiPicture(int size) {
        // select_mode 1 with max_num set to size allows multiple picks. The intent is built on
        // currentActivity, but the result returns to this activity under PICK_PHOTO.
        Intent intent = new Intent(KingConfig.currentActivity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", size);
        if (ContextCompat.checkSelfPermission(KingConfig.currentActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, PICK_PHOTO);
        } else {
            kingData.registerWatcher(STORAGE + permissionId, new KingData.KingCallBack() {
                @Override
                public void onChange() {
                    startActivityForResult(intent, PICK_PHOTO);
                    kingData.unregisterWatcher(STORAGE + permissionId);
                }
            });
            mPermission(STORAGE);
        }
        return intent;
    }

    /**
     * 拨打电话
     *
     * @param phone
     * @param mContext
     */
    protected void callPhone(final String phone, Context mContext) {
        // Nothing is dialed until the positive button is pressed; the dialog shows the number as
        // its message.
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(mContext);
        ibuilder.setTitle("拨打电话");
        ibuilder.setMessage(phone);

        ibuilder.setPositiveButton("立即拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // ACTION_CALL dials directly and needs CALL_PHONE, so it runs at once only if that
                // permission is already held.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    // The watcher checks the permission again before dialing and unregisters only
                    // after a call is started.
                    kingData.registerWatcher(CALLPHONE + permissionId, new KingData.KingCallBack() {
                        @Override
                        public void onChange() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            if (ActivityCompat.checkSelfPermission(mActivity,
                                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                                dialog.dismiss();
                                kingData.unregisterWatcher(CALLPHONE + permissionId);
                            }
                        }
                    });
                    mPermission(CALLPHONE);
                }
            }
        });

        ibuilder.setNegativeButton("取消", null);
        CustomDialog dialog = ibuilder.create();
        dialog.show();
    }

    /**
     * Any dialog that is showing is dismissed and dropped first, so repeated calls replace the
     * dialog instead of stacking new ones. The width is fixed at 170dp and the height wraps the
     * content.
     */
    protected void showLoadingDialog(String content) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
        createLoadingDialog(content);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.getWindow().setLayout(PixelUtil.dp2px(170), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    protected void dissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    private void createLoadingDialog(String content) {
        // The theme is set on the activity before the builder is created, so the dialog is built
        // under LoadingDialog.
        mActivity.setTheme(R.style.LoadingDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View loadingView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_loading, null);
        ShimmerTextView shimmerTextView = FUtil.findViewById(
                loadingView, R.id.loding_content);
        shimmerTextView.setText(content);
        builder.setView(loadingView);
        loadingDialog = builder.create();
        // Not cancelable: only dissLoadingDialog closes it, so every showLoadingDialog needs a
        // matching dismissal.
        loadingDialog.setCancelable(false);
    }

    /**
     * 获取颜色
     */
    protected int KingColor(int color) {
        // Resources.getColor(int) resolves the colour resource id to an ARGB value.
        return getResources().getColor(color);
    }

    /**
     * 快速获取控件内容
     */
    protected String KingText(View view) {
        String text = "";
        // EditText extends TextView, so both branches read the text the same way. Any other view,
        // or null, gives "". The result is trimmed.
        if (view instanceof EditText) {
            text = ((TextView) view).getText().toString().trim();
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText().toString().trim();
        }
        return text;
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
     * Ending an activity with this, rather than a plain finish(), also drops it from the activity
     * registry at once (onDestroy drops it too) and clears the shared photo selection.
     */
    public void animFinish() {
        // The exit animation is set right after finish(). The registry entry and the shared photo
        // selection are cleared as well.
        this.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        KingConfig.activities.remove(mActivity.getClass().getName());
        if (KingConfig.mSelectPhoto != null) {
            KingConfig.mSelectPhoto.clear();
        }
    }

    /**
     * Same as animFinish, but with the bottom slide animations.
     */
    public void animBottomFinish() {
        this.finish();
        this.overridePendingTransition(R.anim.bottom_from_out_one, R.anim.bottom_from_in_one);
        KingConfig.activities.remove(mActivity.getClass().getName());
        if (KingConfig.mSelectPhoto != null) {
            KingConfig.mSelectPhoto.clear();
        }
    }

    /**
     * 返回监听
     */
    @Override
    public void onBackPressed() {
        // The back key goes through animFinish, so the registry and the photo selection are also
        // cleared.
        animFinish();
    }

    /**
     * 默认返回
     */
    public void onBack(View view) {
        // The keyboard is hidden only when a focused view with a window token exists, because
        // hideSoftInputFromWindow needs that token.
        animFinish();
        // 强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 启动Activity
     */
    public Intent startAnimActivity(Class<?> cla) {
        // The activity is started before the intent is returned, so extras added to the returned
        // intent have no effect.
        Intent intent = new Intent(this, cla);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        return intent;
    }

    /**
     * Like startAnimActivity, but with the bottom-in animation; the matching exit is
     * animBottomFinish.
     */
    public Intent startAnimBottomActivity(Class<?> cla) {
        Intent intent = new Intent(this, cla);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_from_in, R.anim.bottom_from_out);
        return intent;
    }

    public Intent startShowPicActivity(ImageView img) {
        // Sends a constant image address rather than one taken from img, plus a memory-cache key
        // built from that address and the view's size.
        Intent intent = new Intent(mActivity, PicViewActivity.class);
        intent.putExtra("image", "http://img2.fengniao.com/product/157/723/ceHjSq9Gi7rw.jpg");
        ImageViewAware imageAware = new ImageViewAware(img);
        // ImageViewAware reads the current width and height of the ImageView, so the key matches
        // the size the loader would cache for it.
        ImageSize targetSize = new ImageSize(imageAware.getWidth(), imageAware.getHeight()); // result Bitmap
        String memoryCacheKey = MemoryCacheUtils.generateKey("http://img2.fengniao.com/product/157/723/ceHjSq9Gi7rw.jpg", targetSize);
        intent.putExtra("cache_key", memoryCacheKey);
        // 额外的传递的Rect
        Rect rect = new Rect();
        // Fills rect with the visible part of the view in screen coordinates and passes it to the
        // viewer along with the scale type.
        img.getGlobalVisibleRect(rect);
        intent.putExtra("rect", rect);
        // 传递图片使用的scaleType
        intent.putExtra("scaleType", img.getScaleType());
        startActivity(intent);
        return intent;
    }

    /**
     * 网络请求post
     */
    protected void Post(String what, Object param, Class cls) {
        // what is passed both as the request identifier and as the callback key, so xCallback
        // events come back tagged with the same value.
        CallServer.Post(what, what, param, cls, this);
    }

    protected void Post(String what, String val, Object param, Class cls) {
        // Use this overload when the key seen by the callbacks must differ from what.
        CallServer.Post(what, val, param, cls, this);
    }

    /**
     * 网络请求post
     */
    protected void XPost(String what, RequestParams param, Class cls) {
        // Same tagging as Post, but with xUtils RequestParams.
        CallServer.XPost(what, what, param, cls, this);
    }

    /**
     * 网络请求get
     */
    protected void Get(String what, Class cls) {
        // GET request; the key equals what.
        CallServer.Get(what, what, cls, this);
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onSuccess(String key, Object result) {

    }

    /**
     * The loading dialog is shared, so the first onFinished closes it for every request still
     * running.
     */
    @Override
    public void onFinished(String key) {
        /**
         * 结束 加载框
         */
        dissLoadingDialog();
    }

    /**
     * Every request started through these helpers shows the loading dialog unless a subclass
     * overrides this method.
     */
    @Override
    public void onStart(String key) {
        /**
         * 显示 加载框
         */
        showLoadingDialog("正在加载...");
    }

    /**********************************************************************************************
     * 初始化相关
     **********************************************************************************************/

    public static <T extends View, E> T findViewById(E context, int id) {
        // Unchecked cast to the caller's type: it returns null for contexts that are neither an
        // Activity nor a View, and a wrong target type fails when the result is assigned.
        if (context instanceof Activity) {
            return (T) ((Activity) context).findViewById(id);
        } else if (context instanceof View) {
            return (T) ((View) context).findViewById(id);
        } else {
            return null;
        }

    }

    protected <T extends View> T FindViewById(int id) {
        // Looks only inside mRootView, not the whole window.
        return FUtil.findViewById(mRootView, id);
    }

    /**
     * 初始化控件
     */
    protected void F() {
        // Hands field binding and click-listener setup to FUtil, using mRootView and this
        // activity.
        FUtil.findViewInAy(mRootView, mContext);
        FUtil.addClickListener(this, mContext);
    }

    /**
     * 对应事件
     */
    protected void onClickSet(int id) {
    }

    /**
     * 对应事件
     */
    protected void setOnClicks(View... views) {
        // Clicks on these views reach onClick, which passes the view id to onClickSet.
        for (View v : views) v.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Subclasses handle clicks by overriding onClickSet and switching on the id.
        onClickSet(view.getId());
    }

    /**********************************************************************************************
     * 设置适配器
     **********************************************************************************************/

    /**
     * 适配器
     */
    private ComAdapter adapter;

    /**
     * 初始化列表
     *
     * @param size
     */
    private void initList(int size, int item, ListView listView) {
        // The adapter is created and attached only once; later calls just update the count, and
        // their item and listView arguments are ignored.
        if (adapter == null) {
            adapter = new ComAdapter(size, item);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    /**
     * Count-driven KingAdapter with an empty padData, so rows are inflated from the item layout
     * but not filled.
     */
    private class ComAdapter extends KingAdapter<ComViewHolder> {

        public ComAdapter(int mCount, int mItemLayout) {
            super(mCount, mItemLayout);
        }

        @Override
        public void padData(int position, ComViewHolder holder) {

        }

        @Override
        public ComViewHolder newHolder() {
            return new ComViewHolder();
        }
    }

    /**
     * The holder has no fields; newHolder returns a new instance for each row.
     */
    private class ComViewHolder {
    }
}
