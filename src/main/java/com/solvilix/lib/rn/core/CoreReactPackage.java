package com.solvilix.lib.rn.core;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.shell.MainReactPackage;
import com.solvilix.lib.rn.http.HttpClientFactory;

/**
 * React Native's own modules, with network requests sent through the factory's client.
 */
class CoreReactPackage extends MainReactPackage {

    CoreReactPackage(HttpClientFactory httpClientFactory) {
        OkHttpClientProvider.replaceOkHttpClient(httpClientFactory.createClient());
    }
}
