/*
 * Shows command history entries in a RecyclerView, one lay_history row per HistoryBean.
 * onCreateViewHolder inflates a row and binds its views through HistoryViewHolder.
 * onBindViewHolder turns the bean's command, time, user name, status and remark into localized
 * text, a text color and a source icon. addData swaps in a new list and redraws every row.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.HistoryBean;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context mContext;
    private ArrayList<HistoryBean> arrayList = new ArrayList<>();
    private int colorGreen, colorRed;

    public HistoryAdapter(Context mContext) {
        this.mContext = mContext;
        this.colorRed = ResourcesCompat.getColor(mContext.getResources(), R.color.red, null);
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_history, parent, false);
        return new HistoryAdapter.HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
        HistoryBean historyBean = arrayList.get(position);

        // The command is translated for display by Utils.getOnOffFromLanguage, while the color
        // choice below compares the raw value against on.
        holder.tvCommand.setText(Utils.getOnOffFromLanguage(mContext, historyBean.getCommand()));
        holder.tvDateTime.setText("" + historyBean.getTime());
        holder.tvActionBy.setText(mContext.getResources().getString(R.string.by) + " : " + historyBean.getUserName());

        String status;
        // The status match ignores case: SUCCESS and FAIL map to their own strings, and any other
        // value, e.g. PENDING, is shown with the send string.
        if (historyBean.getStatus().equalsIgnoreCase("SUCCESS")) {
            status = mContext.getResources().getString(R.string.success);
        } else if (historyBean.getStatus().equalsIgnoreCase("FAIL")) {
            status = mContext.getResources().getString(R.string.fail);
        } else {
            status = mContext.getResources().getString(R.string.send);
        }

        holder.tvStatus.setText(mContext.getResources().getString(R.string.result) + " : " + status);

        // Both branches set a color because a recycled holder keeps the color of the row it showed
        // before. Only on, in any case, is green.
        if (historyBean.getCommand().equalsIgnoreCase("on")) {
            holder.tvCommand.setTextColor(ContextCompat.getColor(mContext, R.color.greenrefres));
        } else {
            holder.tvCommand.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        }

        // Made visible first, since a recycled row may have been set INVISIBLE for an earlier item
        // with an unknown remark.
        holder.imgFrom.setVisibility(View.VISIBLE);
        // M or From Mobile App means the phone icon and W the web icon; the comparisons ignore
        // case.
        if (historyBean.getRemark().equalsIgnoreCase("M") || historyBean.getRemark().equalsIgnoreCase("From Mobile App")) {
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.mobile_phone, null));
        } else if (historyBean.getRemark().equalsIgnoreCase("W")) {
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.web, null));
        } else {
            holder.imgFrom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the caller's list object itself, so changes the caller makes to it are read on the
     * next bind.
     */
    public void addData(ArrayList<HistoryBean> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_command)
        TextView tvCommand;
        @BindView(R.id.img_from)
        ImageView imgFrom;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_date_time)
        TextView tvDateTime;
        @BindView(R.id.tv_action_by)
        TextView tvActionBy;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
