/*
 * Keeps downloaders in a map keyed by string. register creates and initialises an AriaDownloader
 * only for KEY_DOWNLOADER_ARIA and only if none is stored yet, and it ignores other keys.
 * getDownloader throws a RuntimeException for a blank, unknown or unregistered key, so callers
 * must register before use and must stop using the downloader after unregister.
 */
package com.solvilix.biz.base.download

import android.content.Context
import com.solvilix.biz.base.download.downloader.AriaDownloader
import com.solvilix.biz.base.download.downloader.TaskAdder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class DownloaderProvider {

    companion object {
        const val KEY_DOWNLOADER_ARIA = "key_downloader_aria"
    }

    private val downloaders: ConcurrentMap<String, TaskAdder> = ConcurrentHashMap()

    @Synchronized
    fun register(context: Context, key: String) {
        // unregister takes this same map lock without being @Synchronized, so register and
        // unregister exclude each other.
        synchronized(downloaders) {
            if (downloaders[key] == null) {
                when (key) {
                    KEY_DOWNLOADER_ARIA -> {
                        downloaders[key] = AriaDownloader().apply {
                            init(context)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }


    @Synchronized
    fun getDownloader(key: String): TaskAdder {
        if (key.isNotBlank() && downloaders[key] != null) {
            return when (key) {
                KEY_DOWNLOADER_ARIA -> downloaders[key] as AriaDownloader
                else -> throw RuntimeException("can not find downloader")
            }
        } else {
            throw RuntimeException("you do not register downloader or key is error")
        }

    }


    fun unregister(key: String) {
        synchronized(downloaders) {
            downloaders.remove(key)
        }
    }
}
