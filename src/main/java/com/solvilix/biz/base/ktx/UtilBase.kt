package com.solvilix.biz.base.ktx

/**
 *  避免构造
 */
sealed class UtilBase<out T>
