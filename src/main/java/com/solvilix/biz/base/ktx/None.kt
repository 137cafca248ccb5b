/*
 * A single shared UtilBase instance typed with Nothing, carrying no value.
 */
package com.solvilix.biz.base.ktx

object None : UtilBase<Nothing>()
