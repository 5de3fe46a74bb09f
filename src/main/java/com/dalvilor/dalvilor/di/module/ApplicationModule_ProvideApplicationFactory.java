/*
 * Exposes ApplicationModule.provideApplication as a Factory: each get returns the module's
 * application and rejects a null result.
 */
package com.dalvilor.dalvilor.di.module;

import com.dalvilor.dalvilor.DalviLor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<DalviLor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DalviLor get() {
    // checkNotNull throws NullPointerException with this message if the module returned null,
    // because the provider method is not marked nullable.
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DalviLor> create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationFactory(module);
  }
}
