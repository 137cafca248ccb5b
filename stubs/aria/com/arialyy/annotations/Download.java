// Stand-in for the Aria downloader's com.arialyy.annotations.Download (com.arialyy.aria, not served): the callback
// annotations. The proxies Aria's annotation processor would generate (X$$DownloadListenerProxy) are in the app's sources.
package com.arialyy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public @interface Download {
    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onPre { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskStart { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskResume { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskRunning { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskStop { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskCancel { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskFail { String[] value() default {}; }

    @Target(ElementType.METHOD) @Retention(RetentionPolicy.CLASS) @interface onTaskComplete { String[] value() default {}; }
}
