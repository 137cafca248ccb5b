package com.solvilix.biz.common.utils

/** md5 of the string, as lower-case hex. */
val String.md5: String
    get() = MiscUtils.md5(this)
