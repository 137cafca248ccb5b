/*
 * Row model with one message, preset to a default text until reassigned.
 */
package com.solvilix.biz.course.special.widget.model

class TailData : SpecialItem() {

    var message = "没有更多课程咯~"

}
