/*
 * Fills BaseRecyclerAdapter rows from a list of BillBean bills, each with the bill's title, date
 * and content. getViewHolder wraps an existing view, while onCreateViewHolder inflates item_bill;
 * both yield the same holder type. The first and last rows each hide one decorative view, chosen
 * by comparing the position with the list size.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentania.jack.Widget.Refreshview.recyclerview.BaseRecyclerAdapter;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.net.bean.BillBean;

import java.util.List;

public class BillAdapter extends BaseRecyclerAdapter<BillAdapter.MyViewHolder> {

    /**
     * The caller's list, held by reference. getAdapterItemCount reads its size on each call, so
     * added or removed bills count once the adapter is notified.
     */
    private final List<BillBean.DataBean.BillsBean> bills;

    public BillAdapter(List<BillBean.DataBean.BillsBean> bills) {
        this.bills = bills;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // The position indexes straight into bills, the same list that getAdapterItemCount
        // measures.
        BillBean.DataBean.BillsBean data = bills.get(position);
        holder.tvBill.setText(data.getTitle());
        holder.tvTime.setText(data.getDate());
        holder.tvInfo.setText(data.getContent());
        // The first row hides viewFirst and the last row hides tvLast. With 5 bills these are
        // positions 0 and 4. A single bill hides both. Both are set either way, so a reused row
        // cannot keep an earlier state.
        if (position == 0) {
            holder.viewFirst.setVisibility(View.INVISIBLE);
        } else {
            holder.viewFirst.setVisibility(View.VISIBLE);
        }
        // The size is read at bind time. After a bill is appended, which row counts as last
        // changes only for rows bound after that.
        if (position == bills.size() - 1) {
            holder.tvLast.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLast.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return bills.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View viewFirst;
        private View tvLast;
        private TextView tvBill;
        private TextView tvTime;
        private TextView tvInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            viewFirst = itemView.findViewById(R.id.view_first);
            tvLast = itemView.findViewById(R.id.tv_last);
            tvBill = itemView.findViewById(R.id.tv_bill);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvInfo = itemView.findViewById(R.id.tv_info);

        }
    }
}
