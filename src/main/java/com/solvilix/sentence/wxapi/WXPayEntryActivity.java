/*
 * Concrete activity in this package; it inherits all behaviour from BaseWXPayEntryActivity and
 * adds nothing.
 */
package com.solvilix.sentence.wxapi;

import com.solvilix.biz.payment.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}
