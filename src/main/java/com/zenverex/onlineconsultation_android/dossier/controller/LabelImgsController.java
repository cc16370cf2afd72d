/*
 * Shows a read-only image field as a title over a grid of image URLs parsed from the field's
 * describe value, and opens PictureActivity at the tapped image. LabelKit builds this controller
 * only when that parse yields at least one entry. The same describe is parsed again on each tap,
 * so the viewer receives the full list in grid order and the tapped position indexes into it.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.OrderDetailAdapter;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;
import com.zenverex.onlineconsultation_android.login.PictureActivity;

import java.io.Serializable;
import java.util.List;

public class LabelImgsController extends AbsLabelController implements OrderDetailAdapter.OnItemClickListen {

    public LabelImgsController(Context mContext, LabelParam param) {
        super(mContext, R.layout.view_field_images, param);
    }


    @Override
    public void render(LabelParam param) {
        TextView tvTitle = find(R.id.tvTitle);
        RecyclerView rvImgs = find(R.id.rvImgs);
        tvTitle.setText(param.getTitle());
        MyUtils.setGridRecycleriew((Activity) getContext(), rvImgs, 2);
        List<String> imgUrls = LabelKit.json2StrList(getParam().getDescribe().toString());

        OrderDetailAdapter orderAdapter = new OrderDetailAdapter(2, imgUrls);

        orderAdapter.setOnItemClickListen(this);
        rvImgs.setAdapter(orderAdapter);
    }
    @Override
    public void onItemClick(View view, int position, int type) {
        Intent intent = new Intent(getContext(), PictureActivity.class);
        intent.putExtra("position", position);
        // The cast is needed to put the list in the intent. json2StrList returns an ArrayList,
        // which is Serializable.
        intent.putExtra("list", (Serializable)LabelKit.json2StrList(getParam().getDescribe().toString()));
        getContext().startActivity(intent);
    }
}
