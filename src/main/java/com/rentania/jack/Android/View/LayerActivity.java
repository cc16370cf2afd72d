package com.rentania.jack.Android.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

    private View mLayerContent;
    private View mLayerOther;
    private View mLayerTitle;
    private TextView mLayerTitleTv;
    private View mLayerLoading;
    private View mLayerNoData;
    private ImageView mLayerNoDataIv;
    private TextView mLayerNoDataTv;

    protected abstract int loadLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layer = inflater.inflate(R.layout.jack_layer, null);
        mLayerContent = layer.findViewById(R.id.jack_layer_content_fl);
        mLayerOther = layer.findViewById(R.id.jack_layer_other_ll);
        mLayerTitle = layer.findViewById(R.id.jack_layer_title_rl);
        mLayerTitleTv = (TextView) layer.findViewById(R.id.jack_layer_title_tv);
        mLayerLoading = layer.findViewById(R.id.jack_layer_loading_pb);
        mLayerNoData = layer.findViewById(R.id.jack_layer_nodata_ll);
        mLayerNoDataIv = (ImageView) layer.findViewById(R.id.jack_layer_nodata_iv);
        mLayerNoDataTv = (TextView) layer.findViewById(R.id.jack_layer_nodata_tv);
        layer.findViewById(R.id.jack_layer_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        int layout = loadLayout();
        if (layout != 0) {
            mRootView = inflater.inflate(layout, (ViewGroup) mLayerContent, false);
            ((ViewGroup) mLayerContent).addView(mRootView);
        }
        setContentView(layer);
    }

    /**
     * 显示内容
     */
    protected void showContent() {
        mLayerContent.setVisibility(View.VISIBLE);
        mLayerOther.setVisibility(View.GONE);
    }

    /**
     * 显示无数据, 点击时回调onRetry(可以为null)
     */
    protected void showNoData(String msg, int iconRes, View.OnClickListener onRetry) {
        mLayerContent.setVisibility(View.GONE);
        mLayerOther.setVisibility(View.VISIBLE);
        mLayerLoading.setVisibility(View.GONE);
        mLayerNoData.setVisibility(View.VISIBLE);
        mLayerNoDataIv.setImageResource(iconRes);
        mLayerNoDataTv.setText(msg);
        mLayerNoData.setOnClickListener(onRetry);
    }

    /**
     * 隐藏其它层的标题栏
     */
    protected void hideTitle() {
        mLayerTitle.setVisibility(View.GONE);
    }

    /**
     * 其它层的标题
     */
    protected void setOtherLayerTitle(String title) {
        mLayerTitleTv.setText(title);
    }
}
