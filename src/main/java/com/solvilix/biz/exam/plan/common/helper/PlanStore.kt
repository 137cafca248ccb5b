/*
 * Saves and loads one plan id and level per user. Each key is prefixed with the current user id,
 * so every account reads and writes its own values.
 */
package com.solvilix.biz.exam.plan.common.helper

import android.content.Context
import com.solvilix.biz.base.ktx.getInt
import com.solvilix.biz.base.ktx.getString
import com.solvilix.biz.base.ktx.putInt
import com.solvilix.biz.base.ktx.putString
import com.solvilix.biz.common.UserStore

object PlanStore {

    fun savePlan(context: Context, planId: String, level: Int) {
        // Each value is written only when it differs from the stored one, which skips writes that
        // would change nothing.
        if (context.getString(prefixedKey(context, "planId")) != planId) {
            context.putString(prefixedKey(context, "planId"), planId)
        }
        if (context.getInt(prefixedKey(context, "level")) != level) {
            context.putInt(prefixedKey(context, "level"), level)
        }
    }

    /**
     * @return <planId, level>
     */
    fun loadPlan(context: Context): Pair<String, Int> {
        return context.getString(prefixedKey(context, "planId")) to context.getInt(prefixedKey(context,"level"))
    }

    private fun prefixedKey(context: Context, origin: String): String {
        // For user id 42 the keys become "42_planId" and "42_level".
        return "${UserStore.getUserIdOrEmpty(context)}_${origin}"
    }
}
