/*
 * Passes the context to SBMvpModel and declares UserModel; it adds no members of its own.
 */
package com.solvilix.biz.exam.plan.home.user.model

import android.content.Context
import com.solvilix.biz.common.mvp3.SBMvpModel

class UserModelImpl(context: Context) : SBMvpModel(context), UserModel
