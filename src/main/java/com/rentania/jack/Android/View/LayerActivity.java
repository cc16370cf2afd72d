/*
 * Activity base that builds a Layer with no parent, wires the layer's back icon to onBackPressed
 * and sets the layer view as the content. Subclasses supply the layout through loadLayout(), then
 * call showContent() once their data is ready; until then the loading layer is visible.
 */
package com.rentania.jack.Android.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.rentania.jack.R;

/**
 * 分层的Activity: 内容层, 加载层, 无数据层。
 * 加载层和无数据层有自己的小标题栏, 内容隐藏时也能返回。默认显示加载层, showContent()后显示内容。
 */
public abstract class LayerActivity extends AppCompatActivity {

    /**
     * loadLayout()的布局, 为0时是null
     */
    protected View mRootView;

    /**
     * Set in onCreate; the helpers below fail if called before super.onCreate.
     */
    private Layer mLayer;

    protected abstract int loadLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No parent is available yet, so the root takes layout params when setContentView adds it.
        mLayer = new Layer(LayoutInflater.from(this), null, loadLayout());
        mRootView = mLayer.root;
        mLayer.view.findViewById(R.id.jack_layer_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must come after the back listener is set on the same view tree; it is also the point
        // where the view joins the window.
        setContentView(mLayer.view);
    }

    /**
     * 显示内容
     */
    protected void showContent() {
        mLayer.showContent();
    }

    /**
     * 显示无数据, 点击时回调onRetry(可以为null)
     */
    protected void showNoData(String msg, int iconRes, View.OnClickListener onRetry) {
        mLayer.showNoData(msg, iconRes, onRetry);
    }

    /**
     * 隐藏其它层的标题栏
     */
    protected void hideTitle() {
        mLayer.hideTitle();
    }

    /**
     * 其它层的标题
     */
    protected void setOtherLayerTitle(String title) {
        mLayer.setTitle(title);
    }
}
