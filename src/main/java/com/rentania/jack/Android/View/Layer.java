/*
 * Builds the three-layer frame used by LayerActivity and KingFragment: it inflates jack_layer,
 * finds its content frame and the "other" area holding the loading and no-data views, and adds the
 * caller's layout into the content frame. Visibility toggles between the content frame and the
 * other area; the other area starts shown until showContent().
 */
package com.rentania.jack.Android.View;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentania.jack.R;

/**
 * 分层: 内容层, 加载层, 无数据层 (LayerActivity和KingFragment共用)。
 * 加载层和无数据层有自己的小标题栏; 默认显示加载层, showContent()后显示内容。
 */
public class Layer {
    public final View view;
    /**
     * 内容布局, 为0时是null
     */
    public final View root;
    private final View mContent;
    private final View mOther;
    private final View mTitle;
    private final TextView mTitleTv;
    private final View mNoData;
    private final ImageView mNoDataIv;
    private final TextView mNoDataTv;

    public Layer(LayoutInflater inflater, ViewGroup container, int layout) {
        view = inflater.inflate(R.layout.jack_layer, container, false);
        mContent = view.findViewById(R.id.jack_layer_content_fl);
        mOther = view.findViewById(R.id.jack_layer_other_ll);
        mTitle = view.findViewById(R.id.jack_layer_title_rl);
        mTitleTv = view.findViewById(R.id.jack_layer_title_tv);
        mNoData = view.findViewById(R.id.jack_layer_nodata_ll);
        mNoDataIv = view.findViewById(R.id.jack_layer_nodata_iv);
        mNoDataTv = view.findViewById(R.id.jack_layer_nodata_tv);
        // Inflating against the content frame without attaching gives the root layout params from
        // that frame; addView then attaches it.
        root = layout == 0 ? null : inflater.inflate(layout, (ViewGroup) mContent, false);
        if (root != null) {
            ((ViewGroup) mContent).addView(root);
        }
    }

    public void showContent() {
        mContent.setVisibility(View.VISIBLE);
        // The whole other area is hidden, including its title bar and the loading and no-data
        // views.
        mOther.setVisibility(View.GONE);
    }

    public void showNoData(String msg, int iconRes, View.OnClickListener onRetry) {
        mContent.setVisibility(View.GONE);
        mOther.setVisibility(View.VISIBLE);
        // The progress bar is hidden here and no method shows it again, so loading is not shown
        // after a no-data screen.
        view.findViewById(R.id.jack_layer_loading_pb).setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNoDataIv.setImageResource(iconRes);
        mNoDataTv.setText(msg);
        // With a null onRetry, a tap on the no-data area triggers no action.
        mNoData.setOnClickListener(onRetry);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
