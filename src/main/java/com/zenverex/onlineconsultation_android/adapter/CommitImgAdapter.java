/*
 * Shows picked image paths, one thumbnail per row loaded by PictureUtil.Glide, each with a delete
 * icon. Only the delete icon is wired. Its tap calls onItemClick with the whole row view and the
 * position, and the row itself gets no click handler. Removing the path is left to the listener.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;

import java.util.ArrayList;

public class CommitImgAdapter extends RecyclerView.Adapter<CommitImgAdapter.MyViewHolder> {

    /**
     * The same ArrayList the caller passed in. The caller edits it and then notifies the adapter.
     */
    private final ArrayList<String> list;
    private final Activity activity;
    private OnItemClickListen onItemClickListen;

    public CommitImgAdapter(Activity commitInfoActivity, ArrayList<String> mPicPaths) {
        list = mPicPaths;
        activity=commitInfoActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PictureUtil.Glide(list.get(position),holder.image);
        // The handler is attached only if a listener exists when the row binds, so it must be set
        // before the list shows.
        if (onItemClickListen != null) {
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes holder.itemView, not the delete icon that was tapped, along with the
                    // position captured at bind time.
                    onItemClickListen.onItemClick(holder.itemView, position);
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
