/*
 * Dagger Factory that supplies FirebaseDatabase by calling
 * ApplicationModule.provideFirebaseDatabase each time get() runs. It keeps only the module
 * reference and caches no database instance itself.
 */
package com.dalvilor.dalvilor.di.module;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideFirebaseDatabaseFactory
    implements Factory<FirebaseDatabase> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideFirebaseDatabaseFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FirebaseDatabase get() {
    // The module must not return null; checkNotNull throws a NullPointerException with the text
    // below instead of handing null to the injection site.
    return Preconditions.checkNotNull(
        module.provideFirebaseDatabase(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseDatabase> create(ApplicationModule module) {
    return new ApplicationModule_ProvideFirebaseDatabaseFactory(module);
  }
}
