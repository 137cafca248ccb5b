/*
 * A Boolean-to-Void factory; the editor presenter passes progress visibility to create().
 */
package com.solvilix.bay.biz.studyroom.postwrite.contract;

import com.solvilix.tools.mvp.Factory;

public interface PostWriteCallback extends Factory<Boolean, Void> {
}
