/*
 * Process-wide mutable holder for the current training level, which getLevelName turns into a
 * display name.
 */
package com.solvilix.biz.specialized.training.common.config

//CET4_LEVEL = 1, CET6_LEVEL = 2
object TrainingLevel {

    private var level = 1
    var label: String = ""
    private var subLabel: String = ""

    fun setLevel(level: Int) {
        this.level = level
    }

    /**
     * The level starts at 1 until setLevel is called; values other than 1 or 2 give an empty
     * string.
     */
    fun getLevelName(): String {
        val levelName = when (level) {
            1 -> "四级"
            2 -> "六级"
            else -> ""
        }
        return levelName
    }
}
