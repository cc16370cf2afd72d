/*
 * Shows department entries in a RecyclerView, one text row each, drawing a row's name in the main
 * color when the entry is checked and in a minor text color otherwise. The caller passes the list
 * in at construction and keeps it. After changing entries or their checked flags, the caller calls
 * notifyDate so every row is bound again. Taps go to the listener set through
 * setOnItemClickListen, along with the row's position.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentania.jack.Utils.FUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.net.bean.OfficeBean;

import java.util.List;

public class PassAdapter extends RecyclerView.Adapter<PassAdapter.MaintainViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder; onBindViewHolder needs it for color lookups,
     * and a holder is always created before it is bound.
     */
    private Context context;
    private List<OfficeBean.DataBean> dataList;
    private OnItemClickListen onItemClickListen;//设置item监听器的对象

    public PassAdapter(List<OfficeBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Refreshes the whole list; no per-item change notifications are sent, so every visible row is
     * rebound.
     */
    public void notifyDate() {
        notifyDataSetChanged();
    }

    @Override
    public MaintainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_expert_pass, parent, false);
        return new MaintainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MaintainViewHolder holder, final int position) {
        // The click handler is attached only if a listener exists when the row is bound, so a
        // listener set later reaches only rows bound afterwards; the position passed is the one
        // captured at bind time.
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListen.onHotItemClick(holder.itemView, position);
                }
            });
        }
        holder.mNameTv.setText(dataList.get(position).getDepartment_name());
        if (dataList.get(position).isCheck()) {
            holder.mNameTv.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.mNameTv.setTextColor(context.getResources().getColor(R.color.minor_text));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    class MaintainViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTv;

        MaintainViewHolder(View itemView) {
            super(itemView);
            mNameTv = FUtil.findViewById(itemView, R.id.name_tv);
        }
    }

    //设置item的接口
    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    //item的监听器
    public interface OnItemClickListen {
        void onHotItemClick(View view, int position);
    }
}
