/*
 * Sets BaseActivity's firebaseManager from a FirebaseManager provider as part of the Dagger
 * dependency graph. injectMembers assigns a fresh provider.get() result on each call and throws
 * NullPointerException for a null activity. The static injectMFirebaseManager assigns the same way
 * but without that null check.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public BaseActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
    // Checked only when Java assertions are enabled.
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new BaseActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = mFirebaseManagerProvider.get();
  }

  public static void injectMFirebaseManager(
      BaseActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.firebaseManager = mFirebaseManagerProvider.get();
  }
}
