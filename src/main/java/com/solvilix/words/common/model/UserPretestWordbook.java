/*
 * Wraps one flag, isExisted, for the user's pretest wordbook.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class UserPretestWordbook extends Model {

    /**
     * 是否已经测试过
     */
    public boolean isExisted;
}
