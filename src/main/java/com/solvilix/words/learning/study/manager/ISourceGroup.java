/*
 * A source that also holds a list of child sources.
 */
package com.solvilix.words.learning.study.manager;

import java.util.List;

public interface ISourceGroup extends ISource {

    List<ISource> getSourceList();

    void setSourceList(List<ISource> sourceList);
}
