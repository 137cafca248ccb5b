/*
 * Process-wide mutable holder for the current training mode, which getModeName turns into an
 * English key.
 */
package com.solvilix.biz.specialized.training.common.config

//0: 词汇模式, 1: 听力模式
object TrainingMode {

    private var mode = 0
    var label: String = ""
    private var subLabel: String = ""

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * The mode starts at 0, so this returns "vocabulary" until setMode changes it; values other
     * than 0 or 1 give an empty string.
     */
    fun getModeName(): String {
        val modeName = when (mode) {
            0 -> "vocabulary"
            1 -> "audio"
            else -> ""
        }
        return modeName
    }
}
