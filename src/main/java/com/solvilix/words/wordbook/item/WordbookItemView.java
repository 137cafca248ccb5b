/*
 * Describes a panel that shows one UserWordbook's details and can hide its adjust-plan control.
 */
package com.solvilix.words.wordbook.item;

import com.solvilix.base.mvp.Component;
import com.solvilix.base.mvp.PluginHost;
import com.solvilix.words.common.model.UserWordbook;

public interface WordbookItemView extends PluginHost<Component> {

  void bindWordbook(UserWordbook userWordbook);

  void hideAdjustPlan();
}
