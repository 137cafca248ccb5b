/*
 * Empty BizCore subtype that adds no fields or behavior of its own.
 */
package com.solvilix.words.learning.main.items;

import com.solvilix.biz.common.BizCore;

public class QuizOptions extends BizCore {

    public QuizOptions() {}

}
