/*
 * Lists file URLs in a RecyclerView. Each row is the TextView from item_other_file and shows the
 * text after the URL's last slash. A listener set through setOnItemClickListen receives the tapped
 * row's view and position; taps made while none is set are ignored.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;

import java.util.List;

/**
 * "Other files" of a record: one cell per file URL showing its file name.
 */
public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.MyViewHolder> {
    private final List<String> otherFiles;
    private OnItemClickListen onItemClickListen;

    public OtherAdapter(List<String> otherFiles) {
        this.otherFiles = otherFiles;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String url = otherFiles.get(position);
        // 只显示最后一段文件名
        ((TextView) holder.itemView).setText(url.substring(url.lastIndexOf('/') + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps.
                if (onItemClickListen != null) {
                    onItemClickListen.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return otherFiles == null ? 0 : otherFiles.size();
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
