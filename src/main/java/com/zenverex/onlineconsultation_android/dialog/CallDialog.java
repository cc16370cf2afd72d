/*
 * Dialog offering two values to call, labelled "big" and "small". newInstance puts both in the
 * arguments bundle, and onCreate reads them back. convertView shows them and wires the taps:
 * choosing one stores it under "FISH_NUMBER" in the shared KingData, closes the dialog and opens
 * CallActivity with a slide-in animation. The chosen value is handed over through the data
 * manager, not through the intent.
 */
package com.zenverex.onlineconsultation_android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.rentania.jack.Android.KingApplication;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.video.CallActivity;

public class CallDialog extends BaseNiceDialog {

    private String bigFish;
    private String smallFish;

    /**
     * Uses the arguments bundle rather than constructor fields so the values are restored when the
     * system recreates the fragment.
     */
    public static CallDialog newInstance(String big, String small) {
        Bundle bundle = new Bundle();
        bundle.putString("big", big);
        bundle.putString("small", small);
        CallDialog dialog = new CallDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and the labels then read "null" because string
        // concatenation prints null that way.
        if (bundle != null) {
            bigFish = bundle.getString("big");
            smallFish = bundle.getString("small");
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_call;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        holder.setText(R.id.big_fish, "呼叫大鱼:" + bigFish);
        holder.setText(R.id.small_fish, "呼叫小鱼:" + smallFish);
        holder.setOnClickListener(R.id.img_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener(R.id.big_fish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the activity starts, so the value is in place by the time
                // CallActivity is created.
                KingApplication.getDataManager().putData("FISH_NUMBER", bigFish);
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), CallActivity.class);
                getActivity().startActivity(intent);
                // Must follow startActivity directly to apply the right-to-left slide to this
                // transition.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        holder.setOnClickListener(R.id.small_fish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingApplication.getDataManager().putData("FISH_NUMBER", smallFish);
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), CallActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }
}
