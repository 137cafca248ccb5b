/*
 * Names the Factory type with the type arguments Integer and String and adds no members.
 */
package com.solvilix.biz.video.detail;

import com.solvilix.tools.mvp.Factory;

public interface ItemIdProvider extends Factory<Integer, String> {
}
