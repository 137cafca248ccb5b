/*
 * Declares a BizCore subclass with no members beyond a no-argument constructor.
 */
package com.solvilix.biz.exam.assistant.main.common.base;

import com.solvilix.biz.common.BizCore;

public class ExamMainBase extends BizCore {

    public ExamMainBase() {
        super();
    }
}
