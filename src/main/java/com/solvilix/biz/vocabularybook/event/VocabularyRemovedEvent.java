/*
 * Bus event carrying the numeric id of a vocabulary entry that was removed.
 */
package com.solvilix.biz.vocabularybook.event;

import com.solvilix.biz.common.BizCore;

public class VocabularyRemovedEvent extends BizCore {
  public long vocabularyId;
}
