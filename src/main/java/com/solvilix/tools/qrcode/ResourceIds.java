/*
 * Exposes the QR module's styleable ids for ViewfinderView attributes. Each field is taken from
 * com.solvilix.R under the same name, so module code need not name R.
 */
package com.solvilix.tools.qrcode;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class ResourceIds {
    /**
     * Holds only styleable entries: one attribute array and its indices.
     */
    public static final class StyleableIds {
        /**
         * Pass this int[] to obtainStyledAttributes. Each of the nine int fields below is an index
         * into the TypedArray it returns, for example
         * getColor(tools_qrcode_ViewfinderView_tools_qrcode_corner_color, fallback). Recycle the
         * TypedArray after reading.
         */
        public static final int[] tools_qrcode_ViewfinderView = com.solvilix.R.styleable.tools_qrcode_ViewfinderView;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_corner_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_corner_color;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_frame_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_frame_color;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_label_text = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_label_text;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_label_text_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_label_text_color;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_label_text_size = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_label_text_size;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_laser_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_laser_color;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_mask_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_mask_color;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_result_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_result_color;
        public static final int tools_qrcode_ViewfinderView_tools_qrcode_result_point_color = com.solvilix.R.styleable.tools_qrcode_ViewfinderView_tools_qrcode_result_point_color;
    }
}
