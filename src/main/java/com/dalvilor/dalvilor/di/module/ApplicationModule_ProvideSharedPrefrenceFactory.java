/*
 * Wraps ApplicationModule.provideSharedPrefrence as a Factory: each get asks the module again and
 * fails at once if it yields null.
 */
package com.dalvilor.dalvilor.di.module;

import com.dalvilor.dalvilor.preference.MySharedPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSharedPrefrenceFactory
    implements Factory<MySharedPreference> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSharedPrefrenceFactory(ApplicationModule module) {
    // The assert only runs with Java assertions enabled, so otherwise a null module first shows up
    // at the first get call.
    assert module != null;
    this.module = module;
  }

  @Override
  public MySharedPreference get() {
    return Preconditions.checkNotNull(
        module.provideSharedPrefrence(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MySharedPreference> create(ApplicationModule module) {
    return new ApplicationModule_ProvideSharedPrefrenceFactory(module);
  }
}
