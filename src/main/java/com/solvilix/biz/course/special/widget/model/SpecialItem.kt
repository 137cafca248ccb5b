/*
 * Empty open supertype shared by ItemData, LearningItem and TailData; it holds no state.
 */
package com.solvilix.biz.course.special.widget.model

open class SpecialItem {

}
