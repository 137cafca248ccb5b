/*
 * Binds make-up check-in logs to rows that show a month-and-day date, a status message and a
 * button that asks the listener to make up that day. The adapter itself is the click listener set
 * on row buttons, and it reads the raw date from the button's tag, so the tag written in getView
 * is the only link between a row and its click. Rows are recycled through a MakeupViewHolder kept
 * in each row view's tag.
 */
package com.solvilix.biz.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.biz.checkin.sdk.v3.CheckinMakeupLogs;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CheckinMakeupAdapter extends BaseAdapter implements View.OnClickListener {

    private List<CheckinMakeupLogs.Log> logs;
    private LayoutInflater inflater;
    private MakeupListener listener;
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM月dd日", Locale.US);
    private int greenColor;

    public void setLogs(List<CheckinMakeupLogs.Log> newLogs) {
        logs = newLogs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int index)
    {
        return getLog(index);
    }

    public CheckinMakeupAdapter(Context context, MakeupListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The color is resolved once, from the resources of the context the adapter was built
        // with.
        this.greenColor = context.getResources().getColor(
                R.color.biz_checkin_color_298_green_186_green);
    }

    public CheckinMakeupLogs.Log getLog(int i) {
        return logs == null ? null : logs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public final class MakeupViewHolder {
        public TextView dateView;
        public TextView infoView;
        public TextView noteView;
        public Button goButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MakeupViewHolder holder;
        if (convertView == null) {
            holder = new MakeupViewHolder();

            convertView = inflater.inflate(R.layout.biz_checkin_item_checkin_make_up, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.infoView = (TextView) convertView.findViewById(R.id.info);
            holder.noteView = (TextView) convertView.findViewById(R.id.note);
            holder.goButton = (Button) convertView.findViewById(R.id.go_checkin);

            convertView.setTag(holder);
        } else {
            holder = (MakeupViewHolder) convertView.getTag();
        }

        CheckinMakeupLogs.Log log = getLog(position);
        if (log.date != null) {
            holder.dateView.setText(formatDate(log.date));
            // The button tag holds the unformatted yyyy-MM-dd string rather than the displayed
            // text, so the listener receives the date exactly as it came in the log.
            holder.goButton.setTag(log.date);
            holder.goButton.setOnClickListener(this);
        } else {
            holder.dateView.setText("");
            // A recycled button can still have this adapter as its click listener from an earlier
            // row; clearing the tag makes onClick ignore it instead of requesting that row's old
            // date.
            holder.goButton.setTag(null);
        }

        holder.infoView.setText(log.toMsg());

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Null tags, which rows without a date get, are skipped, so the listener is called only
        // with a date string.
        if (view.getTag() != null) {
            String date = view.getTag().toString();
            listener.onMakeupRequested(date);
        }
    }

    public interface MakeupListener {
        void onMakeupRequested(String dateStr);
    }

    private String formatDate(String date) {
        try {
            // Reprints a yyyy-MM-dd date in the month-day display pattern; unparsable input is
            // printed as an exception and returned as is.
            return displayDateFormat.format(isoDateFormat.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
