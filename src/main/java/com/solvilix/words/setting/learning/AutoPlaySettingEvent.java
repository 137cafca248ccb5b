/*
 * Event that carries two auto-play flags, one for words and one for examples. The words settings
 * provider copies both flags into its cached setting when it receives this event.
 */
package com.solvilix.words.setting.learning;

import com.solvilix.biz.common.BizCore;

/**
 * 播音设置改变事件
 *
 */
public class AutoPlaySettingEvent extends BizCore {
    public boolean autoPlayWord;
    public boolean autoPlayExample;

    public AutoPlaySettingEvent(boolean autoPlayWord, boolean autoPlayExample) {
        this.autoPlayWord = autoPlayWord;
        this.autoPlayExample = autoPlayExample;
    }
}
