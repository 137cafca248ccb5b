// Stand-in for Anko's org.jetbrains.anko.sdk25.coroutines.onClick (anko-sdk25-coroutines; no
// registry serves Anko): runs the click handler as a coroutine started on the clicking (main) thread.
@file:JvmName("Sdk25CoroutinesListenersWithCoroutinesKt")

package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

fun View.onClick(handler: suspend (v: View?) -> Unit) {
    setOnClickListener { v -> handler.startCoroutine(v, Continuation(EmptyCoroutineContext) { it.getOrThrow() }) }
}
