/*
 * Adds to the queuing contract a check of whether a raw file name can still be queued.
 */
package com.solvilix.biz.base.download.downloader

interface TaskAvailabilityChecker : TaskAdder {
    //@param fileName 不要对fileName进行md5
    fun isTaskAvailable(
        pathDir: String = "",
        fileName: String = "",
        hashFileName: Boolean = true
    ): Boolean
}
