package com.solvilix.biz.account.user.sdk.coins;

import com.solvilix.base.http.Model;

import java.util.List;

/** One page of the user's coin records. */
public class CoinsBillPage extends Model {
    public int total;
    public List<CoinsHistoryRecord> objects;

    public static class CoinsHistoryRecord extends Model {
        /** "收入" for income, anything else is spending. */
        public String transactionType;
        public String value;
        public String timestamp;
        public int postTransactionBalance;
        public String note;
    }
}
