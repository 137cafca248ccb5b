/*
 * Pairs an image Uri with a selection flag. The constructor sets both, and either one can be
 * replaced later.
 */
package com.solvilix.biz.common.model;

import android.net.Uri;

public class UploadImageInfo {

    private Uri mUri;
    private boolean mIsSelected = false;

    public UploadImageInfo(Uri uri, boolean selected) {
        this.mUri = uri;
        this.mIsSelected = selected;
    }

    public Uri getUri() {

        return mUri;
    }

    public void setUri(Uri uri) {

        this.mUri = uri;
    }

    public boolean isSelected() {

        return mIsSelected;
    }

    public void setSelected(boolean selected) {

        this.mIsSelected = selected;
    }

}
