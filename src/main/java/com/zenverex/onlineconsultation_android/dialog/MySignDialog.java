/*
 * Dialog that shows the signature image given to newInstance, loaded through PictureUtil.GlideFix.
 * Its confirm button posts a SignEvent on the default EventBus and closes the dialog. What
 * confirming means is left to whichever subscriber receives the event.
 */
package com.zenverex.onlineconsultation_android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.event.SignEvent;

import org.greenrobot.eventbus.EventBus;

public class MySignDialog extends BaseNiceDialog {

    private String sign;

    /**
     * Keeps the signature in the arguments bundle so it survives the fragment being recreated.
     */
    public static MySignDialog newInstance(String sign) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        MySignDialog dialog = new MySignDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sign = bundle.getString("sign");
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_my_sign;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        ImageView imageView = holder.getConvertView().findViewById(R.id.img_sign);
        PictureUtil.GlideFix(sign, imageView);
        holder.setOnClickListener(R.id.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data, so subscribers must already know which signature was
                // confirmed; it is posted before dismiss.
                EventBus.getDefault().post(new SignEvent());
                dialog.dismiss();
            }
        });
    }
}
