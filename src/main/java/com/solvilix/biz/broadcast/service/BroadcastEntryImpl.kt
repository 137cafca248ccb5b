/*
 * Implements IntentFactory by delegating intent building for a plan to BroadcastHomeActivity's own
 * createIntent.
 */
package com.solvilix.biz.broadcast.service

import android.content.Context
import android.content.Intent

import com.solvilix.biz.broadcast.home.BroadcastHomeActivity
import com.solvilix.biz.broadcast.sdk.IntentFactory

class BroadcastEntryImpl : IntentFactory {
    override fun createIntent(context: Context, planId: String): Intent {
        return BroadcastHomeActivity.createIntent(context, planId)
    }
}
