/*
 * List adapter that shows an applet's purchase records, one row per record, with purchase date,
 * price and duration. setRecords copies the given list into the adapter's own list and refreshes
 * the view. getView reuses rows through a ViewHolder kept in the view tag and formats each field,
 * drawing unit suffixes at 0.7 of the text size.
 */
package com.solvilix.biz.market.applet;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.resource.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 购买记录列表 Adapter
 *
 */

public class PurchaseRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the records; it starts empty, so getCount is 0 until setRecords is
     * called.
     */
    private List<Applet.BuyRecord> records = new ArrayList<>();

    /**
     * Input pattern for record times; dateFormat is the output pattern, so a date-time string
     * becomes a dotted date with the clock part dropped.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);

    public PurchaseRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRecords(List<Applet.BuyRecord> records) {
        // A null or empty list is ignored: the previous records stay and no refresh is sent, so
        // the list cannot be emptied through this method.
        if (records != null && !records.isEmpty()) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getView checks for that null.
        return (position >= 0 && position < records.size()) ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.biz_market_applet_layout_item_purchase_record, parent, false);
            holder.timeView = (TextView) convertView.findViewById(R.id.purchase_time);
            holder.priceView = (TextView) convertView.findViewById(R.id.purchase_price);
            holder.durationView = (TextView) convertView.findViewById(R.id.purchase_duration);

            convertView.setTag(holder);
        }

        // The holder is read back from the tag on both paths, so new and recycled rows go through
        // the same binding code.
        holder = (ViewHolder) convertView.getTag();

        if (getItem(position) != null) {
            Applet.BuyRecord record = (Applet.BuyRecord) getItem(position);
            holder.timeView.setText(formatDate(record.time));
            holder.priceView.setText(buildPriceText(record));
            // pricePolicy must be non-null for every record, because its duration is read directly
            // here and in buildPriceText.
            holder.durationView.setText(buildDurationText(record.pricePolicy.duration));
        }

        return convertView;
    }

    /**
     * Returns an empty string when parsing fails, whether from a pattern mismatch or a null input,
     * instead of throwing.
     */
    private String formatDate(String date) {
        String formatted = "";
        try {
            Date dateParsed = dateTimeFormat.parse(date);
            formatted = dateFormat.format(dateParsed);
        } catch (Exception e2) {
        }
        return formatted;
    }

    private SpannableStringBuilder buildPriceText(Applet.BuyRecord record) {
        SpannableStringBuilder price = new SpannableStringBuilder();

        // In-app purchases show iapPrice with a 元 suffix. Otherwise, a price of zero or less shows
        // 试用, and a positive price shows the amount with a 贝壳 suffix. For example, iapPrice 6
        // gives 6元, with 元 at 0.7 size.
        if (record.pricePolicy.isIap) {
            price.append("" + record.pricePolicy.iapPrice);

            price.append("元");
            // The span covers only the suffix characters, counted back from the end of the
            // builder.
            price.setSpan(new RelativeSizeSpan(0.7f), price.length() - "元".length(),
                    price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            if (record.pricePolicy.price <= 0) {
                price.append("试用");
            } else {
                price.append("" + record.pricePolicy.price);

                price.append("贝壳");
                price.setSpan(new RelativeSizeSpan(0.7f), price.length() - "贝壳".length(),
                        price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return price;
    }

    private SpannableStringBuilder buildDurationText(int duration) {
        SpannableStringBuilder durationText = new SpannableStringBuilder();
        // For example, a duration of 30 gives 30天, with 天 drawn at 0.7 size.
        durationText.append("" + duration);

        durationText.append("天");
        durationText.setSpan(new RelativeSizeSpan(0.7f), durationText.length() - "天".length(),
                durationText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return durationText;
    }

    private class ViewHolder {
        TextView timeView;
        TextView priceView;
        TextView durationView;
    }
}
