package com.solvilix.words.learning.study.play;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc: 该方法或者构造器定义在调度线程上。
 * 即该方法在PlayAction中，应该由PlayManagerImpl只有的单线程池的唯一线程来调用
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface ScheduleThread {
}
