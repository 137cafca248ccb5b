/*
 * Declares an empty BizCore subclass with no fields or methods of its own.
 */
package com.solvilix.words.learning.study.presenter.action;

import com.solvilix.biz.common.BizCore;

public class RecognitionAction extends BizCore {
}
