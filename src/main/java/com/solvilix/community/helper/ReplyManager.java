package com.solvilix.community.helper;

import android.content.Context;

import com.solvilix.biz.common.utils.ImageSelection;

import java.util.List;

/**
 * The pictures of a reply: the app's shared picture selection (ImageSelection, filled by
 * PictureListActivity), uploaded before the reply is sent.
 */
public class ReplyManager extends ImageSelection {

    /** ImageSelection holds its callback weakly: this keeps the pending upload's answer alive. */
    private static UploadCallback pending;

    /** A reply without pictures is sent at once. */
    public static boolean canSubmitDirectly() {
        return isEmpty();
    }

    public static void uploadImages(Context context, final Callback callback) {
        pending = new UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> urls) {
                callback.onUploadSuccess(urls);
            }

            @Override
            public void onUploadFailure() {
                callback.onUploadFailed();
            }
        };
        uploadImages(pending);
    }

    public interface Callback {
        void onUploadSuccess(List<String> urls);

        void onUploadFailed();
    }
}
