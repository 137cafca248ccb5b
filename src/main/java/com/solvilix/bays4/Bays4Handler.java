/*
 * Loads a native library when the class is loaded and exposes two native string transforms.
 */
package com.solvilix.bays4;

public class Bays4Handler {

    static {
        System.loadLibrary("bays5");
    }

    public static native String convert(String value);

    public static native String handle(String text);


}
