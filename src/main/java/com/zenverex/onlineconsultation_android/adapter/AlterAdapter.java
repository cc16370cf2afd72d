/*
 * Shows a list of image paths, one row per path, each loaded into its image view through
 * PictureUtil.Glide, and reports taps back through OnItemClickListen. A tap on a row goes straight
 * to onItemClick. A tap on the delete icon first opens a CustomDialog and calls onItemDelClick
 * only when the positive button is pressed. The adapter never changes the list itself, so the
 * listener has to remove the entry and notify the adapter. The list is the caller's own object,
 * kept by reference.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;

import java.util.List;

public class AlterAdapter extends RecyclerView.Adapter<AlterAdapter.MyViewHolder> {

    /**
     * The same List object the caller passed in, so edits the caller makes show up here once the
     * adapter is notified.
     */
    private final List<String> list;
    private final Activity activity;
    private OnItemClickListen onItemClickListen;

    public AlterAdapter(Activity activity, List<String> cards) {
        list = cards;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alter_img, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PictureUtil.Glide(list.get(position), holder.image);
        // Listeners are attached only if one is already set when the row binds.
        // setOnItemClickListen must therefore run before the rows bind, or the rows must be bound
        // again afterward.
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the value captured when this row was bound.
                    onItemClickListen.onItemClick(holder.itemView, position);
                }
            });
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(activity);
                    cleanBuilder.setTitle("提示");
                    cleanBuilder.setMessage("确认删除这张图片吗？");
                    cleanBuilder.setNegativeButton("取消", null);
                    // Only the positive button reaches onItemDelClick; the negative button gets no
                    // listener of its own.
                    cleanBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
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
        return list.size();
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int postion);

        void onItemDelClick(View view, int postion);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView imageDel;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageDel = itemView.findViewById(R.id.img_del);

        }
    }
}
