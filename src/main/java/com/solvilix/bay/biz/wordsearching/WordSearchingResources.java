package com.solvilix.bay.biz.wordsearching;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.bay.biz.wordsearching.R). */
public final class WordSearchingResources {
    public static final class color {
        public static final int color_2ba_green_186_green = com.solvilix.bay.biz.wordsearching.R.color.color_2ba_green_186_green;
    }
}
