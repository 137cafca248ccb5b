/*
 * Model contract that adds access to the current User.
 */
package com.solvilix.biz.common.mvp3;

import com.solvilix.biz.model.User;
import com.solvilix.tools.mvp.model.IMvpModel;

public interface UserMvpModel extends IMvpModel{

    User getUser();
}
