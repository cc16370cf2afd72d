/*
 * Image field. Tapping the upload icon marks this controller as current with the activity and
 * opens the multi-picture picker, capped at getAstrict images. The activity later passes the
 * result to afterSelectImgs, which rebuilds the grid and hides the icon once the cap is reached.
 * getValue returns the shown path list; a delete tap shrinks it, and a thumbnail tap previews it
 * in PictureActivity.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentania.jack.Android.KingActivity;
import com.rentania.jack.KingConfig;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.AlterAdapter;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;
import com.zenverex.onlineconsultation_android.login.PictureActivity;

import java.util.ArrayList;
import java.util.List;

public class FormImgsController extends AbsFormController implements AlterAdapter.OnItemClickListen {

    private RecyclerView rvImgs;
    private AlterAdapter alterAdapter;
    /**
     * The selection handed back to the picker on the next open. It is null until the first result
     * arrives.
     */
    private ArrayList<String> mCurrentPaths;
    /**
     * The same list instance is kept, cleared and refilled, so the adapter and getValue always
     * share one list.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();
    private View vImageIcon;
    private AbsFormController.OnOptItemControllerListener onOptImgsControllerListener;
    public FormImgsController(Context context, FormParam param, OnOptItemControllerListener onOptImgsControllerListener){
        super(context, R.layout.view_dossier_form_imgs, param);
        this.onOptImgsControllerListener = onOptImgsControllerListener;
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        TextView tvHint = find(R.id.tvHint);
        vImageIcon = find(R.id.image_uploading);
        rvImgs = find(R.id.rvImgs);



        vImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker can only be opened from a KingActivity context; in any other context
                // the tap does nothing.
                if (getContext() instanceof KingActivity) {
                    // The listener field is set after the super constructor returns. The click
                    // runs later, so the listener is in place by then.
                    if(onOptImgsControllerListener != null){
                        onOptImgsControllerListener.onOptItemController(getParam());
                    }
                    // The pictures picked before are handed to the picker, which returns them with the new ones.
                    KingConfig.mSelectPhoto = mCurrentPaths;
                    ((KingActivity) getContext()).openMultiPicture(getParam().getAstrict());
                }
            }
        });
        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        tvHint.setText(param.getHint());
    }

    public void afterSelectImgs(ArrayList<String> mPicPaths, ArrayList<String> currentPaths){
        // Both lists are replaced on each result, so the grid shows exactly what the picker
        // returned.
        mCurrentPaths = currentPaths;
        mPaths.clear();
        mPaths.addAll(mPicPaths);
        // Each result sets a new four-column grid layout and a new adapter.
        MyUtils.setGridRecycleriew((Activity) getContext(), rvImgs, 4);
        alterAdapter = new AlterAdapter((Activity) getContext(), mPaths);
        rvImgs.setAdapter(alterAdapter);
        alterAdapter.setOnItemClickListen(this);

        // The icon hides only on an exact match: with astrict 3, three paths hide it and two paths
        // show it.
        if (mPaths.size() == getParam().getAstrict()) {
            vImageIcon.setVisibility(View.GONE);
        } else {
            vImageIcon.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public List<String> getValue() {
        return mPaths;
    }


    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), PictureActivity.class);
        intent.putExtra("position", position);
        // The shown list is passed to the preview with the tapped position.
        intent.putExtra("list", mPaths);
        getContext().startActivity(intent);
    }

    @Override
    public void onItemDelClick(View view, final int position) {
        // Removing the same index from both lists keeps the selection handed to the next picker in
        // step with the grid.
        mPaths.remove(position);
        mCurrentPaths.remove(position);
        // With astrict 3, deleting one of three images leaves two, so the icon shows again.
        if (mPaths.size() == getParam().getAstrict()) {
            vImageIcon.setVisibility(View.GONE);
        } else {
            vImageIcon.setVisibility(View.VISIBLE);
        }
        alterAdapter.notifyDataSetChanged();
    }
}
