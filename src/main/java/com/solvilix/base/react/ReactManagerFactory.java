package com.solvilix.base.react;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.lib.rn.ReactManager;
import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.http.HttpClientFactory;
import com.solvilix.lib.rn.model.DeploymentKeys;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The app's one {@link ReactManager}: the app's native modules, React Native's requests through
 * the app's own HTTP client (its cookies and CSRF token), and the CodePush deployment keys.
 */
public class ReactManagerFactory {

    /**
     * This install has no CodePush deployment of its own: with empty keys the bundled JS is used.
     */
    private static final DeploymentKeys DEPLOYMENT_KEYS = new DeploymentKeys("", "");

    private static ReactManagerFactory sInstance;

    private final ReactManager manager;

    private ReactManagerFactory(final Context context) {
        List<Class<? extends BaseModule>> modules = new ArrayList<>();
        modules.add(RouteModule.class);
        modules.add(PurchaseModule.class);
        modules.add(AppModule.class);
        modules.add(AppEventModule.class);
        modules.add(ThemeModule.class);
        manager = new ReactManager.Builder(context)
                .setNetworkInfo(new HttpClientFactory() {
                    @Override
                    public OkHttpClient createClient() {
                        return (OkHttpClient) SBClient.getInstanceV3(context).getClient().callFactory();
                    }
                })
                .setModules(modules)
                .setToken(DEPLOYMENT_KEYS)
                .build();
    }

    public static synchronized ReactManagerFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReactManagerFactory(context.getApplicationContext());
        }
        return sInstance;
    }

    public ReactManager getManager() {
        return manager;
    }
}
