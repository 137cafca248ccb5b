/*
 * Builds a source's first view state and derives later ones from UI actions.
 */
package com.solvilix.words.learning.study.manager;

import android.os.Bundle;

public interface ViewStateFactory<Src extends ISource, VS extends IViewState> {

    VS create(Bundle args, Src source);

    VS update(Bundle args, Src source, VS currentState, UIAction action);

}
