package com.solvilix;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class BaseResources {
    public static final class Id {
        public static final int images = com.solvilix.R.id.images;
        public static final int next_container = com.solvilix.R.id.next_container;
    }
}
