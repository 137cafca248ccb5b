package com.solvilix.tools.media.track;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Track selector of VideoPlayer, adapting between the qualities the given factory offers.
 */
public class QualityTrackSelector extends DefaultTrackSelector {

    public QualityTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }
}
