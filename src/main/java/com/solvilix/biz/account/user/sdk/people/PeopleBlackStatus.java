package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

/**
 * 是否拉黑结果的类
 */
@Keep
public class PeopleBlackStatus {

    /**
     * 是否存在
     */
    public boolean exists;
}
