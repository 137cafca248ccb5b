/*
 * Holds one subtitle: highlighted and raw text, plus the start and end times in milliseconds that
 * CueList searches.
 */
package com.solvilix.tools.media.widget.subtitle;

/**
 * 字幕包含的信息
 */
public class Cue {
    // 中、英文字幕
    public CharSequence text;     // 高亮处理后的字幕
    public CharSequence rawText;  // 原始字幕
    public long startTime = -9223372036854775807L; // 字幕(text/rawText)开始显示时间
    public long endTime = -9223372036854775807L;   // 字幕(text/rawText)结束显示时间
}
