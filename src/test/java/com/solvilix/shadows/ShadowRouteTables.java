package com.solvilix.shadows;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test side (robolectric.properties): ARouter's LogisticsCenter asks ClassUtils for the classes of
 * the package that its processor writes the route tables to ({@code ARouter$$Root$$<module>},
 * {@code ARouter$$Providers$$<module>}, ...), and ClassUtils reads them from the apk's dex files.
 * A JVM has no dex: this lists that package's classes on the class path instead, and ARouter loads
 * them as it does on a device.
 */
@Implements(ClassUtils.class)
public class ShadowRouteTables {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        for (URL dir : Collections.list(ShadowRouteTables.class.getClassLoader().getResources(packageName.replace('.', '/')))) {
            String[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : new String[0];
            for (String file : files) {
                if (file.endsWith(".class")) {
                    names.add(packageName + "." + file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        return names;
    }
}
