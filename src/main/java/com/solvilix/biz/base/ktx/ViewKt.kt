package com.solvilix.biz.base.ktx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 实现简单的 View 的 setVisibility(visible), 实际对应:
 * setVisibility(if (visible) VISIBLE else GONE)
 */
fun View.setVisible(visible: Boolean) =
        run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }

/**
 * eg: setVisibility(if (visible) VISIBLE else INVISIBLE)
 */
fun View.setInvisible(visible: Boolean) =
        run {
            visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

fun ViewGroup.inflate2(layoutRes: Int): View =
        LayoutInflater.from(context).inflate(
                layoutRes,
                this,
                false
        )

/** Visible or gone, as a property. */
var View.isVisible: Boolean
    @JvmName("isVisibleProperty") get() = visibility == View.VISIBLE
    @JvmName("setVisibleProperty") set(visible) = setVisible(visible)
