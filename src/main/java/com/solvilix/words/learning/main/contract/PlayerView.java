package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view that starts and stops playback.
 */
public interface PlayerView extends Component {

    void play();

    void stop();

}
