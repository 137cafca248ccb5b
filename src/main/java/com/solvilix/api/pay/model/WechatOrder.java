package com.solvilix.api.pay.model;

import com.solvilix.base.http.Model;

/**
 * A WeChat Pay order from the server; no caller reads its fields.
 */
public class WechatOrder extends Model {
}
