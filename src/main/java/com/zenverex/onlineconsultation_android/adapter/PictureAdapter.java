/*
 * Shows a grid of thumbnails from item_grid_img. Each is loaded with PictureUtil.Glide from the
 * list string into the row's ImageView. A tap hands only the tapped view to the listener, so the
 * listener is given no index.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;

import java.util.List;

/**
 * Thumbnails of an order's pictures. A tap on any of them is reported without a position.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {
    private final List<String> banner;
    private OnItemClickListen onItemClickListen;

    public PictureAdapter(List<String> banner) {
        this.banner = banner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_img, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The cast assumes that the root of item_grid_img is an ImageView.
        PictureUtil.Glide(banner.get(position), (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each tap, so it can be set or replaced after
                // binding; with none set, taps do nothing.
                if (onItemClickListen != null) {
                    onItemClickListen.onItemClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no thumbnails.
        return banner == null ? 0 : banner.size();
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
