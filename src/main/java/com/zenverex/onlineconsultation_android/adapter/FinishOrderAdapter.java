/*
 * Fills BaseRecyclerAdapter rows from OrderBean.DataBean orders, each showing an avatar, a name,
 * hospital text, a status label, an optional tag badge, the order number, a time and a nested
 * picture grid. The status label comes from the order's status string together with the type
 * string given to the constructor. Taps on rlInfo go to onItemClick. Taps on llInfo or on any
 * picture in the grid go to onDetailItemClick with the status. A fresh PictureAdapter is built on
 * every bind, so a reused row always shows the pictures of the order now bound.
 */
package com.zenverex.onlineconsultation_android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentania.jack.Utils.PictureUtil;
import com.rentania.jack.Widget.Refreshview.recyclerview.BaseRecyclerAdapter;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.net.bean.OrderBean;

import java.util.List;

public class FinishOrderAdapter extends BaseRecyclerAdapter<FinishOrderAdapter.MyViewHolder> {

    private final List<OrderBean.DataBean> list;
    private final Activity activity;
    /**
     * Compared with "get" and "send" when the status is "1". It must be non-null, since
     * type.equals is called on it.
     */
    private final String type;
    private OnItemClickListen onItemClickListen;

    public FinishOrderAdapter(Activity mActivity, List<OrderBean.DataBean> data, String type) {
        list = data;
        activity = mActivity;
        this.type = type;

    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, boolean isItem) {
        final OrderBean.DataBean data = list.get(position);
        PictureUtil.GlideCircle(data.getPoster(), holder.imageIcon);
        holder.tvName.setText(data.getReal_name());
        // Row listeners exist only if a listener was set before this row bound.
        if (onItemClickListen != null) {
            holder.rlInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListen.onItemClick(holder.itemView, position);
                }
            });
            holder.llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands data.getStatus() over as the third argument, which the interface names
                    // type.
                    onItemClickListen.onDetailItemClick(holder.llInfo, position, data.getStatus());
                }
            });

        }
        holder.tvSection.setText(data.getHospital_info());
        // A switch on a String throws NullPointerException when the status is null. Status "1"
        // shows a pending label in #FFB766, worded by type; "2" shows a done label in #4D95FF. Any
        // other status leaves tvType's text and color as the reused row had them.
        switch (data.getStatus()) {
            case "1":
                if (type.equals("get")) {
                    holder.tvType.setText("待会诊");
                } else if (type.equals("send")) {
                    holder.tvType.setText("未完成");
                }
                holder.tvType.setTextColor(Color.parseColor("#FFB766"));
                break;
            case "2":
                holder.tvType.setText("已完成");
                holder.tvType.setTextColor(Color.parseColor("#4D95FF"));
                break;
        }
        // The refuse button is hidden on every row here, so this adapter itself never calls
        // onItemRefuseClick.
        holder.tvRefuse.setVisibility(View.GONE);

        if (TextUtils.isEmpty(data.getTag())) {
            holder.tvSpecialist.setVisibility(View.GONE);
        } else {
            holder.tvSpecialist.setVisibility(View.VISIBLE);
            holder.tvSpecialist.setText(data.getTag());
        }
        holder.tvPatientInfo.setText(data.getJb_info());
        holder.tvPatientPathogen.setText(data.getPathology());
        holder.tvNumber.setText(data.getOrder_number());
        holder.tvTime.setText(data.getApply_time());
        final List<String> banner = data.getBanner();
        // The nested grid is set up with 3 on every bind, before a new PictureAdapter is attached,
        // even when the row is reused.
        MyUtils.setGridRecycleriew(activity, holder.rv, 3);
        final PictureAdapter pictureAdapter = new PictureAdapter(banner);
        holder.rv.setAdapter(pictureAdapter);
        // A picture tap is handled like a tap on llInfo. This callback calls onItemClickListen
        // without a null check, so a listener must be set before any picture is tapped.
        pictureAdapter.setOnItemClickListen(new PictureAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(View view) {
                Log.e("zhmm", "点击");
                onItemClickListen.onDetailItemClick(holder.llInfo, position, data.getStatus());
            }
        });

        // Orders without pictures hide the grid. banner must be non-null. Visibility is set both
        // ways so a reused row cannot keep an earlier state.
        if (banner.size() == 0) {
            holder.rv.setVisibility(View.GONE);
        } else {
            holder.rv.setVisibility(View.VISIBLE);
        }
        // Only three tag values pick a background. Any other non-empty tag keeps whatever
        // background tvSpecialist already had.
        if (!TextUtils.isEmpty(data.getTag())) {
            switch (data.getTag()) {
                case "知名专家":
                    //知名专家
                    holder.tvSpecialist.setBackgroundResource(R.drawable.shape_yellow);
                    break;
                case "副主任":
                    //副主任
                    holder.tvSpecialist.setBackgroundResource(R.drawable.shape_green);
                    break;
                case "主任":
                    //主任
                    holder.tvSpecialist.setBackgroundResource(R.drawable.shape_y);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * position is the value captured at bind time, and the third argument of onDetailItemClick
     * carries the status string.
     */
    public interface OnItemClickListen {
        void onItemClick(View view, int postion);

        void onItemRefuseClick(View view, int postion);

        void onDetailItemClick(View view, int postion, String type);
    }

    /**
     * Holds the views of one item_order row, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvSection;
        private TextView tvType;
        private TextView tvSpecialist;
        private TextView tvPatientInfo;
        private TextView tvPatientPathogen;
        private RecyclerView rv;
        private TextView tvNumber;
        private TextView tvTime;
        private ImageView imageIcon;
        private final RelativeLayout rlInfo;
        private final LinearLayout llInfo;
        private TextView tvRefuse;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSection = itemView.findViewById(R.id.tv_section);
            tvType = itemView.findViewById(R.id.tv_type);
            tvSpecialist = itemView.findViewById(R.id.tv_specialist);
            tvPatientInfo = itemView.findViewById(R.id.tv_patient_info);
            tvPatientPathogen = itemView.findViewById(R.id.tv_patient_pathogen);
            rv = itemView.findViewById(R.id.rv);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvTime = itemView.findViewById(R.id.tv_time);
            rlInfo = itemView.findViewById(R.id.rl_info);
            llInfo = itemView.findViewById(R.id.ll_info);
            tvRefuse = itemView.findViewById(R.id.tvRefuse);

        }
    }
}
