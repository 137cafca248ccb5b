/*
 * Shows one coin transaction passed in from the history list. createIntent serializes the record
 * to JSON under the content extra, and onCreate parses it back with the same Model helper. It then
 * fills the type, amount, time, remaining balance and note views. The note's alignment depends on
 * its measured width, and the amount's colour depends on the transaction type.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.http.Model;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.util.DateUtils;

import org.apache.commons.lang.StringUtils;

public class CoinsHistoryRecordDetailActivity extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_coins_history_record_detail);
        String content = getIntent().getStringExtra("content");
        CoinsBillPage.CoinsHistoryRecord record = Model.fromJson(content, CoinsBillPage.CoinsHistoryRecord.class);
        TextView coinsTypeView = (TextView) findViewById(R.id.coins_content);
        TextView coinsValueView = (TextView) findViewById(R.id.coins_value);
        TextView coinsTypeTipView = (TextView) findViewById(R.id.coins_type);
        TextView coinsHistoryTimeDetailView = (TextView) findViewById(R.id.time);
        TextView coinsRemianView = (TextView) findViewById(R.id.remain_coins);
        TextView coinsDetailNoteView = (TextView) findViewById(R.id.note);
        // The type appears twice: with the 贝壳 suffix as the heading and unchanged as the type tip.
        coinsTypeView.setText(String.format("%s贝壳", record.transactionType));
        coinsValueView.setText(record.value);
        coinsTypeTipView.setText(record.transactionType);
        // Reformatted to a dotted date followed by a 24-hour time.
        coinsHistoryTimeDetailView.setText(DateUtils.convertPattern(record.timestamp, "yyyy.MM.dd HH:mm"));
        coinsRemianView.setText(String.valueOf(record.postTransactionBalance));
        coinsDetailNoteView.setText(record.note);
        ViewGroup.LayoutParams paramsLayout = coinsDetailNoteView.getLayoutParams();
        // The cast requires the note's parent to be a LinearLayout. width is the declared layout
        // width, which is negative for match_parent or wrap_content, so any note then takes the
        // left-aligned branch.
        if (coinsDetailNoteView.getPaint().measureText(record.note) > ((LinearLayout.LayoutParams) paramsLayout).width) {
            coinsDetailNoteView.setGravity(Gravity.LEFT);
        } else {
            coinsDetailNoteView.setGravity(Gravity.RIGHT);
        }
        // StringUtils.equals tolerates null, so a record without a type gets the orange colour.
        if (StringUtils.equals("收入", record.transactionType)) {
            coinsValueView.setTextColor(getResources().getColor(R.color.color_298_green_186_green));
        } else {
            coinsValueView.setTextColor(getResources().getColor(R.color.color_f72_orange));
        }
    }

    public static Intent createIntent(Context context, CoinsBillPage.CoinsHistoryRecord record) {
        Intent intent = new Intent(context, CoinsHistoryRecordDetailActivity.class);
        // Model.toJson here and Model.fromJson in onCreate must agree on the field mapping for the
        // record to survive the trip.
        intent.putExtra("content", Model.toJson(record));
        return intent;
    }

}
