/*
 * Registers a new stateless AccountServiceImpl under AccountSdk; a null registry is skipped
 * without error despite the @NonNull annotation.
 */
package com.solvilix.biz.account.user;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;

public class AccountServiceModule {

  public void registerServices(@NonNull ComponentRegistry registry) {
    if (registry != null) {
      registry.register(AccountSdk.class, new AccountServiceImpl());
    }
  }
}
