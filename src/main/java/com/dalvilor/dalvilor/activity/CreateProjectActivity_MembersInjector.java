/*
 * Fills CreateProjectActivity's injected fields from a FirebaseManager provider, as a Dagger
 * MembersInjector.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateProjectActivity_MembersInjector implements MembersInjector<CreateProjectActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public CreateProjectActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {  
    // The provider must be non-null; the assert only checks this when assertions are enabled.
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<CreateProjectActivity> create(Provider<FirebaseManager> mFirebaseManagerProvider) {
      return new CreateProjectActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(CreateProjectActivity instance) {  
    // A null instance fails fast with a clear message instead of a later NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get() call, so whether both hold the same instance depends on the
    // provider's scope.
    instance.firebaseManager = mFirebaseManagerProvider.get();
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }

  /**
   * Sets only mFirebaseManager.
   */
  public static void injectMFirebaseManager(CreateProjectActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }
}
