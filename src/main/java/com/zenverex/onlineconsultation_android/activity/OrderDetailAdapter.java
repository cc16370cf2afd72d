/*
 * Shows a list of image addresses as a RecyclerView grid, each item view being an ImageView loaded
 * through PictureUtil. A tap reports the view, the position and the type fixed at construction to
 * one optional listener. One listener can therefore tell several grids apart.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;

import java.util.List;

/**
 * Read-only image grid. type tells the listener which list was tapped (1 banner, 2 scans).
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyViewHolder> {
    private final int type;
    private final List<String> list;
    private OnItemClickListen onItemClickListen;

    public OrderDetailAdapter(int type, List<String> list) {
        this.type = type;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder casts the item root to ImageView, so the root of item_grid_img must be
        // an ImageView.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PictureUtil.Glide(list.get(position), (ImageView) holder.itemView);
        // A new click listener is set on each bind. It reads onItemClickListen when tapped, so a
        // listener set after binding still gets the taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListen != null) {
                    onItemClickListen.onItemClick(holder.itemView, position, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int position, int type);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
