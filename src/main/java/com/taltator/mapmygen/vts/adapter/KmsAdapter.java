/*
 * Lists per-vehicle distance reports in a ListView and highlights the search text in each vehicle
 * number. getView fills a row from arrayList, animates it by scroll direction and picks a vehicle
 * image from the report's vehicle type. The Filter from getFilter matches vehicle number or
 * company against tempArrayList and publishes the matches into arrayList. On its worker thread it
 * writes searchingText, which getView reads to place the highlight. addKmsData must run before
 * filtering, and it points both lists at one object until a non-empty query gives arrayList a new
 * list.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.model.KmsReportItem;

import java.util.ArrayList;
import java.util.Locale;

public class KmsAdapter extends BaseAdapter implements Filterable {
    Context mContext;
    /**
     * Lowercased with the default locale. The empty start value is contained in every title, so
     * the highlight code runs on each row.
     */
    String searchingText = "";
    /**
     * Holder of the row getView is filling. highlightVehicleNo writes through it, so it targets
     * the right row only when called from getView after the holder is set.
     */
    private ViewHolder holder;
    /**
     * Index of the row drawn last, used to tell scrolling down from scrolling up. -1 makes the
     * first row count as moving down.
     */
    private int lastPosition = -1;
    ArrayList<KmsReportItem> arrayList = new ArrayList<>();
    /**
     * Source for filtering. After addKmsData it is the same object as arrayList, not a copy.
     */
    ArrayList<KmsReportItem> tempArrayList = new ArrayList<>();
    int startPos, endPos;
    Spannable spanText;

    public KmsAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and cached in the tag, then reused for
        // recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lay_kms_report, parent, false);
            holder.imgVehicle = convertView.findViewById(R.id.imgVehicle);
            holder.txtV_No = convertView.findViewById(R.id.txtV_No);
            holder.tvToday = convertView.findViewById(R.id.tvToday);
            holder.tvYesterday = convertView.findViewById(R.id.tvYesterday);
            holder.tvMonth = convertView.findViewById(R.id.tvMonth);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: after row 5 is drawn, row 6 plays up_from_bottom, while going back to row 2
        // plays down_from_top. This runs on every bind, including recycled rows.
        Animation animation = AnimationUtils.loadAnimation(mContext,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        holder.txtV_No.setText(arrayList.get(position).getVehicleNo());

        holder.tvToday.setText(arrayList.get(position).getTodayTravelDistance());
        holder.tvYesterday.setText(arrayList.get(position).getYesterdayTravelDistance());
        holder.tvMonth.setText(arrayList.get(position).getMonthTravelDistance());

        // The row text is exactly the vehicle number, so indexes found in this lowercased copy
        // match the displayed text. For KA01XY and search 01, the range is 2 to 4.
        String strTitle = arrayList.get(position).getVehicleNo().toLowerCase(Locale.getDefault());
        if (strTitle.contains(searchingText)) {
            startPos = strTitle.indexOf(searchingText);
            endPos = startPos + searchingText.length();

            spanText = Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText());

            highlightVehicleNo(spanText, startPos, endPos);
        }

        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(mContext,
                ImageHelper.getReportImage(arrayList.get(position).getVehicleType(), true)));

        return convertView;
    }

    private class ViewHolder {
        ImageView imgVehicle;
        TextView txtV_No;
        TextView tvToday;
        TextView tvYesterday;
        TextView tvMonth;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. All instances share searchingText and both lists.
        return new MyFilter();
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on the Filter's worker thread. The highlight text is stored before matching, so
            // the redraw after publishing uses it.
            searchingText = charSequence.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            if (charSequence.length() > 0) {
                String filterString = charSequence.toString().toLowerCase();
                int count = tempArrayList.size();
                ArrayList<KmsReportItem> tempGroupData = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    // A lowercase match in either the vehicle number or the company keeps the
                    // item.
                    if (tempArrayList.get(i).getVehicleNo().toLowerCase().contains(filterString) ||
                            tempArrayList.get(i).getCompany().toLowerCase().contains(filterString)) {
                        tempGroupData.add(tempArrayList.get(i));
                    }
                }
                results.count = tempGroupData.size();
                results.values = tempGroupData;
            } else {
                results.count = tempArrayList.size();
                // An empty query publishes tempArrayList itself, so afterwards both fields point
                // at one list again.
                results.values = tempArrayList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the UI thread and replaces the whole displayed list with the filter's list.
            arrayList = (ArrayList<KmsReportItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    public void highlightVehicleNo(Spannable span, int startPos, int endPos) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Red applies only inside the matched range, while the inclusive bold span grows with text
        // typed at either end.
        span.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(boldSpan, startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.txtV_No.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * When both fields refer to one list, as after addKmsData or an empty query, this empties that
     * single list, which is also the caller's list.
     */
    public void clear() {
        arrayList.clear();
        tempArrayList.clear();
        notifyDataSetChanged();
    }

    public void addKmsData(ArrayList<KmsReportItem> arrayList) {
        this.arrayList = arrayList;
        // Both fields take the same list object. A later non-empty filter replaces arrayList,
        // while tempArrayList keeps this list.
        this.tempArrayList = arrayList;
        notifyDataSetChanged();
    }
}
