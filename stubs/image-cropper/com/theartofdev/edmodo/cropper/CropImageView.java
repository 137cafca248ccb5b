// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (not served):
// only the option enums the callers pass.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public enum RequestSizeOptions { NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }
}
