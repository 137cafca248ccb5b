/*
 * Model contract for the user section; adds nothing to UserMvpModel.
 */
package com.solvilix.biz.exam.plan.home.user.model

import com.solvilix.biz.common.mvp3.UserMvpModel

interface UserModel : UserMvpModel {
}
