/*
 * Adds Context extension functions that shorten common calls. Colors and drawables come through
 * ContextCompat and dp/px conversion through DensityUtil. Typed preference reads and writes go
 * through SpUtils with fixed defaults. A once-only action is keyed by a stored flag, and a
 * two-button confirmation dialog is built by DialogFactory.
 */
package com.solvilix.biz.base.ktx

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import com.solvilix.biz.common.cview.DialogFactory
import com.solvilix.util.DensityUtil
import com.solvilix.util.SpUtils

fun Context.getContextColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.getContextDrawable(@DrawableRes drawableRes: Int): Drawable {
    // The !! turns a null drawable lookup into a NullPointerException, so callers always receive a
    // non-null Drawable.
    return ContextCompat.getDrawable(this, drawableRes)!!
}

fun Context.dpToPx(dp: Float) : Int {
    return DensityUtil.dpToPx(this, dp)
}

fun Context.pxToDp(px: Float) : Int {
    return DensityUtil.pxToDp(this, px)
}

fun Context.putString(key: String, value: String): Boolean {
    return SpUtils.putString(this, key, value)
}

/**
 * A missing key reads back as an empty string; getBoolean defaults to false and getInt to 0.
 */
fun Context.getString(key: String): String {
    return SpUtils.getString(this, key, "")
}

fun Context.putBoolean(key: String, value: Boolean): Boolean {
    return SpUtils.putBoolean(this, key, value)
}

fun Context.getBoolean(key: String): Boolean {
    return SpUtils.getBoolean(this, key, false)
}

fun Context.getBooleanOrDefault(key: String, default: Boolean): Boolean {
    return SpUtils.getBoolean(this, key, default)
}

/**
 * The flag is written before func runs, so if func throws, it is still not run again on a later
 * call with the same key.
 */
fun Context.runOnce(key: String, func: () -> Unit) {
    if (getBoolean(key) == true) return
    putBoolean(key, true)
    func()
}


fun Context.putInt(key: String, value: Int): Boolean {
    return SpUtils.putInt(this, key, value)
}

fun Context.getInt(key: String): Int {
    return SpUtils.getInt(this, key, 0)
}


fun Context.showConfirmDialog(content: String = "", negativeText: String = "取消",positiveText: String = "确定", cancelable: Boolean = false, negativeAction: (() -> Unit)? = null, positiveAction: (() -> Unit)? = null) {
    DialogFactory.createBuilder(this).setMessage(content)
            .setNegativeButton(negativeText) { di, i ->
                negativeAction?.let {
                    it()
                }
            }
            .setPositiveButton(positiveText) { di, i ->
                positiveAction?.let {
                    it()
                }
            }
            .setCancelable(cancelable)
            .create()
            .show()

}
