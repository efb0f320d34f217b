/*
 * Builds a list of labelled rows with icons in a RecyclerView from DrawerItem data and reports
 * taps by position. onBindViewHolder sets each label with its icon at the start of the text; the
 * last row also appends the session's user name in bold. Each holder's click listener passes its
 * adapter position to the RecyclerViewClickIntegration given to the constructor. getItemAtPosition
 * turns such a position back into a label.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.intarfase.RecyclerViewClickIntegration;
import com.taltator.mapmygen.vts.model.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {
    private ArrayList<DrawerItem> alDrawerItem;
    private Context mContext;
    private RecyclerViewClickIntegration clickIntegration;

    public DrawerAdapter(Context mContext, RecyclerViewClickIntegration clickIntegration) {
        this.mContext = mContext;
        this.clickIntegration = clickIntegration;
        alDrawerItem = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_drawer, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DrawerItem drawerItem = alDrawerItem.get(holder.getAdapterPosition());

        // Only the last row gets the user name. For example, label "Hello" and name "admin" show
        // "Hello admin", with bold starting at index 5 and covering " admin".
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            String userName = SessionHelper.getInstance(mContext).getUserName();
            Spannable spannable = Spannable.Factory.getInstance()
                    .newSpannable(drawerItem.getLabel() + " " + userName);
            StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
            spannable.setSpan(spanBold, drawerItem.getLabel().length(), spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvTitle.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.tvTitle.setText(drawerItem.getLabel());
        }
        // The icon comes from the item's image id and is placed at the start of the text; the top,
        // end and bottom drawables are cleared.
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(ActivityCompat.getDrawable(mContext, drawerItem.getImageId()),
                null, null, null);
    }

    @Override
    public int getItemCount() {
        return alDrawerItem.size();
    }

    /**
     * Keeps the caller's list rather than copying it.
     */
    public void addDrawerData(ArrayList<DrawerItem> arrayList) {
        this.alDrawerItem = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Turns a position, such as one passed to onRecyclerViewItemClick, back into its label. It
     * throws for a position outside the list.
     */
    public String getItemAtPosition(int position) {
        return alDrawerItem.get(position).getLabel();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.line)
        View line;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was given. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) while the holder has no current position, and that
            // value is passed on as is.
            if (clickIntegration != null) {
                clickIntegration.onRecyclerViewItemClick(getAdapterPosition());
            }
        }

    }
}
