/*
 * Every addition is tip-capable, so any addition can be returned as an ITipable.
 */
package com.solvilix.words.learning.study.manager.data;

import com.solvilix.words.learning.study.manager.tip.ITipable;

public interface IAddition extends ITipable {
}
