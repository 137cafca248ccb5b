/*
 * Subclass of BizBase that adds no members for the sentence module.
 */
package com.solvilix.sentence.common;

import com.solvilix.biz.common.BizBase;

public class SentenceBase  extends BizBase {
}
