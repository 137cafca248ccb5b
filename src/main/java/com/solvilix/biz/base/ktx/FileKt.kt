/*
 * Reversibly scrambles a file's first 30 bytes in place through a memory-mapped channel, and turns
 * byte counts into readable sizes. Each byte is XOR-ed with its own offset, so a second pass
 * restores it, which is why decryptFile simply calls encryptFile; any failure traces an event and
 * deletes the file.
 */
@file:JvmName("FileKt")

package com.solvilix.biz.base.ktx

import com.solvilix.biz.misc.image.TraceHelper
import java.io.File
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.nio.channels.FileChannel
import kotlin.experimental.xor

fun File.encryptFile(): Boolean {

    return try {
        "rw".run {
            val raf = RandomAccessFile(this@encryptFile, this)
            try {
            val length = raf.length()
            val start = 0
            var end = 30L
            // Files shorter than 30 bytes are processed whole; an empty file maps zero bytes and
            // the loop does nothing.
            if (length < 30L) {
                end = length
            }
            val channel = raf.channel
            channel.xorRange(start.toLong(), end, end - start)

            raf.channel.close()
            raf.close()
            } finally {
                raf.close()
            }
        }
        return true
    } catch (e: Exception) {
        TraceHelper.traceEvent("ExtensionEncrypt", "encrypt or decrypt is failed")
        this.deleteFile()
        e.printStackTrace()
        false
    }
}

fun File.deleteFile() {
    if (exists()) {
        delete()
    }
}

// 对部分内容文件做抑或加密
private fun FileChannel.xorRange(start: Long, end: Long, size: Long) {
    val buffer = map(FileChannel.MapMode.READ_WRITE, start, size)
    // The byte at offset 5 becomes b xor 5; offset 0 is left unchanged because it is XOR-ed with
    // 0.
    for (i in start until end) {
        val index = i - start
        buffer.put(
            index.toInt(), (buffer[index.toInt()] xor (i - start).toByte())
                .toByte()
        )
    }
    //强制写到磁盘
    buffer.force()
    buffer.clear()
}

fun File.decryptFile(): Boolean {
    return encryptFile()
}

/**
 * 单位换算
 *
 * @param bytes 字节
 */
fun formatSize(bytes: Double): String {
    // Below 1024 the raw Double is printed, e.g. 512.0 gives "512.0 B"; otherwise each step
    // divides by 1024 and rounds half up to one decimal, so 1536 gives "1.5 K".
    if (bytes < 0) {
        return "0 K"
    }
    val kb = bytes / 1024
    if (kb < 1) {
        return "$bytes B"
    }
    val mb = kb / 1024
    if (mb < 1) {
        return BigDecimal(kb.toString()).setScale(
            1,
            BigDecimal.ROUND_HALF_UP
        ).toPlainString() + " K"
    }
    val gb = mb / 1024
    if (gb < 1) {
        return BigDecimal(mb.toString()).setScale(
            1,
            BigDecimal.ROUND_HALF_UP
        ).toPlainString() + " M"
    }
    val tn = gb / 1024
    if (tn < 1) {
        return BigDecimal(gb.toString()).setScale(
            1,
            BigDecimal.ROUND_HALF_UP
        ).toPlainString() + " G"
    }
    return BigDecimal(tn.toString()).setScale(1, BigDecimal.ROUND_HALF_UP)
        .toPlainString() + " T"
}
