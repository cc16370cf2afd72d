/*
 * Shows a read-only picture field as its title over one image, passing the field's describe value
 * and the image view to PictureUtil.GlideFix. LabelKit builds it only for category pic when the
 * text of describe is non-empty.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;

public class LabelPictureController extends AbsLabelController {
    public LabelPictureController(Context mContext, LabelParam param) {
        super(mContext, R.layout.view_field_picture, param);
    }

    @Override
    public void render(LabelParam param) {
        TextView tvTitle = find(R.id.tvTitle);
        ImageView imageView = find(R.id.ivPicture);

        tvTitle.setText(param.getTitle());
        PictureUtil.GlideFix(getParam().getDescribe(), imageView);
    }
}
