/*
 * Declares a BizCore subclass with no members beyond a no-argument constructor.
 */
package com.solvilix.biz.exam.assistant.main.common;

import com.solvilix.biz.common.BizCore;

public class AnswerSheetChangedEvent extends BizCore {

    public AnswerSheetChangedEvent() {
        super();
    }
}
