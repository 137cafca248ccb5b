/*
 * Wraps one value as a UtilBase, the value-holding sibling of None.
 */
package com.solvilix.biz.base.ktx

class Some<out T>(val value: T) : UtilBase<T>()
