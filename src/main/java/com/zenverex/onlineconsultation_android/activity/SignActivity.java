/*
 * Lets the doctor draw a signature and sends it with a profile edit. init adds a SignView to the
 * board frame; the view records every stroke into one Path. Clear resets the path. The OK button
 * needs a non-empty path, then writes the drawing to a PNG in the cache directory and posts
 * user/edit with the stored user's other fields. A successful reply saves the returned token and
 * user, posts EditInfoEvent and closes. A token error goes to noToken, and any other code shows
 * the server message.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.EditInfoEvent;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.EditInfoParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * The doctor draws the electronic signature; it is saved as a PNG and uploaded through user/edit
 * with the other fields of the stored user unchanged.
 */
public class SignActivity extends BaseActivity {
    private static String TAG = "sign";
    private FrameLayout mBoardFl;
    private TextView nClearTv;
    private TextView nOkTv;
    private SignView signView;

    @Override
    protected int loadLayout() {
        return R.layout.activity_sign;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("电子签名");
        // Added with FrameLayout's default parameters, the board fills mBoardFl.
        signView = new SignView(this);
        mBoardFl.addView(signView);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_sign_clear_tv:
                signView.clear();
                break;
            case R.id.ay_sign_ok_tv:
                if (signView.path.isEmpty()) {
                    ToastInfo("请先签名");
                } else {
                    upload();
                }
                break;
        }
    }

    private void upload() {
        // Each save overwrites the same cache file.
        File file = new File(getCacheDir(), "sign.png");
        // try-with-resources closes the stream before the upload reads the file. PNG is lossless,
        // so the quality value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            signView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastInfo("签名保存失败");
            return;
        }
        // The first two arguments are null. Intro, profession, bank number and cards come from the
        // stored user, with the cards joined by commas.
        RegisterBean.DataBean user = getUserInfo();
        // 证书原样保留
        Post("user/edit", new EditInfoParams(null, null, user.getIntro(), user.getProfession(),
                user.getBank_number(), TextUtils.join(",", user.getCards()), file), RegisterBean.class);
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
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    /**
     * Drawing board: one black stroke per finger move, on a transparent background.
     */
    private class SignView extends View {
        /**
         * One path holds every stroke. Each down starts a new subpath with moveTo, so separate
         * strokes are not joined.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // 3 dp, converted to pixels by the screen density.
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // Example: a 1000 by 400 board gives an ARGB_8888 bitmap of 1,600,000 bytes. Only the
            // path is drawn on it, so all other pixels stay transparent in the PNG.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawPath(path, paint);
            return bitmap;
        }
    }
}
