package com.solvilix.api.pay.model;

import com.google.gson.annotations.SerializedName;
import com.solvilix.base.http.Model;

/**
 * A WeChat Pay order from the server: the fields of the WeChat SDK's PayReq.
 */
public class WechatOrder extends Model {
    @SerializedName("appid") public String appId;
    @SerializedName("partnerid") public String partnerId;
    @SerializedName("prepayid") public String prepayId;
    @SerializedName("package") public String packageValue;
    @SerializedName("noncestr") public String nonceStr;
    @SerializedName("timestamp") public String timeStamp;
    public String sign;
}
