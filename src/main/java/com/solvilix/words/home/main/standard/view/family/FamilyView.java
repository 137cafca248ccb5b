/*
 * Marks the family view; it adds nothing to MainView and fixes its type argument to Object.
 */
package com.solvilix.words.home.main.standard.view.family;

import com.solvilix.words.home.main.standard.view.MainView;

public interface FamilyView extends MainView<Object> {

}
