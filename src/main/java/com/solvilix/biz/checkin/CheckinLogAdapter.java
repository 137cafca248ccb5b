/*
 * Binds a list of check-in logs to list rows, each showing a reformatted date, a day title built
 * from the log's day index and status message, and an optional note. setLogs replaces the list and
 * refreshes the view, and a null list counts as empty. Rows are recycled through a LogViewHolder
 * kept in each row view's tag.
 */
package com.solvilix.biz.checkin;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.checkin.sdk.v3.CheckinLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CheckinLogAdapter extends BaseAdapter {

    private List<CheckinLog> logs;
    private LayoutInflater inflater;
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

    public void setLogs(List<CheckinLog> newLogs) {
        logs = newLogs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setLogs call, counts as zero rows.
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int index)
    {
        return getLog(index);
    }

    public CheckinLogAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public CheckinLog getLog(int i) {
        return logs == null ? null : logs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is used as the id, so ids do not stay tied to a log across setLogs
        // calls.
        return i;
    }

    public final class LogViewHolder {
        public TextView dateView;
        public TextView infoView;
        public TextView noteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder holder;
        if (convertView == null) {
            holder = new LogViewHolder();

            convertView = inflater.inflate(R.layout.biz_checkin_item_checkin, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.infoView = (TextView) convertView.findViewById(R.id.info);
            holder.noteView = (TextView) convertView.findViewById(R.id.note);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was stored in its tag when it was
            // first inflated.
            holder = (LogViewHolder) convertView.getTag();
        }

        CheckinLog log = getLog(position);
        // Rows without a date show an empty dateView.
        if (log.date != null) {
            holder.dateView.setText(formatDate(log.date));
        } else {
            holder.dateView.setText("");
        }

        holder.infoView.setVisibility(View.VISIBLE);
        holder.infoView.setText(buildDayTitle(log.checkinDaysIndex,
                log.toMsg(parent.getContext(), R.color.biz_checkin_color_298_green_186_green)));

        // A note that is null or only whitespace hides the view; otherwise the view is set back to
        // VISIBLE, because a recycled row may arrive with it hidden.
        if (log.note == null || log.note.trim().length() <= 0) {
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setText(log.note);
            holder.noteView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private CharSequence buildDayTitle(int checkinDay, String State) {
        // The string goes through Html.fromHtml, so any markup in the status text returned by
        // toMsg is rendered; the day index comes before it.
        return Html.fromHtml("第 " + checkinDay + " 天打卡/" + State);
    }

    private String formatDate(String date) {
        try {
            // Parses with the yyyy-MM-dd pattern and prints with yyyy/MM/dd; if parsing fails, the
            // exception is printed and the original string is shown unchanged.
            return slashDateFormat.format(isoDateFormat.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
