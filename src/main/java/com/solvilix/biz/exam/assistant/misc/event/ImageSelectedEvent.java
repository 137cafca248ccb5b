/*
 * Event that carries the URI of a chosen or captured image, posted through EventBusUtils.
 */
package com.solvilix.biz.exam.assistant.misc.event;

import android.net.Uri;

import com.solvilix.biz.common.BizCore;

public class ImageSelectedEvent extends BizCore {

    private Uri uri;

    public ImageSelectedEvent(Uri uri){
        this.uri = uri;
    }

    public Uri getUri(){
        return uri;
    }
}
