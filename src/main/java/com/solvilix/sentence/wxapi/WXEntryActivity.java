package com.solvilix.sentence.wxapi;

import com.solvilix.biz.sns.BaseWXEntryActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends BaseWXEntryActivity {

}
