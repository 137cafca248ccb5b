/*
 * Mixes two ARGB colours by interpolating each 8-bit channel on its own and packing the four
 * results back into one int.
 */
package com.solvilix.ui.cview.tab.navigator;

/**
 * Blends two ARGB colours channel by channel.
 */
public class ColorEvaluator {

    public static int evaluate(float fraction, int startColor, int endColor) {
        int a = channel(fraction, startColor >>> 24, endColor >>> 24);
        int r = channel(fraction, (startColor >> 16) & 0xff, (endColor >> 16) & 0xff);
        int g = channel(fraction, (startColor >> 8) & 0xff, (endColor >> 8) & 0xff);
        int b = channel(fraction, startColor & 0xff, endColor & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(float fraction, int start, int end) {
        // Truncates toward zero, so fraction 0.5 from 0 to 255 gives 127.
        return start + (int) (fraction * (end - start));
    }
}
