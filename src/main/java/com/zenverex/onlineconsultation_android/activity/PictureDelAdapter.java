/*
 * RecyclerView adapter that shows a list of image URLs, each with a delete icon. A row tap goes
 * straight to the registered OnItemClickListen. A tap on the delete icon first opens a
 * confirmation dialog and reports the position only when the positive button is pressed. The
 * adapter never removes items itself, so the listener must change the list and refresh the
 * adapter.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

import java.util.List;

public class PictureDelAdapter extends RecyclerView.Adapter<PictureDelAdapter.MyViewHolder>{
    /**
     * Held by reference, so getItemCount and binding follow changes the owner makes to this list.
     */
    private final List<String> banner;
    private final BaseActivity activity;
    private OnItemClickListen onItemClickListen;

    public PictureDelAdapter(BaseActivity consultationDetailActivity, List<String> banner){
        this.activity=consultationDetailActivity;
        this.banner=banner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alter_img, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PictureUtil.Glide(banner.get(position) ,holder.image);
        // Handlers are attached only if a listener was set before this row was bound; rows bound
        // earlier get them on their next bind.
        if (onItemClickListen!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one captured when this row was bound.
                    onItemClickListen.onPicItemClick(holder.itemView, position);
                }
            });
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(activity);
                    cleanBuilder.setTitle("提示");
                    cleanBuilder.setMessage("确认删除这张图片吗？");
                    cleanBuilder.setNegativeButton("取消",null);
                    cleanBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The delete callback runs before the dialog is dismissed.
                            onItemClickListen.onItemDelClick(holder.imageDel, position);
                            dialogInterface.dismiss();
                        }
                    });
                    cleanBuilder.create().show();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return banner.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView imageDel;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageDel=itemView.findViewById(R.id.img_del);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * Callbacks the owner implements: onPicItemClick for a row tap and onItemDelClick after a
     * confirmed delete. Both receive the tapped view and the bound position.
     */
    public interface OnItemClickListen {
        void onPicItemClick(View view, int position);
        void onItemDelClick(View view, int position);
    }
}
