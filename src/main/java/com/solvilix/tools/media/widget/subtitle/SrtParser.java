/*
 * Turns SRT text into a CueList with a state machine that counts lines: each cue takes exactly
 * five lines, namely index, time range, raw text, text and separator, and their content is not
 * checked. The second text line gets case-insensitive, whole-word keyword highlighting in the
 * given color. Timestamps are parsed as GMT clock times on the epoch date, so they come out as
 * milliseconds from zero. A malformed time line prints its stack trace and leaves that cue's
 * default times in place.
 */
package com.solvilix.tools.media.widget.subtitle;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 字幕解析
 */
public class SrtParser {
    /**
     * Set to GMT in the static block so that "00:00:01,000" parses to 1000 ms instead of being
     * shifted by the device's time zone offset.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);
    /**
     * Letters, digits and hyphen count as word characters in the keyword boundary check.
     */
    private static Pattern wordPattern = Pattern.compile("[a-zA-Z0-9-]");

    static {
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * 解析SRT格式的字幕
     *
     * @param str      SRT格式的字幕
     * @param keywords 高亮的关键字
     * @param color    关键字高亮颜色
     * @return CueList
     */
    @NonNull
    public static CueList parseSrt(String str, List<String> keywords, int color) {
        List<Cue> cues = new ArrayList<>();
        Cue cue = new Cue();

        // Each line moves the state on by exactly one, so a cue with more or fewer than five lines
        // shifts the fields of every later cue.
        String[] lines = str.split("\n");

        final int STATE_INDEX = 0;
        final int STATE_TIME_RANGE = 1;
        final int STATE_RAW_TEXT = 2;
        final int STATE_TEXT = 3;
        final int STATE_SEPARATOR = 4;

        int state = STATE_INDEX;

        for (String line : lines) {

            switch (state) {
                case STATE_INDEX: // skip
                    state = STATE_TIME_RANGE;
                    break;
                case STATE_TIME_RANGE: // parse time range
                    state = STATE_RAW_TEXT;
                    parseTimeRange(line, cue);
                    break;
                case STATE_RAW_TEXT: // text sub 1
                    state = STATE_TEXT;
                    cue.rawText = line;
                    break;
                case STATE_TEXT: // text sub 2
                    state = STATE_SEPARATOR;
                    cue.text = highlightKeywords(line, keywords, color);
                    break;
                // The separator line's content is ignored; reaching it stores the current cue and
                // starts a new one.
                case STATE_SEPARATOR:
                    cues.add(cue);
                    cue = new Cue(); // next cue
                    state = STATE_INDEX;
                    break;
            }

        }


        // Keeps the last cue even without a trailing separator; if the input ends right after a
        // separator, this adds an empty cue with default times.
        cues.add(cue); // 最后一条字幕
        return new CueList(cues);
    }

    private static void parseTimeRange(String text, Cue cue) {
        try {
            // A line without "-->" throws on parts[1]; the catch below swallows it, and the times
            // are assigned only after both parse, so the cue is never half updated.
            String[] parts = text.split("-->");
            long start = parseTimestamp(parts[0].trim());
            long end = parseTimestamp(parts[1].trim());
            cue.startTime = start;
            cue.endTime = end;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long parseTimestamp(String text) throws ParseException {
        // For example, "00:01:02,500" becomes "1970-01-01 00:01:02,500" in GMT, which is 62500 ms.
        return timeFormat.parse("1970-01-01 " + text).getTime();
    }

    private static CharSequence highlightKeywords(String text, List<String> keywords, @ColorInt int color) {
        CharSequence result = text;
        // With keywords, a SpannableString comes back even when nothing matched; without them the
        // plain line is returned, or "" when it is empty.
        if (!(keywords == null || keywords.isEmpty())) {
            SpannableString spannableString = new SpannableString(text);
            for (String k : keywords) {
                // Only the first occurrence of each keyword is checked: in "concat cat" the first
                // "cat" is preceded by 'n', so indexOfWord returns -1 and the second "cat" stays
                // plain.
                int i = indexOfWord(text, k);
                if (i >= 0) {
                    int end = i + k.length();
                    spannableString.setSpan(new ForegroundColorSpan(color), i, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            result = spannableString;
        } else if (TextUtils.isEmpty(text)) {
            result = "";
        }

        return result;
    }

    private static int indexOfWord(String text, String key) {
        // Lowercasing both sides makes the match case-insensitive; the index maps back to the
        // original text only while lowercasing keeps the length the same.
        int i = TextUtils.indexOf(text.toLowerCase(), key.toLowerCase());
        if (i >= 0) {
            if (i - 1 >= 0 && isWordChar(text.charAt(i - 1))) {
                return -1;
            }
            int end = i + key.length();
            // The characters just before and after the match must not be word characters; "cat" in
            // "cats" fails on the trailing 's'.
            if (end <= text.length() - 1 && isWordChar(text.charAt(end))) {
                return -1;
            }
        }
        return i;
    }

    private static boolean isWordChar(char c) {
        return wordPattern.matcher(String.valueOf(c)).find();
    }
}
