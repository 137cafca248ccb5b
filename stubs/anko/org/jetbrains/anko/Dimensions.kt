// Stand-in for Anko's org.jetbrains.anko.dip (anko-commons; no registry serves Anko): dp to px.
@file:JvmName("DimensionsKt")

package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
