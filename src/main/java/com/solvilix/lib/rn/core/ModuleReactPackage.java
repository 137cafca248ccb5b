/*
 * Builds native modules by reflection from a list of BaseModule subclasses, and adds no JS modules
 * or view managers. Each createNativeModules call makes one EventEmitter over the context and
 * passes it to every module's constructor. Classes that cannot be built are skipped after their
 * stack trace is printed, so the result may be shorter than the list.
 */
package com.solvilix.lib.rn.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React package that instantiates the given module classes as native modules.
 */
class ModuleReactPackage implements ReactPackage {

    private List<Class<? extends BaseModule>> moduleClasses;

    public ModuleReactPackage(List<Class<? extends BaseModule>> moduleClasses) {
        this.moduleClasses = moduleClasses;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> result = new ArrayList<>();
        EventEmitter eventEmitter = new EventEmitter(reactContext);
        // A null or empty list yields an empty result.
        for (int i = 0; moduleClasses != null && !moduleClasses.isEmpty() && i < moduleClasses.size(); i++) {
            NativeModule module = instantiateModule(moduleClasses.get(i), eventEmitter);
            if (module != null) {
                result.add(module);
            }
        }
        return result;
    }

    public NativeModule instantiateModule(Class<?> clazz, EventEmitter eventEmitter) {
        NativeModule module = null;
        try {
            // The class needs a public constructor that takes exactly one EventEmitter. Without
            // one, the call throws and the method returns null.
            Constructor<?> constructor = clazz.getConstructor(EventEmitter.class);
            // This allows the call even when the declaring class itself is not public.
            constructor.setAccessible(true);
            module = (NativeModule) constructor.newInstance(eventEmitter);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return module;
    }

}
